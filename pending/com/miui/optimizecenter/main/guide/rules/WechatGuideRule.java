/*
 * Mirrors the QQ rule for WeChat. It matches when a week has passed since it was last shown and
 * AppStorageStats reports a WeChat storage size above 3000000000. It then offers a low-storage
 * dialog whose OK intent opens AppCleanerActivity for WeChat deep cleaning.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;

import androidx.annotation.Keep;

import com.miui.cleaner.R;
import com.miui.optimizecenter.appcleaner.AppCleanerActivity;
import com.miui.optimizecenter.home.guide.GuideRuleHost;
import com.miui.optimizecenter.storage.AppStorageStats;

@Keep
public class WechatGuideRule extends GuideRuleHost.GuideRuleBase {
    /**
     * Used only as the format argument of the dialog message; the threshold in isMatch is a
     * separate literal.
     */
    private static final int WECHAT_STORAGE_LIMIT_SIZE = 3;

    public WechatGuideRule(GuideRuleHost host) {
        super(host);
    }

    @Override
    public String getTag() {
        return "guide_wechat";
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(getActivity(), AppCleanerActivity.class);
        intent.setAction("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT");
        // Tags the launch source so AppCleanerActivity can tell it was opened from this dialog.
        intent.putExtra("enterWay", "clean_result_dialog");
        return intent;
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_cancel);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_msg_wechat_new, WECHAT_STORAGE_LIMIT_SIZE);
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_ok);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.tips_low_storage_dialog_title);
    }

    @Override
    public boolean isMatch() {
        // 604,800,000 ms is one week. The storage lookup runs only when this time check is already
        // true, because the && short-circuits.
        boolean showTimeSatisfy = (System.currentTimeMillis() - getLastShowTime()) > (1000 * 60 * 60 * 24 * 7);
        boolean storageSatisfy = showTimeSatisfy && AppStorageStats.getInstance(getActivity())
                .getWechatStorageSize() > 3000000000L;
        return showTimeSatisfy && storageSatisfy;
    }
}
