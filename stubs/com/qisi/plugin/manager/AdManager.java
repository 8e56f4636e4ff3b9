package com.qisi.plugin.manager;

import android.app.Activity;
import android.util.Log;

import app.theme.store.AppConfig;

/** Stand-in for the ad service's interstitials: no ad ever loads, so none is shown. */
public class AdManager {
    public enum AdState { NONE, SHOWED }

    public static AdState adState = AdState.NONE;
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Answers whether an interstitial is showing: never. */
    public boolean showInterstitial(Activity activity, boolean force) {
        Log.i("AdManager", "no interstitial to show");
        return false;
    }

    public boolean isInterstitialEnabled() {
        return AppConfig.adEnabled;
    }
}
