package app.ui.apply;

import android.view.View;

/**
 * Makes the fragment's banner visible when run.
 */
class BannerShowRunnable implements Runnable {
    private final ThemeApplyFragment fragment;

    BannerShowRunnable(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The banner may have been removed since this was posted.
        if (fragment.banner != null) {
            fragment.banner.setVisibility(View.VISIBLE);
        }
    }
}
