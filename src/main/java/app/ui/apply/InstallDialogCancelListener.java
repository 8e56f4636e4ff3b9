/*
 * Sends a "cancel" event for the install dialog when the user cancels it, as with back or a touch
 * outside; the dismiss listener still reports "close" afterwards.
 */
package app.ui.apply;

import android.content.DialogInterface;

import app.common.analytics.Analytics;

/** Reports that the user cancelled the install dialog. */
class InstallDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ThemeApplyFragment fragment;

    InstallDialogCancelListener(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Analytics.reportSimpleEvent(fragment.getActivity(), "store_page_guide_install_dialog", "cancel");
    }
}
