/*
 * Hosts AppCleanSettingsFragment as the whole content view, adding it only when there is no saved
 * state, since after recreation the fragment manager restores the fragment already added.
 */
package com.miui.optimizecenter.appcleaner;

import android.os.Bundle;

import com.miui.optimizecenter.common.base.BaseActivity;

/**
 * Manages the application settings for app cleaner.
 */
public class AppCleanSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppCleanSettingsFragment()).commit();
        }
    }
}
