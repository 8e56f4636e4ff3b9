/*
 * Decides whether to show the keyboard install guide and shows the install dialog. The guide flag
 * lives in default SharedPreferences: onKeyboardActivated sets it and isGuideEnabled reads it,
 * while installation is checked live through KeyboardThemeManager.readStatus without touching the
 * held status.
 */
package com.qisi.plugin.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import app.keyboard.theme.KeyboardThemeManager;

import com.ikeyboard.theme.cute.puppy.dog.R;

import lib.common.data.prefs.PrefsUtils;

/** The install guide, which is on until the keyboard has been activated once. */
public class KeyboardGuideManager {
    private static final String KEY_ACTIVATED = "keyboard_activated";
    private static final KeyboardGuideManager INSTANCE = new KeyboardGuideManager();

    public static KeyboardGuideManager getInstance() {
        return INSTANCE;
    }

    /** Read live, unlike the status that KeyboardThemeManager holds. */
    public boolean isKeyboardInstalled(Context context) {
        // States 2, 3 and 4 all mean a supported keyboard is installed.
        return KeyboardThemeManager.getInstance().readStatus(context).getState() > 1;
    }

    public void onKeyboardActivated(Activity activity) {
        // Nothing here clears the flag, so once set the guide stays off.
        PrefsUtils.setBoolean(activity, KEY_ACTIVATED, true);
    }

    public boolean isGuideEnabled() {
        // Defaults to false, so a fresh install shows the guide.
        return !PrefsUtils.getBoolean(App.getInstance(), KEY_ACTIVATED, false);
    }

    /** A null title or icon is left out. */
    public Dialog showInstallDialog(Activity activity, DialogInterface.OnClickListener installListener,
                                    CharSequence title, Drawable icon,
                                    DialogInterface.OnDismissListener dismissListener,
                                    DialogInterface.OnCancelListener cancelListener, int messageRes) {
        // show() returns the dialog already on screen; the install button also closes it, which
        // fires the dismiss listener.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(messageRes)
                .setPositiveButton(R.string.install, installListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .show();
    }
}
