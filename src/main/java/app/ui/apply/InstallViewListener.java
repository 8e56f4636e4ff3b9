/*
 * Forwards a click on the install view's button to the theme screen's onActivateClick.
 */
package app.ui.apply;

import com.qisi.plugin.view.listener.OnInstallListener;

/** The install view's button: activates the theme. */
class InstallViewListener implements OnInstallListener {
    private final ThemeApplyFragment fragment;

    InstallViewListener(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void applyTheme() {
        fragment.onActivateClick();
    }
}
