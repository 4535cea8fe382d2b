/*
 * Stores size figures in a private preferences file of its own, separate from the default
 * preferences. The single-value setters write and apply at once. edit() returns an Editor that
 * collects the two timed-scan sizes until apply is called. The store is one lazily created
 * instance per process.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sizes last found for WeChat and QQ (timed-scan size, trash, cache), kept in SharedPreferences.
 */
public final class CacheSizeStore {
    private static final String PREFS_NAME = "app_cache_sizes";
    private static final String KEY_WECHAT_TIMED_SIZE = "wechat_timed_size";
    private static final String KEY_QQ_TIMED_SIZE = "qq_timed_size";
    private static final String KEY_WECHAT_TRASH_SIZE = "wechat_trash_size";
    private static final String KEY_WECHAT_CACHE_SIZE = "wechat_cache_size";

    /**
     * Only read and written inside the synchronized getInstance, so it does not need volatile.
     */
    private static CacheSizeStore sInstance;
    private final SharedPreferences mPrefs;

    private CacheSizeStore(Context context) {
        // Takes the application context so the singleton does not keep an activity alive.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheSizeStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheSizeStore(context);
        }
        return sInstance;
    }

    /**
     * Each call starts a new batch, and changes in an Editor that is never applied are lost.
     */
    public Editor edit() {
        return new Editor(mPrefs.edit());
    }

    public void setWeChatTrashSize(long size) {
        // The trash size and cache size each write and apply only their own key.
        mPrefs.edit().putLong(KEY_WECHAT_TRASH_SIZE, size).apply();
    }

    public void setWeChatCacheSize(long size) {
        mPrefs.edit().putLong(KEY_WECHAT_CACHE_SIZE, size).apply();
    }

    /** Collects changes; nothing is stored until apply. */
    public static final class Editor {
        private final SharedPreferences.Editor mEditor;

        /**
         * The constructor is private, so Editors can only be obtained through edit().
         */
        private Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Editor setWeChatTimedSize(long size) {
            mEditor.putLong(KEY_WECHAT_TIMED_SIZE, size);
            return this;
        }

        public Editor setQqTimedSize(long size) {
            mEditor.putLong(KEY_QQ_TIMED_SIZE, size);
            return this;
        }

        /**
         * Writes the collected sizes in the background and returns no result.
         */
        public void apply() {
            mEditor.apply();
        }
    }
}
