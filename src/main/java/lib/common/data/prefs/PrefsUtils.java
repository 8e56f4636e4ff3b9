/*
 * Holds the app's persisted boolean flags, each read and write going through the default
 * preferences file.
 */
package lib.common.data.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads and writes the app's default SharedPreferences. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // getBoolean right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
