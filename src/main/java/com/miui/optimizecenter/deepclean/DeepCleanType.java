/*
 * Lists the deep-clean categories, each with an integer code, and maps them to the list row's
 * label, summary and icon resources and to the intent action a tapped row starts. Each lookup is a
 * switch whose default covers the types it has no case for. The defaults are the generic "other"
 * string, the default icon, or a null action.
 */
package com.miui.optimizecenter.deepclean;

import miui.os.Build;
import com.miui.optimizecenter.R;

public enum DeepCleanType {
    IMAGE(1),
    VIDEO(2),
    APK(3),
    INSTALLED_APP(4),
    LARGE_FILE(5),
    APP_DATA(6),
    WHAT_APP(7),
    FACEBOOK(8),
    DFC(9),
    QQ(10),
    WECHAT(11),
    WECHAT_CHAT(12),
    /**
     * ALL is posted as scan status when the combined task completes or is canceled.
     */
    ALL(0);
    
    private int code;

    private DeepCleanType(int value) {
        this.code = value;
    }

    /**
     * Returns a plurals id for most types but a plain string id for IMAGE on non-global builds, so
     * callers must handle both resource kinds. WHAT_APP and FACEBOOK fall to the default.
     */
    public static int getLabelRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return Build.IS_GLOBAL_BUILD ? R.plurals.deepclean_summary_image : R.string.deepclean_title_other;
            case VIDEO:
                return R.plurals.deepclean_summary_video;
            case APK:
                return R.plurals.deepclean_summary_apk;
            case INSTALLED_APP:
                return R.plurals.deepclean_summary_installed_app;
            case LARGE_FILE:
                return R.plurals.deepclean_summary_large_file;
            case APP_DATA:
                return R.plurals.deepclean_summary_app_data;
            default:
                return R.string.deepclean_title_other;
        }
    }

    /**
     * Returns title strings; the messenger types have their own entries here. DFC, QQ, WECHAT,
     * WECHAT_CHAT and ALL share the other title.
     */
    public static int getSummaryRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return R.string.deepclean_title_image;
            case VIDEO:
                return R.string.deepclean_title_video;
            case APK:
                return R.string.deepclean_title_apk;
            case INSTALLED_APP:
                return R.string.deepclean_title_installed_app;
            case LARGE_FILE:
                return R.string.deepclean_title_large_file;
            case WHAT_APP:
                return R.string.deepclean_title_whatsapp;
            case FACEBOOK:
                return R.string.deepclean_title_facebook;
            case APP_DATA:
                return R.string.deepclean_title_app_data;
            default:
                return R.string.deepclean_title_other;
        }
    }

    /**
     * True only for FACEBOOK and WHAT_APP, the two optional rows scanned as single-type tasks.
     */
    public static boolean isMessengerApp(DeepCleanType type) {
        return type == FACEBOOK || type == WHAT_APP;
    }

    public static int getIconRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return R.drawable.deepclean_icon_image;
            case VIDEO:
                return R.drawable.deepclean_icon_video;
            case APK:
                return R.drawable.deepclean_icon_apk;
            case INSTALLED_APP:
                return R.drawable.deepclean_icon_installed_app;
            case LARGE_FILE:
                return R.drawable.deepclean_icon_large_file;
            case APP_DATA:
                return R.drawable.deepclean_icon_app_data;
            case WHAT_APP:
                return R.drawable.deepclean_icon_whatsapp;
            case FACEBOOK:
                return R.drawable.deepclean_icon_facebook;
            default:
                return R.drawable.deepclean_icon_default;
        }
    }

    /**
     * DFC, QQ, WECHAT, WECHAT_CHAT and ALL have no action and return null.
     */
    public static String getAction(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return "miui.intent.action.GARBAGE_IMAGE_MANAGE";
            case VIDEO:
                return "miui.intent.action.GARBAGE_VIDEO_MANAGE";
            case APK:
                return "miui.intent.action.GARBAGE_APK_MANAGE";
            case INSTALLED_APP:
                return "miui.intent.action.GARBAGE_UNINSTALL_APPS";
            case LARGE_FILE:
                return "miui.intent.action.GARBAGE_LARGE_FILE_MANAGE";
            case APP_DATA:
                return "miui.intent.action.GARBAGE_APP_DATA_MANAGE";
            case WHAT_APP:
                return "miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP";
            case FACEBOOK:
                return "miui.intent.action.GARBAGE_DEEPCLEAN_FACEBOOK";
            default:
                return null;
        }
    }
}
