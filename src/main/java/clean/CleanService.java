/*
 * Runs clean jobs on one named worker thread, so jobs queue and never overlap. Every public method
 * copies its models and hands them to runClean. runClean calls each model's clear and reports
 * through the optional CleanCallback in a fixed order. The singleton keeps the application context
 * that clear receives.
 */
package clean;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Deletes the files of the models handed to it, one run after another on its own thread. Each
 * model deletes its own files (BaseAppUselessModel.clear); a group clears its children.
 */
public class CleanService {
    private static final String TAG = "CleanService";
    private static CleanService instance;

    private final Context context;
    /**
     * With a single thread, a second clean call starts only after the first run ends, in call
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "CleanService"));

    private CleanService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CleanService getInstance(Context context) {
        if (instance == null) {
            instance = new CleanService(context);
        }
        return instance;
    }

    /**
     * Cleans the models in list order. The list is copied first, so the caller may change its own
     * list at once. A null callback is allowed.
     */
    public void clean(List<? extends BaseAppUselessModel> models, CleanCallback callback) {
        // The copy is taken on the caller's thread, before queueing. A null list still runs and
        // reports start and finish with nothing cleaned.
        final List<BaseAppUselessModel> list = models == null ? new ArrayList<>() : new ArrayList<>(models);
        executor.execute(() -> runClean(list, callback));
    }

    public void startClean(List<? extends BaseAppUselessModel> models, CleanCallback callback) {
        clean(models, callback);
    }

    public void cleanModels(List<? extends BaseAppUselessModel> models, CleanCallback callback) {
        clean(models, callback);
    }

    public void cleanModel(BaseAppUselessModel model, CleanCallback callback) {
        // A null model still queues a run: it is skipped, and the callback gets onCleanStart and
        // then onCleanFinished with an empty list.
        clean(Collections.singletonList(model), callback);
    }

    private void runClean(List<BaseAppUselessModel> models, CleanCallback callback) {
        if (callback != null) {
            callback.onCleanStart();
        }
        List<BaseAppUselessModel> cleaned = new ArrayList<>();
        // total counts null entries too. For [A, null, B] it is 3, and no progress is reported for
        // the null.
        int total = models.size();
        for (int i = 0; i < total; i++) {
            BaseAppUselessModel model = models.get(i);
            if (model == null) {
                continue;
            }
            try {
                model.clear(context);
                // A model is added only after clear returns, so onCleanFinished lists exactly the
                // models whose clear did not throw.
                cleaned.add(model);
                if (callback != null) {
                    callback.onItemCleaned(model);
                }
            } catch (Exception e) {
                // One model that cannot be cleaned does not stop the others.
                Log.e(TAG, "clean failed: " + model.getPath(), e);
            }
            // Progress is reported after each non-null model, failed or not, using its 1-based
            // position. For [A, null, B] the calls are 1/3 and 3/3.
            if (callback != null) {
                callback.onCleanProgressUpdata(i + 1, total);
            }
        }
        if (callback != null) {
            callback.onCleanFinished(cleaned);
        }
    }
}
