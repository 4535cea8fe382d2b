/*
 * Guide rule for GuideManager that suggests opening the security center for automatic
 * optimization. It fires when the stored security score is below 80 and more than a day has passed
 * since the guide was last shown. It supplies the dialog texts and a launch intent that is built
 * once and then cached.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;

import androidx.annotation.Keep;

import com.miui.optimizecenter.R;

import guide.GuideManager;

import settings.SettingsHelper;

@Keep
public class SecureGuideRule extends GuideManager.GuideRules {
    private static final int GUIDE_SCORE_DEFAULT_VALUE = 100;
    private static final int GUIDE_SCORE_EDGE_VALUE = 80;
    private Intent mRuleIntent = null;

    public SecureGuideRule(GuideManager manager) {
        super(manager);
    }

    private int getSecurityScore() {
        // The score defaults to 100 when the setting is absent, so a missing score never meets the
        // threshold of 80.
        return SettingsHelper.getInt(getActivity().getContentResolver(), "key_score_in_security", GUIDE_SCORE_DEFAULT_VALUE);
    }

    @Override
    public Intent getActionIntent() {
        // The intent is built on the first call and the same instance is returned afterward, so
        // any change a caller makes to it is seen by every later caller.
        if (this.mRuleIntent != null) {
            return this.mRuleIntent;
        }
        this.mRuleIntent = new Intent("miui.intent.action.SECURITY_CENTER");
        this.mRuleIntent.setPackage("com.miui.securitycenter");
        this.mRuleIntent.putExtra("extra_auto_optimize", true);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        this.mRuleIntent.addFlags(67108864);
        return this.mRuleIntent;
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.ignore);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.main_guide_low_score_msg, new Object[]{Integer.valueOf(GUIDE_SCORE_EDGE_VALUE)});
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.scan_now);
    }

    @Override
    public String getTag() {
        return "guide_secure";
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.main_guide_low_score_title);
    }

    @Override
    public boolean isMatch() {
        // 86,400,000 ms is one day. getActionIntent never returns null, so the first check always
        // passes. For example, a score of 79 with the guide last shown 25 hours ago matches.
        return getActionIntent() != null && System.currentTimeMillis() - getLastShowTime() > 86400000L && getSecurityScore() < GUIDE_SCORE_EDGE_VALUE;
    }
}
