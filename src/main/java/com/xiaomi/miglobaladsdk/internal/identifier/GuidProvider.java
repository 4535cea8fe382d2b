/*
 * Returns a GUID saved under "gu" in the gu_sp preferences, making and saving a random UUID when
 * none is stored.
 */
package com.xiaomi.miglobaladsdk.internal.identifier;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.prefs.PreferenceHelper;

import java.util.UUID;

public final class GuidProvider {

    private static PreferenceHelper prefs = new PreferenceHelper("gu_sp");

    public static String getGuid() {
        String string = prefs.getString("gu", "");
        // TextUtils.isEmpty is true for both null and "", so either one triggers a new UUID.
        if (TextUtils.isEmpty(string)) {
            synchronized (GuidProvider.class) {
                string = UUID.randomUUID().toString();
                prefs.putString("gu", string);
            }
        }
        return string;
    }
}
