/*
 * Adds and removes a home-screen launcher shortcut that opens the cleaner activity described by
 * the shared static selfInfo, and reports whether such a shortcut exists. init must run first,
 * because every other method reads selfInfo's icon text, action and icon. createShortcut uses the
 * pinned-shortcut API on Android O and later and the INSTALL_SHORTCUT broadcast before it.
 * removeShortcut checks the pinned list and the launcher favorites table separately and sends one
 * uninstall broadcast for each place it finds the shortcut. The launcher package comes from a
 * system property and sets both the favorites content authority and the broadcast target.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp.shortcut;

import sysprops.SystemPropertiesAccess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.DrawableRes;

import java.util.List;

import com.miui.optimizecenter.R;

import app.util.Closer;

public class WhatsappShortcut {
    private static final String TAG = "WhatsappShortcut";

    public static final String SHORTCUT_ACTION =
            "com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity";
    public static final String SHORTCUT_ICON_TEXT = "com.miui.cleaner:string/global_wa_clean_icon_text";

    private static final String ACTION_INSTALL_SHORTCUT =
            "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT =
            "com.miui.home.launcher.action.UNINSTALL_SHORTCUT";

    private static final String CONTENT_URI_FAVORITES;
    private static final String AUTHORITY;

    private static final String HOME_PROPERTY_KEY = "ro.miui.product.home";
    private static final String HOME_PROPERTY_DEFAULT_VALUE = "com.miui.home";
    /**
     * Set once by init; if init is never called, every method that reads it fails.
     */
    private static SelfShortcutInfo selfInfo;

    static {
        AUTHORITY = getMiuiHome() + ".launcher.settings";
        CONTENT_URI_FAVORITES = "content://" + AUTHORITY + "/favorites";
    }

    private static void createAfterO(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The icon text doubles as the shortcut id, which isInPinnedShortcutsList later compares
        // against. Nothing is requested when the launcher does not support pin requests.
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent pinIntent =  getConcretPendingIntent(context);

            // 创建快捷方式的步骤：
            //1. 创建
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(context, selfInfo.getIconText())
                            .setIcon(Icon.createWithResource(context,selfInfo.getIcon()))
                            .setIntent(pinIntent)
                            .setActivity(new ComponentName(context,selfInfo.getAction()))
                            .setShortLabel(context.getString(R.string.global_wa_clean_icon_text))
                            .build();

            //2.添加
            shortcutManager.requestPinShortcut(pinShortcutInfo,null);
        }
    }

    /**
     * Legacy launchers build the shortcut from the extras that putWhatsappExtra fills in.
     */
    private static void createBeforO(Context context) {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        putWhatsappExtra(context, shortcut);
        context.sendBroadcast(shortcut);
    }

    public static void createShortcut(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createAfterO(context);
        } else {
            createBeforO(context);
        }
    }

    /**
     * Explicit intent whose action and class name are both selfInfo's action, inside this app's
     * package. Its toUri(0) string is also the value isShortcutCreated looks for in the favorites
     * intent column, so changing any field here changes what that lookup matches.
     */
    public static Intent getConcretPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(selfInfo.getAction());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName component = new ComponentName(context.getPackageName(), selfInfo.getAction());
        intent.setComponent(component);
        return intent;
    }

    private static String getMiuiHome() {
        return SystemPropertiesAccess.INSTANCE.get(HOME_PROPERTY_KEY, HOME_PROPERTY_DEFAULT_VALUE);
    }

    /**
     * Only the first call has an effect; later calls with other values are ignored while selfInfo
     * is non-null.
     */
    public static void init(String iconText, String action, @DrawableRes int icon) {

        if (selfInfo == null) {
            selfInfo = new SelfShortcutInfo.Builder().setIconText(iconText).setAction(action).setIcon(icon).build();
        }
    }


    /**
     * True only on O and later when some pinned shortcut's id equals selfInfo's icon text. Any
     * exception from the shortcut service is logged and treated as not pinned.
     */
    public static boolean isInPinnedShortcutsList(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            final List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            if(pinnedShortcuts == null || pinnedShortcuts.isEmpty()){
                return false;
            }

            for(ShortcutInfo shortcutInfo : pinnedShortcuts){
                final String id = shortcutInfo.getId();
                if(id != null && id.equals(selfInfo.getIconText())){
                    return true;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Check is in pinned shortcut list failed", e);
        }

        return false;
    }

    public static boolean isShortcutCreated(Context context) {
        return isShortcutCreated(context, true);
    }

    /**
     * Shared by install and uninstall broadcasts, so the launcher can match the uninstall against
     * the same name, icon and launch intent used at install time.
     */
    private static void putWhatsappExtra(Context context, Intent shortcut) {
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.global_wa_clean_icon_text));
        Intent.ShortcutIconResource iconResource =
                Intent.ShortcutIconResource.fromContext(context, selfInfo.getIcon());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        Intent concretPendingIntent = getConcretPendingIntent(context);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, concretPendingIntent);
    }

    public static void removeShortcut(Context context) {
        boolean isInPinShortList = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ? isInPinnedShortcutsList(context) : false;
        // Passing false makes isShortcutCreated report only the favorites-table result, which
        // keeps this check independent of the pinned-list check above.
        boolean isInDatabase = isShortcutCreated(context, false);

        if (isInPinShortList) {
            Log.d(TAG, "unistall pinnedList shortcut : ");
            Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
            shortcut.putExtra("shortcut_id", selfInfo.getIconText());
            shortcut.setPackage(WhatsappShortcut.getMiuiHome());
            context.sendBroadcast(shortcut);
        }
        if(isInDatabase){
            Log.d(TAG, "unistall database shortcut");
            Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);

            // On O and later, the broadcast goes only to the launcher package read from the system
            // property.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                shortcut.setPackage(WhatsappShortcut.getMiuiHome());
            }
            putWhatsappExtra(context, shortcut);

            context.sendBroadcast(shortcut);
        }
    }

    /**
     * Treats any favorites row whose intent equals the launch intent's URI string as created. A
     * failed query is logged and falls through to the pinned-list check, which counts only when
     * checkPinList is true.
     */
    private static boolean isShortcutCreated(Context context, boolean checkPinList) {
        String[] selectionArgs = new String[] { getConcretPendingIntent(context).toUri(0) };
        Uri uri = Uri.parse(CONTENT_URI_FAVORITES);
        String[] projection = new String[] { "_id" };
        Cursor cursor = null;
        try {
            cursor =
                    context.getContentResolver().query(
                            uri,
                            projection,
                            " intent = ? ",
                            selectionArgs,
                            null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Runs on every path, including the early return true, so the cursor is closed before
            // the pinned-list check.
            Closer.closeQuietly(cursor);
        }

        boolean isInPinShortList = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ?
                isInPinnedShortcutsList(context) :
                false;
        return checkPinList && isInPinShortList;
    }
}
