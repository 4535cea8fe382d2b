/*
 * Two fixed instances, WECHAT and QQ, each hold one cleaner's scan type, intent action, statistics
 * category and resource ids; the private constructor means no other instance can exist. The
 * getters return the stored values, while the exit-confirm dialog getters return the same
 * resources for both.
 */
package com.miui.optimizecenter.appcleaner.common;

import com.miui.optimizecenter.R;

/**
 * What differs between the WeChat and the QQ cleaner screens: the scan type, the intent action that
 * opens the screen, the statistics category, and the title, colour and texts they show.
 */
public class AppCleanerConfig {
    /**
     * 8192 must match the value that AppCleanBaseActivity maps to WeChat. The action is the string
     * an intent uses to open this screen.
     */
    public static final AppCleanerConfig WECHAT = new AppCleanerConfig(8192,
            "miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT", "wechat",
            R.string.appcleaner_wechat_activity_title, R.color.color_appcleaner_wechat_size,
            R.string.appcleaner_wechat_result_summary);
    /**
     * AppCleanBaseActivity treats 16384, like any value other than 8192, as QQ.
     */
    public static final AppCleanerConfig QQ = new AppCleanerConfig(16384,
            "miui.intent.action.GARBAGE_DEEPCLEAN_QQ", "qq_clean",
            R.string.appcleaner_qq_activity_title, R.color.color_appcleaner_qq_size,
            R.string.appcleaner_qq_result_summary);

    private final int mScanType;
    private final String mAction;
    private final String mStatCategory;
    /**
     * This and the next two fields hold resource ids, which must be resolved through a Context to
     * get text or a colour.
     */
    private final int mActivityTitle;
    private final int mMainColorResId;
    private final int mResultSummaryResId;

    private AppCleanerConfig(int scanType, String action, String statCategory, int activityTitle,
            int mainColorResId, int resultSummaryResId) {
        mScanType = scanType;
        mAction = action;
        mStatCategory = statCategory;
        mActivityTitle = activityTitle;
        mMainColorResId = mainColorResId;
        mResultSummaryResId = resultSummaryResId;
    }

    public int getScanType() {
        return mScanType;
    }

    public String getAction() {
        return mAction;
    }

    public String getStatCategory() {
        return mStatCategory;
    }

    public int getActivityTitle() {
        return mActivityTitle;
    }

    public int getMainColorResId() {
        return mMainColorResId;
    }

    public int getResultSummaryResId() {
        return mResultSummaryResId;
    }

    /** The dialog that asks before leaving the screen during a scan. */
    public int getDialogTitle() {
        return R.string.appcleaner_exit_confirm_title;
    }

    public int getDialogMsg() {
        return R.string.appcleaner_exit_confirm_msg;
    }

    /**
     * Uses the platform's own cancel and ok strings.
     */
    public int getDialogCancel() {
        return android.R.string.cancel;
    }

    public int getDialogOk() {
        return android.R.string.ok;
    }
}
