package app.ui.apply;

import app.theme.store.ad.AdLoader;
import app.theme.store.common.listener.AdStateListener;
import app.theme.store.common.listener.FragmentCallback;

/** Once the "apply" ad ends or could not show, the screen carries on as after an ad. */
class ApplyAdListener implements AdLoader.AdListener {
    private final ThemeApplyFragment fragment;

    ApplyAdListener(ThemeApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdEnd(boolean shown) {
        AdStateListener adStateListener = fragment;
        // The pending flag is cleared before the auto apply is scheduled.
        adStateListener.setAdPending(false);
        fragment.scheduleAutoApply();
        FragmentCallback callback = fragment;
        callback.checkTabAutoLoad();
    }
}
