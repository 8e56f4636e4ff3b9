package com.qisi.plugin.themestore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.theme.store.common.listener.FragmentCallback;
import app.theme.store.model.LaunchInfo;
import app.ui.apply.ThemeApplyFragment;

import com.qisi.plugin.manager.AdManager;

/** Hosts the theme screen as its only tab, tab 0. */
public class TabThemeActivity extends Activity {
    private LaunchInfo launchInfo;
    private FragmentCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchInfo = new LaunchInfo(getIntent().getStringExtra("source"));
        ThemeApplyFragment fragment = ThemeApplyFragment.newInstance();
        // callback is this fragment for the life of the activity, including onNewIntent.
        callback = fragment;
        getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new launch, not the first one.
        setIntent(intent);
        // The source is replaced by the new intent's source, which is null if it has none.
        launchInfo = new LaunchInfo(intent.getStringExtra("source"));
        callback.handleIntent(intent);
    }

    /** The source this activity was launched with; its getSource() is null when none was given. */
    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    /** The theme screen is the only tab. */
    public int getCurrentTab() {
        return 0;
    }

    public boolean isAdShowing() {
        // This reads AdManager's shared ad state, not a state owned by this activity.
        return AdManager.adState == AdManager.AdState.SHOWED;
    }

    /** True while this screen is giving way to another. */
    public boolean isSwitching() {
        // isFinishing is false during a configuration change.
        return isFinishing();
    }
}
