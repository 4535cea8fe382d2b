/*
 * Names three app package strings and exposes them again under path-like aliases. Each alias is
 * simply one of the package names, not a file path.
 */
package appclean;

/**
 * The apps whose folders the MI engine's app scans walk; MiEngine hands one of these to the
 * clean engine per scan type (8192 WeChat, 32768 WhatsApp, 65536 Facebook).
 */
public final class AppCleanPaths {
    public static final String whatsAppPackage = "com.whatsapp";
    public static final String facebookPackage = "com.facebook.orca";
    public static final String weChatPackage = "com.tencent.mm";

    public static final String appCachePaths = weChatPackage;
    public static final String appResPaths = whatsAppPackage;
    public static final String appObbCachePaths = facebookPackage;

    private AppCleanPaths() {
    }
}
