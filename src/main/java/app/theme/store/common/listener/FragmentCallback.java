package app.theme.store.common.listener;

import android.content.Intent;

/** What a host activity and the ad callbacks call on the theme screen. */
public interface FragmentCallback {
    /**
     * TabThemeActivity calls this from onNewIntent, after setIntent.
     */
    void handleIntent(Intent intent);

    void checkTabAutoLoad();
}
