package com.miui.optimizecenter.deepclean;

import miui.os.Build;

/**
 * Deep-clean categories. ALL (0) is not scanned; it signals that the combined task completed or
 * was cancelled.
 */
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
    ALL(0);
    
    private int code;

    private DeepCleanType(int value) {
        this.code = value;
    }

    /**
     * Types not listed share the default label. IMAGE's label depends on IS_GLOBAL_BUILD.
     */
    public static int getLabelRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return Build.IS_GLOBAL_BUILD ? 2131755025 : 2131886509;
            case VIDEO:
                return 2131755028;
            case APK:
                return 2131755023;
            case INSTALLED_APP:
                return 2131755027;
            case LARGE_FILE:
                return 2131755026;
            case APP_DATA:
                return 2131755024;
            default:
                return 2131886509;
        }
    }

    /**
     * Types not listed fall back to the same resource as the default label.
     */
    public static int getSummaryRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return 2131886411;
            case VIDEO:
                return 2131886415;
            case APK:
                return 2131886409;
            case INSTALLED_APP:
                return 2131886414;
            case LARGE_FILE:
                return 2131886412;
            case WHAT_APP:
                return 2131887663;
            case FACEBOOK:
                return 2131886541;
            case APP_DATA:
                return 2131886410;
            default:
                return 2131886509;
        }
    }

    public static boolean isMessengerApp(DeepCleanType type) {
        return type == FACEBOOK || type == WHAT_APP;
    }

    /**
     * Types not listed share one fallback icon.
     */
    public static int getIconRes(DeepCleanType type) {
        switch (type) {
            case IMAGE:
                return 2131231040;
            case VIDEO:
                return 2131231042;
            case APK:
                return 2131231035;
            case INSTALLED_APP:
                return 2131231037;
            case LARGE_FILE:
                return 2131231039;
            case APP_DATA:
                return 2131231036;
            case WHAT_APP:
                return 2131231032;
            case FACEBOOK:
                return 2131231031;
            default:
                return 2131231109;
        }
    }

    /**
     * Returns null for ALL, DFC, QQ, WECHAT and WECHAT_CHAT.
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
