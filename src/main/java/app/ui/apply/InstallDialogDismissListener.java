/*
 * Sends a "close" event for the install dialog on every dismissal, whether by the install button,
 * back or an outside touch, so a cancel is counted here too.
 */
package app.ui.apply;

import android.content.DialogInterface;

import app.common.analytics.Analytics;

/** Reports that the install dialog closed, however it closed. */
class InstallDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ThemeApplyFragment fragment;

    InstallDialogDismissListener(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Analytics.reportSimpleEvent(fragment.getActivity(), "store_page_guide_install_dialog", "close");
    }
}
