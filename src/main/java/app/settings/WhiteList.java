/*
 * Stores three cloud white lists as plain strings in one private SharedPreferences file, reached
 * through a single process-wide instance created on first use. Reads go straight to the
 * preferences and return "" for a list that was never written. Writes go through a Builder that
 * stages every change on one Editor and saves nothing until its apply is called.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * White lists that the cloud sends: packages never offered for uninstall, and packages and paths
 * the junk scans leave alone. Each is kept as the comma-separated text the cloud gives.
 */
public class WhiteList {
    private static final String PREFS = "cloud_white_list";
    private static final String KEY_UNINSTALL = "uninstall_white_list";
    private static final String KEY_SCAN_PKG = "scan_pkg_white_list";
    private static final String KEY_SCAN_PATH = "scan_path_white_list";

    private static volatile WhiteList sInstance;
    private final SharedPreferences prefs;

    private WhiteList(Context context) {
        // The application context is preferred so the shared instance never holds on to an
        // activity passed by the first caller. Contexts passed by later callers are ignored.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static WhiteList getInstance(Context context) {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (sInstance == null) {
            synchronized (WhiteList.class) {
                if (sInstance == null) {
                    sInstance = new WhiteList(context);
                }
            }
        }
        return sInstance;
    }

    public Builder edit() {
        return new Builder(prefs.edit());
    }

    public String getUninstallWhiteList() {
        return prefs.getString(KEY_UNINSTALL, "");
    }

    public String getScanPkgWhiteList() {
        return prefs.getString(KEY_SCAN_PKG, "");
    }

    public String getScanPathWhiteList() {
        return prefs.getString(KEY_SCAN_PATH, "");
    }

    public static class Builder {
        private final SharedPreferences.Editor editor;

        Builder(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Builder setUninstallWhiteList(String list) {
            editor.putString(KEY_UNINSTALL, list);
            return this;
        }

        public Builder setScanPkgWhiteList(String list) {
            editor.putString(KEY_SCAN_PKG, list);
            return this;
        }

        public Builder setScanPathWhiteList(String list) {
            editor.putString(KEY_SCAN_PATH, list);
            return this;
        }

        /**
         * Writes all staged lists in one asynchronous batch. A Builder whose apply is never called
         * leaves the stored lists unchanged.
         */
        public void apply() {
            editor.apply();
        }
    }
}
