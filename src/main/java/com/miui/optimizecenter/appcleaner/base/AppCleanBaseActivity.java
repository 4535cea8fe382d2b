/*
 * Reads the scan type extra and picks the cleaner type from it, and subclasses then use both
 * fields.
 */
package com.miui.optimizecenter.appcleaner.base;

import android.os.Bundle;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.common.base.BaseActivity;

/**
 * Base of the app cleaner's screens (group clean, image viewer): the common activity base, under
 * the name these screens extend. The cleaner type comes from the scan type extra, as in
 * AppCleanBaseFragment.
 */
public class AppCleanBaseActivity extends BaseActivity {
    protected AppCleanerType mAppCleanType;
    protected int mScanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the subclass's onCreate body runs, which reads them.
        mScanType = getIntent() != null
                ? getIntent().getIntExtra(AppCleanBaseFragment.PARAM_KEY_SCAN_TYPE, 8192) : 8192;
        // Only 8192 selects WeChat; any other value, 16384 or an unexpected one, selects QQ. A
        // missing intent or extra defaults to 8192, which gives WeChat.
        mAppCleanType = mScanType == 8192 ? AppCleanerType.APP_WECHAT : AppCleanerType.APP_QQ;
        super.onCreate(savedInstanceState);
    }
}
