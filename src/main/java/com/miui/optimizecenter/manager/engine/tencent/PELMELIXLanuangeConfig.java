/*
 * Groups static methods for language configuration; configLanuange is the only public entry point
 * and takes just a Context.
 */
package com.miui.optimizecenter.manager.engine.tencent;

import android.content.Context;

public class PELMELIXLanuangeConfig {
    public static void configLanuange(Context context) {
    }

    private static void changeLang(Object sdk, String lang) {
    }

    private static String getBsetLang(Context cxt) {
        return "";
    }
}
