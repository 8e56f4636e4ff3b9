package app.keyboard.theme;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.common.util.PackageUtils;
import app.keyboard.theme.data.constants.KeyboardPackages;

import java.util.List;

/**
 * Keeps the keyboard status it read until {@link #refresh} reads it again, so that a screen can
 * tell what changed while it was away.
 */
public class KeyboardThemeManager {
    /**
     * There is one shared instance, so every screen sees the same cached status.
     */
    private static final KeyboardThemeManager INSTANCE = new KeyboardThemeManager();
    private static final String[] PACKAGES = {
            KeyboardPackages.PRIMARY, KeyboardPackages.PRIMARY_LITE, KeyboardPackages.SECONDARY};
    private KeyboardStatus status;

    public static KeyboardThemeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The status is read only on first use. Later calls return the cached value, even after the
     * user has switched keyboards, until refresh runs.
     */
    public KeyboardStatus getKeyboardStatus(Context context) {
        if (status == null) {
            refresh(context);
        }
        return status;
    }

    public void refresh(Context context) {
        status = readStatus(context);
    }

    /** Reads the status live: the supported keyboard in the highest state, the first on a tie. */
    public KeyboardStatus readStatus(Context context) {
        List<InputMethodInfo> enabled = ((InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
        // The current input method is stored as "package/service".
        String current = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // This is the result when none of the packages is installed.
        KeyboardStatus found = new KeyboardStatus(null, 1);
        for (String packageName : PACKAGES) {
            int state = 1;
            if (PackageUtils.isInstalled(context, packageName)) {
                state = 2;
                for (InputMethodInfo info : enabled) {
                    // Any enabled input method from the package counts it as enabled.
                    if (packageName.equals(info.getPackageName())) {
                        state = 3;
                    }
                }
                // The slash keeps "app.keyboard.primary" from matching a current
                // "app.keyboard.primary.lite/...".
                if (current != null && current.startsWith(packageName + "/")) {
                    state = 4;
                }
            }
            // The comparison is strictly greater, so on a tie the earlier entry in PACKAGES wins.
            if (state > found.getState()) {
                found = new KeyboardStatus(packageName, state);
            }
        }
        return found;
    }
}
