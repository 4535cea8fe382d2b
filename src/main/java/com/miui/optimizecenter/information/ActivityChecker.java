/*
 * Maps function ids to screens of this app through a table of intent action, title and summary,
 * and turns those entries into feed cards and launch intents. Cards are built only for ids in the
 * table. Availability also asks the package manager whether the action resolves. getDefaultData
 * parses the built-in layout string through InformationResult, so a feed can be drawn without
 * downloaded data.
 */
package com.miui.optimizecenter.information;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.model.MultiItemCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The layout used when no layout has been downloaded: the two ad slots of the result list, with
 * placeholders around them. Also the function cards of the information feed: each functionId
 * names one of the app's own screens (reached by its intent action), the default cards a feed shows
 * when nothing was downloaded, and the backups that stand in for an unavailable default.
 */
public final class ActivityChecker {
    private static final String TAG = "ActivityChecker";
    /**
     * Parses into four entries, each tagged with the given category: an ad entry with
     * adPositionInLayout 1, a placeholder, an ad entry with adPositionInLayout 2, and another
     * placeholder.
     */
    private static final String DEFAULT_LAYOUT = "{\"status\":1,\"data\":["
            + "{\"type\":\"001\",\"data\":{\"template\":10001,\"extra\":{\"adPositionInLayout\":1}}},"
            + "{\"type\":\"005\",\"data\":{}},"
            + "{\"type\":\"001\",\"data\":{\"template\":10001,\"extra\":{\"adPositionInLayout\":2}}},"
            + "{\"type\":\"005\",\"data\":{}}"
            + "]}";

    public static final int FUNCTION_DEEP_CLEAN = 1;
    public static final int FUNCTION_IMAGE = 2;
    public static final int FUNCTION_LARGE_FILE = 3;
    public static final int FUNCTION_VIDEO = 4;
    public static final int FUNCTION_APK = 5;
    public static final int FUNCTION_UNINSTALL = 6;
    public static final int FUNCTION_APP_DATA = 7;
    public static final int FUNCTION_WHATSAPP = 8;

    /**
     * Every id here and in BACKUP_FUNCTIONS has a table entry, so getFunctions returns a card for
     * each one, in array order.
     */
    private static final int[] DEFAULT_FUNCTIONS = {FUNCTION_DEEP_CLEAN, FUNCTION_IMAGE, FUNCTION_LARGE_FILE};
    private static final int[] BACKUP_FUNCTIONS = {FUNCTION_VIDEO, FUNCTION_APK, FUNCTION_UNINSTALL,
            FUNCTION_APP_DATA, FUNCTION_WHATSAPP};

    /** functionId -> {intent action, title, summary}. */
    private static final SparseArray<Object[]> FUNCTIONS = new SparseArray<>();

    static {
        // Each array keeps the order action, title, summary. getFunction and getFunctionIntent
        // cast by position, so a reordered entry fails with ClassCastException.
        FUNCTIONS.put(FUNCTION_DEEP_CLEAN, new Object[]{"miui.intent.action.GARBAGE_DEEPCLEAN",
                R.string.feed_function_deep_clean, R.string.feed_function_deep_clean_summary});
        FUNCTIONS.put(FUNCTION_IMAGE, new Object[]{"miui.intent.action.GARBAGE_IMAGE_MANAGE",
                R.string.feed_function_image, R.string.feed_function_image_summary});
        FUNCTIONS.put(FUNCTION_LARGE_FILE, new Object[]{"miui.intent.action.GARBAGE_LARGE_FILE_MANAGE",
                R.string.feed_function_large_file, R.string.feed_function_large_file_summary});
        FUNCTIONS.put(FUNCTION_VIDEO, new Object[]{"miui.intent.action.GARBAGE_VIDEO_MANAGE",
                R.string.feed_function_video, R.string.feed_function_video_summary});
        FUNCTIONS.put(FUNCTION_APK, new Object[]{"miui.intent.action.GARBAGE_APK_MANAGE",
                R.string.feed_function_apk, R.string.feed_function_apk_summary});
        FUNCTIONS.put(FUNCTION_UNINSTALL, new Object[]{"miui.intent.action.GARBAGE_UNINSTALL_APPS",
                R.string.feed_function_uninstall, R.string.feed_function_uninstall_summary});
        FUNCTIONS.put(FUNCTION_APP_DATA, new Object[]{"miui.intent.action.GARBAGE_APP_DATA_MANAGE",
                R.string.feed_function_app_data, R.string.feed_function_app_data_summary});
        FUNCTIONS.put(FUNCTION_WHATSAPP, new Object[]{"miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP",
                R.string.feed_function_whatsapp, R.string.feed_function_whatsapp_summary});
    }

    private ActivityChecker() {
    }

    public static ArrayList<MultiItemCard> getDefaultFunctions(String category) {
        return getFunctions(DEFAULT_FUNCTIONS, category);
    }

    public static ArrayList<MultiItemCard> getBackupFunctions(String category) {
        return getFunctions(BACKUP_FUNCTIONS, category);
    }

    /**
     * Ids without a table entry are skipped rather than added as null.
     */
    private static ArrayList<MultiItemCard> getFunctions(int[] ids, String category) {
        ArrayList<MultiItemCard> cards = new ArrayList<>();
        for (int id : ids) {
            MultiItemCard card = getFunction(id, category);
            if (card != null) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** The function card with its local title and summary; null for an unknown id. */
    public static MultiItemCard getFunction(int functionId, String category) {
        Object[] function = FUNCTIONS.get(functionId);
        if (function == null) {
            return null;
        }
        // Strings come from the application instance, so Application must exist before any card is
        // built.
        Context context = Application.getInstance();
        MultiItemCard card = new MultiItemCard(category);
        card.setFunctionId(functionId);
        // Title and summary are resolved now, in the current locale; a later locale change does
        // not update the card.
        card.setTitle(context.getString((Integer) function[1]));
        card.setSummary(context.getString((Integer) function[2]));
        return card;
    }

    /** The intent that opens the function's screen in this app; null for an unknown id. */
    public static Intent getFunctionIntent(int functionId) {
        Object[] function = FUNCTIONS.get(functionId);
        if (function == null) {
            return null;
        }
        // A new Intent is made on every call, so callers can add extras without affecting each
        // other.
        Intent intent = new Intent((String) function[0]);
        intent.setPackage(Application.getInstance().getPackageName());
        return intent;
    }

    /**
     * The WeChat/QQ header card is always available; any other function only when this app has a
     * screen for its action.
     */
    public static boolean isFunctionAvailable(int functionId) {
        // 47 has no table entry, so it is answered before the intent lookup, which would return
        // null for it.
        if (functionId == MultiItemCard.FUNCTION_APP_CLEAN_GROUP) {
            return true;
        }
        // An id missing from the table gives no intent and so false. One example is the -1 that
        // MultiItemCard.create uses when functionId is absent.
        Intent intent = getFunctionIntent(functionId);
        return intent != null
                && Application.getInstance().getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static InformationResult getDefaultData(String category) {
        try {
            return InformationResult.parse(new JSONObject(DEFAULT_LAYOUT), category);
        } catch (JSONException e) {
            // Only a malformed constant reaches here. The fallback parses an empty object, which
            // gives status -1, no items and isSuccess false.
            Log.e(TAG, "default layout", e);
            return InformationResult.parse(new JSONObject(), category);
        }
    }
}
