/*
 * Passes the launch source on to the theme screen and then closes, so it does not stay in the back
 * stack.
 */
package com.qisi.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.keyboard.theme.KeyboardThemeManager;

import com.qisi.plugin.themestore.activity.TabThemeActivity;

/** The launcher: reads the keyboard status afresh and opens the theme screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so the screen opened next reads the device's current keyboard state, not one
        // cached earlier.
        KeyboardThemeManager.getInstance().refresh(this);
        Intent intent = new Intent(this, TabThemeActivity.class);
        intent.putExtra("source", getIntent().getStringExtra("source"));
        startActivity(intent);
        finish();
    }
}
