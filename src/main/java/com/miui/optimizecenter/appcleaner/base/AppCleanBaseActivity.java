package com.miui.optimizecenter.appcleaner.base;

import com.miui.optimizecenter.common.base.BaseActivity;

/**
 * Base of the app cleaner's screens (group clean, image viewer): the common activity base, under
 * the name these screens extend.
 */
public class AppCleanBaseActivity extends BaseActivity {
}
