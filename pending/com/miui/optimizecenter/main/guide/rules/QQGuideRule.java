/*
 * Guide rule that offers a low-storage dialog once at least a week has passed since it was last
 * shown and AppStorageStats reports a QQ storage size above 3000000000. The dialog's OK intent
 * opens AppCleanerActivity with the QQ deep-clean action. All dialog text comes from string
 * resources.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;

import androidx.annotation.Keep;

import com.miui.cleaner.R;
import com.miui.optimizecenter.appcleaner.AppCleanerActivity;
import com.miui.optimizecenter.home.guide.GuideRuleHost;
import com.miui.optimizecenter.storage.AppStorageStats;

@Keep
public class QQGuideRule extends GuideRuleHost.GuideRuleBase {
    /**
     * Only formats the dialog message; isMatch compares against its own literal, so changing this
     * value alone changes only the text.
     */
    private static final int QQ_STORAGE_LIMIT_SIZE = 3;

    public QQGuideRule(GuideRuleHost host) {
        super(host);
    }

    @Override
    public String getTag() {
        return "guide_qq";
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(getActivity(), AppCleanerActivity.class);
        intent.setAction("miui.intent.action.GARBAGE_DEEPCLEAN_QQ");
        intent.putExtra("enterWay", "clean_result_dialog");
        return intent;
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_cancel);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_msg_qq_new, QQ_STORAGE_LIMIT_SIZE);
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
        // A week is 1000*60*60*24*7 = 604,800,000 ms, which still fits in int arithmetic. Because
        // && short-circuits, storage stats are queried only when the week has passed.
        boolean showTimeSatisfy = (System.currentTimeMillis() - getLastShowTime()) > (1000 * 60 * 60 * 24 * 7);
        boolean storageSatisfy = showTimeSatisfy && AppStorageStats.getInstance(getActivity())
                .getQqStorageSize() > 3000000000L;
        return showTimeSatisfy && storageSatisfy;
    }
}
