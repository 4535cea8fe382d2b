/*
 * Guide rule for GuideManager that suggests a deep clean when free space on the data partition
 * falls below 2,000,000,000 bytes. It supplies the dialog title, the message and button texts, and
 * the intent to launch.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;
import android.os.Environment;

import androidx.annotation.Keep;

import com.miui.optimizecenter.R;

import guide.GuideManager;

import app.util.DataSettingsHelper;

@Keep
public class DeepCleanGuideRule extends GuideManager.GuideRules {
    private static final String ACTION_DEEP_CLEAN = "miui.intent.action.GARBAGE_DEEPCLEAN";
    private static final int STORAGE_LIMIT_SIZE = 2;

    public DeepCleanGuideRule(GuideManager manager) {
        super(manager);
    }

    @Override
    public Intent getActionIntent() {
        // The literal is the same string as ACTION_DEEP_CLEAN. The extra tells the target that it
        // was opened from this low-storage guide.
        Intent in = new Intent("miui.intent.action.GARBAGE_DEEPCLEAN");
        in.putExtra("enter_homepage_way", "low_memory_main_guide");
        return in;
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.cancel);
    }

    @Override
    public String getMsg() {
        // The value 2 passed to the message matches STORAGE_LIMIT_SIZE and the 2,000,000,000-byte
        // limit checked in isMatch.
        return getResources().getString(R.string.low_memory_guide_content, new Object[]{2});
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.garbage_clean_now);
    }

    @Override
    public String getTag() {
        return "guide_deepclean";
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.junk_clearing);
    }

    @Override
    public boolean isMatch() {
        // Free space is read in bytes again on every call, so the result follows the current state
        // of storage.
        return DataSettingsHelper.getStorageInfo(Environment.getDataDirectory().getPath()).freeSize < 2000000000L;
    }
}
