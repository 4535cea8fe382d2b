/*
 * record adds a model's path to WhiteListManager's easy-scan entries, and contains looks the path
 * up in getEasyScanSet.
 */
package app.recorder;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import utils.WhiteListManager;

/**
 * Paths of items the user chose to ignore; later scans drop items with these paths. They are kept
 * on the user's white list, which the white-list screen lists and takes entries off.
 */
public class DeletedModelRecorder {
    private static DeletedModelRecorder sInstance;

    /**
     * The only state; the recorder keeps no paths of its own.
     */
    private final WhiteListManager mWhiteList;

    private DeletedModelRecorder(Context context) {
        mWhiteList = WhiteListManager.getInstance(context);
    }

    /**
     * Synchronized and lazy, so the first caller's context builds the only instance.
     */
    public static synchronized DeletedModelRecorder getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeletedModelRecorder(context);
        }
        return sInstance;
    }

    public void record(BaseAppUselessModel model) {
        // A null model or path records nothing.
        if (model == null || model.getPath() == null) {
            return;
        }
        mWhiteList.addEasyScanEntry(model.getPath());
    }

    public boolean contains(String path) {
        // A null path is never contained.
        return path != null && mWhiteList.getEasyScanSet().contains(path);
    }
}
