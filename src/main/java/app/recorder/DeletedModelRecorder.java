package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Paths of items the user chose to ignore; later scans drop items with these paths. Kept in
 * preferences, so the choice lasts.
 */
public class DeletedModelRecorder {
    private static final String PREFS = "deleted_model_recorder";
    private static final String KEY_PATHS = "paths";
    private static DeletedModelRecorder sInstance;

    private final SharedPreferences mPrefs;
    private final Set<String> mPaths;

    private DeletedModelRecorder(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mPaths = new HashSet<>(mPrefs.getStringSet(KEY_PATHS, new HashSet<String>()));
    }

    public static synchronized DeletedModelRecorder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeletedModelRecorder(context);
        }
        return sInstance;
    }

    public synchronized void record(BaseAppUselessModel model) {
        if (model == null || model.getPath() == null) {
            return;
        }
        if (mPaths.add(model.getPath())) {
            mPrefs.edit().putStringSet(KEY_PATHS, new HashSet<>(mPaths)).apply();
        }
    }

    public synchronized boolean contains(String path) {
        return path != null && mPaths.contains(path);
    }
}
