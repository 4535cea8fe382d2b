/*
 * One shared instance sits over a private preferences file. The getters read with fixed defaults,
 * and edit returns a new Editor that collects puts until its apply writes them. Each setter writes
 * the key its getter reads, even where the names differ.
 */
package app.onekey;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the one-tap memory clean that the cloud sends: the rocket animation time, the ad
 * card count, whether the ad card is open, and the cleaned size below which no result is shown.
 */
public class OneKeyCleanSettings {
    private static final String PREFS = "one_key_clean_settings";
    private static final String KEY_AD_COUNT = "ad_count";
    private static final String KEY_OPEN = "open";
    private static final String KEY_ANIM_TIME = "clean_anim_time";
    private static final String KEY_MIN_CLEANED_SIZE = "min_cleaned_size";

    private static volatile OneKeyCleanSettings sInstance;
    private final SharedPreferences prefs;

    private OneKeyCleanSettings(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Built from the application context when there is one, so the shared instance never keeps
        // an activity.
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static OneKeyCleanSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OneKeyCleanSettings.class) {
                if (sInstance == null) {
                    sInstance = new OneKeyCleanSettings(context);
                }
            }
        }
        return sInstance;
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    public int getAdCount() {
        // 3 ad cards until a count is stored.
        return prefs.getInt(KEY_AD_COUNT, 3);
    }

    public boolean isOpen() {
        // False until setOpen stores true.
        return prefs.getBoolean(KEY_OPEN, false);
    }

    /** How long the rocket shakes before it takes off, in ms. */
    public int getRocketShakeTime() {
        // Stored by setCleanAnimTime; 3000 ms when never set.
        return prefs.getInt(KEY_ANIM_TIME, 3000);
    }

    /** Freed memory above which the result counts as a clean. */
    public int getCleanThreshold() {
        // Stored by setMinCleanedSize; 0 when never set.
        return prefs.getInt(KEY_MIN_CLEANED_SIZE, 0);
    }

    /**
     * Each Editor wraps its own SharedPreferences editor, so values put on one are not seen by
     * another until they are applied.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor setAdCount(int count) {
            editor.putInt(KEY_AD_COUNT, count);
            return this;
        }

        public Editor setOpen(boolean open) {
            editor.putBoolean(KEY_OPEN, open);
            return this;
        }

        public Editor setCleanAnimTime(int time) {
            editor.putInt(KEY_ANIM_TIME, time);
            return this;
        }

        public Editor setMinCleanedSize(int size) {
            editor.putInt(KEY_MIN_CLEANED_SIZE, size);
            return this;
        }

        public void apply() {
            // Nothing is written until this is called, and the write then happens in the
            // background.
            editor.apply();
        }
    }
}
