/*
 * Reads and writes personalized-ad state in the global system settings. One integer holds the
 * enabled flag in bit value 1 and the dialog-shown flag in bit value 2, and a separate long holds
 * an enable time. Each setter reads the current integer, changes only its own bit and writes the
 * whole value back, so the other bit keeps its stored state.
 */
package com.miui.zeus.utils;

import android.content.ContentResolver;
import android.provider.Settings;

import com.miui.zeus.logger.MLog;

public class PersonalizedAdSettings {
    private static final String TAG = "PersonalizedAdSettings";

    // value
    // |---- bit2: 1 if the personalized ad dialog has been promoted once
    // |---- bit1: 1:on 0:off
    private static final String PERSONALIZED_AD_SETTINGS = "personalized_ad_enabled";
    private static final String PERSONALIZED_AD_TIME = "personalized_ad_time";
    private static final int BIT_FLAG_PERSONALIZED_AD_DIALOG_PROMOTED = 2;
    private static final int BIT_FLAG_PERSONALIZED_AD_ENABLE = 1;

    private PersonalizedAdSettings(){

    }

    public static long getPersonalizedAdEnableTime(ContentResolver cr) {
        // Returns 0 when the time has never been written.
        return Settings.Global.getLong(cr, PERSONALIZED_AD_TIME, 0);
    }

    private static int getPersonizedAdSettings(ContentResolver cr) {
        // When the key is absent the default 1 applies, meaning ads are enabled and the dialog is
        // not yet marked as shown.
        return Settings.Global.getInt(cr, PERSONALIZED_AD_SETTINGS, 1);
    }

    public static boolean isPersonalizedAdDialogPromoted(ContentResolver cr) {
        return (getPersonizedAdSettings(cr) & BIT_FLAG_PERSONALIZED_AD_DIALOG_PROMOTED) != 0;
    }

    public static boolean isPersonalizedAdEnabled(ContentResolver cr) {
        try {
            // Only this reader catches exceptions and maps them to false; the other accessors let
            // them propagate.
            return (getPersonizedAdSettings(cr) & BIT_FLAG_PERSONALIZED_AD_ENABLE) != 0;
        } catch (Exception e) {
            MLog.e(TAG, "isPersonalizedAdEnabled Exception", e);
            return false;
        }
    }

    public static void setPersonalizedAdDialogPromoted(ContentResolver cr, boolean promoted) {
        int settings = getPersonizedAdSettings(cr);
        if (promoted) {
            settings = settings | BIT_FLAG_PERSONALIZED_AD_DIALOG_PROMOTED;
        } else {
            // Clearing with & ~2 leaves the enabled bit intact; for example, 3 becomes 1.
            settings = settings & ~BIT_FLAG_PERSONALIZED_AD_DIALOG_PROMOTED;
        }
        setPersonizedAdSettings(cr, settings);
    }

    public static void setPersonalizedAdEnable(ContentResolver cr, boolean enable) {
        int settings = getPersonizedAdSettings(cr);
        if (enable) {
            settings = settings | BIT_FLAG_PERSONALIZED_AD_ENABLE;
        } else {
            settings = settings & ~BIT_FLAG_PERSONALIZED_AD_ENABLE;
        }
        setPersonizedAdSettings(cr, settings);
    }

    public static void setPersonalizedAdEnableTime(ContentResolver cr, long time) {
        Settings.Global.putLong(cr, PERSONALIZED_AD_TIME, time);
    }

    private static void setPersonizedAdSettings(ContentResolver cr, int value) {
        Settings.Global.putInt(cr, PERSONALIZED_AD_SETTINGS, value);
    }
}
