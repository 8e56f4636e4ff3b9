package com.qisi.plugin.view.listener;

/** Called when the install view's button is clicked. */
public interface OnInstallListener {
    /**
     * Each implementation decides the action, either activating the theme or opening a store page.
     */
    void applyTheme();
}
