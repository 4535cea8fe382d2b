/*
 * Singleton over one SharedPreferences file. Reads check isEnabled first and hand back copies, so
 * callers may change the returned collections freely. Writes copy the stored set, change the copy
 * and save it only when it really changed. The enabled flag gates reads only: entries can still be
 * added and removed while the list is off.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's white list: paths and package names the junk scans skip, and packages the uninstall
 * list leaves out. Kept in its own preferences; while the list is switched off the scans skip
 * nothing.
 */
public class WhiteListManager {
    private static final String PREFS = "white_list";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_EASY_SCAN = "easy_scan";
    private static final String KEY_UNINSTALL = "uninstall";

    /**
     * Created once; later getInstance calls ignore the context they pass.
     */
    private static WhiteListManager sInstance;
    private final SharedPreferences mPrefs;

    private WhiteListManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized WhiteListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WhiteListManager(context);
        }
        return sInstance;
    }

    public boolean isEnabled() {
        // A missing flag counts as on, so a new preferences file honours its list.
        return mPrefs.getBoolean(KEY_ENABLED, true);
    }

    /**
     * Paths and package names the junk scans skip; empty while the list is switched off.
     */
    public Set<String> getEasyScanSet() {
        if (!isEnabled()) {
            return new HashSet<>();
        }
        // Copied because the app must not modify the set that getStringSet returns.
        return new HashSet<>(mPrefs.getStringSet(KEY_EASY_SCAN, new HashSet<String>()));
    }

    public List<String> getUninstallWhiteList() {
        if (!isEnabled()) {
            return new ArrayList<>();
        }
        // Stored as a set, so the list has no duplicates and no fixed order.
        return new ArrayList<>(mPrefs.getStringSet(KEY_UNINSTALL, new HashSet<String>()));
    }

    /** Puts one path or package name on the list the junk scans skip. */
    public void addEasyScanEntry(String entry) {
        // A new set is written rather than the stored one being changed in place, which is what
        // lets putStringSet record the change.
        Set<String> set = new HashSet<>(mPrefs.getStringSet(KEY_EASY_SCAN, new HashSet<String>()));
        // add returns false for a duplicate, so adding an entry already present writes nothing.
        if (set.add(entry)) {
            mPrefs.edit().putStringSet(KEY_EASY_SCAN, set).apply();
        }
    }

    /** Takes one path or package name off the list the junk scans skip. */
    public void removeEasyScanEntry(String entry) {
        Set<String> set = new HashSet<>(mPrefs.getStringSet(KEY_EASY_SCAN, new HashSet<String>()));
        // Removing an entry that is not there writes nothing.
        if (set.remove(entry)) {
            mPrefs.edit().putStringSet(KEY_EASY_SCAN, set).apply();
        }
    }

    /** The junk-scan entries, as the settings screen counts them (the clean list). */
    public List<String> getCleanList() {
        // Goes through getEasyScanSet, so it follows the enabled flag and is empty while the list
        // is off.
        return new ArrayList<>(getEasyScanSet());
    }

    // The settings screen counts four more lists beside the clean list; this app keeps them under
    // their own keys, which nothing here writes.
    public List<String> getAutoStartList() {
        return readList("auto_start");
    }

    public List<String> getNotifyList() {
        return readList("notify");
    }

    public List<String> getBgList() {
        return readList("background");
    }

    public List<String> getLockList() {
        return readList("lock");
    }

    /**
     * Unlike the lists above, these reads ignore the enabled flag. A missing key gives an empty
     * list.
     */
    private List<String> readList(String key) {
        return new ArrayList<>(mPrefs.getStringSet(key, new HashSet<String>()));
    }
}
