/*
 * Static accessors over a private preferences file reached through the Application singleton,
 * looked up again on each call. edit() hands out a raw editor, so writers must use the same
 * literal keys these getters read.
 */
package ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

/**
 * The ad-card settings of the Facebook cleaner (whether its main and dialog ads are open, and the
 * dialog's style), kept with the other information-card data.
 */
public class MultiItemCard {
    private static final String PREFS = "wq_information_data";

    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return prefs().edit();
    }

    public static boolean isMainAdOpen() {
        // Both ad switches default to open when their key is unset.
        return prefs().getBoolean("facebook_main_ad_open_status", true);
    }

    public static boolean isDialogAdOpen() {
        return prefs().getBoolean("facebook_dialog_ad_open_status", true);
    }

    public static int getDialogAdStyle() {
        // Returns style 2 when no style has been stored.
        return prefs().getInt("facebook_dialog_ad_style", 2);
    }
}
