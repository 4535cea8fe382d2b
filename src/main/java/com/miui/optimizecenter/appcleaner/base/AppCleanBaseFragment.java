/*
 * Base fragment that, in onCreate, reads the scan type argument and sets the cleaner type and
 * statistics category that subclasses use afterwards.
 */
package com.miui.optimizecenter.appcleaner.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.optimizecenter.appcleaner.AppCleanerType;

public class AppCleanBaseFragment extends Fragment {
    public static final String PARAM_KEY_CLEAN_SIZE = "key_clean_size";
    public static final String PARAM_KEY_SCAN_TYPE = "scanType";

    protected AppCleanerType mAppCleanerType;
    protected long mCleanSize;
    protected int mScanType;
    protected String mStatCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate or this throws; a missing key defaults to 8192
        // (WeChat), and every other value gives QQ.
        mScanType = getArguments().getInt(PARAM_KEY_SCAN_TYPE,
                8192);
        if (mScanType == 8192) {
            mAppCleanerType = AppCleanerType.APP_WECHAT;
            mStatCategory = "wechat";
        } else {
            mAppCleanerType = AppCleanerType.APP_QQ;
            mStatCategory = "qq_clean";
        }
    }
}
