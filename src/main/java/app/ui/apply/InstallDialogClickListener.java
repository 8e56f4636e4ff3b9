package app.ui.apply;

import android.content.DialogInterface;

import app.common.util.PackageUtils;
import app.keyboard.theme.data.constants.KeyboardPackages;

/** The install dialog's button: opens the store page of the keyboard, none being installed. */
class InstallDialogClickListener implements DialogInterface.OnClickListener {
    private final ThemeApplyFragment fragment;

    InstallDialogClickListener(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is always the primary keyboard, the same one InstallerFactory picks when none is
        // installed.
        PackageUtils.openStorePage(fragment.getActivity(), KeyboardPackages.PRIMARY);
    }
}
