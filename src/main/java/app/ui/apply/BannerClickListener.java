package app.ui.apply;

import android.view.View;

import app.common.util.PackageUtils;

/** Opens the keyboard's store page so that it can be updated. */
class BannerClickListener implements View.OnClickListener {
    private final ThemeApplyFragment fragment;
    private final String packageName;

    /**
     * The package is fixed at creation, so the banner keeps opening that store page even if the
     * status changes later.
     */
    BannerClickListener(ThemeApplyFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        PackageUtils.openStorePage(fragment.getActivity(), packageName);
    }
}
