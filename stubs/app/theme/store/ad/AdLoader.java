package app.theme.store.ad;

import android.content.Context;
import android.util.Log;

import com.qisi.plugin.manager.AdManager;

/** Stand-in for the ad service's loader: no ad ever loads. */
public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();

    public interface AdListener {
        void onAdEnd(boolean shown);
    }

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public boolean isAdReady(String adId) {
        return false;
    }

    /** Calls the listener back at once as an ad that could not show. */
    public void showAd(Context context, String placement, String adId, boolean force, AdListener listener) {
        Log.i("AdLoader", "ad " + adId + " for " + placement + " not loaded");
        AdManager.adState = AdManager.AdState.NONE;
        listener.onAdEnd(false);
    }
}
