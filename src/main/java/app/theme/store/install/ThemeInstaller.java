package app.theme.store.install;

import android.app.Activity;
import android.content.Intent;

import app.common.util.PackageUtils;
import app.theme.store.ad.ApplyAdManager;

/**
 * Applies this theme by opening the keyboard app with the theme's package name in its intent.
 * install returns 144 when the keyboard is missing (its store page is opened), 142 when an ad comes
 * first and 146 when the keyboard was started.
 */
public class ThemeInstaller {
    public static final String EXTRA_THEME_PACKAGE = "theme_package";
    private final String packageName;
    /**
     * install sets this field, so start works only after install has run at least once.
     */
    private Activity activity;

    public ThemeInstaller(String packageName) {
        this.packageName = packageName;
    }

    public int install(Activity activity, ApplyAdManager.Config config) {
        this.activity = activity;
        if (!PackageUtils.isInstalled(activity, packageName)) {
            PackageUtils.openStorePage(activity, packageName);
            return 144;
        }
        // The keyboard is not started here. It is left for the caller to start after the ad.
        if (config.isAdFirst()) {
            return 142;
        }
        start();
        return 146;
    }

    /** Starts the keyboard with the theme, or does nothing while the keyboard is missing. */
    public void start() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // The intent is null when the package has no launcher entry or is not installed.
        if (intent == null) {
            return;
        }
        // The keyboard receives this app's own package name, not the keyboard's.
        intent.putExtra(EXTRA_THEME_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
