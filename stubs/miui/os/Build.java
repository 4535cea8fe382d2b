// Stand-in for the MIUI framework's miui.os.Build: the build flavour flags. This host plays the
// global (international) stable phone build, which is what the ad and statistics code assumes.
// The fields are not final so a test can switch a flavour.
package miui.os;

public class Build extends android.os.Build {
    public static boolean IS_INTERNATIONAL_BUILD = true;
    public static boolean IS_GLOBAL_BUILD = true;
    public static boolean IS_TABLET = false;
    public static boolean IS_PAD = false;
    public static boolean IS_STABLE_BUILD = true;
    public static boolean IS_DEV_BUILD = false;
    public static boolean IS_ALPHA_BUILD = false;
    public static boolean IS_CTA_BUILD = false;
}
