package com.qisi.plugin.manager;

import app.keyboard.theme.data.constants.KeyboardPackages;
import app.keyboard.theme.KeyboardThemeManager;
import app.theme.store.install.ThemeInstaller;

public final class InstallerFactory {
    private InstallerFactory() {
    }

    /**
     * A null package means the keyboard the status holds, and the primary keyboard when none is
     * installed.
     */
    public static ThemeInstaller create(String packageName) {
        if (packageName == null) {
            // This is the cached status and may be stale until refreshed.
            packageName = KeyboardThemeManager.getInstance().getKeyboardStatus(App.getInstance()).getPackageName();
        }
        // With no supported keyboard installed, install opens the primary keyboard's store page.
        if (packageName == null) {
            packageName = KeyboardPackages.PRIMARY;
        }
        return new ThemeInstaller(packageName);
    }
}
