/*
 * A lazily created, process-wide singleton that asks each engine described by an EngineDesc to
 * update its rules, then gathers every result into one callback. An AtomicInteger counts the
 * engines still pending, so the finish call fires once however the engines' callbacks interleave
 * across threads. An engine that cannot be built is reported through the same listener as a failed
 * update.
 */
package engine;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Updates the rule databases of the cleaning engines.
 */
public class EngineManager {
    private static final String TAG = "EngineManager";
    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile EngineManager sInstance;
    private final Context context;

    private EngineManager(Context context) {
        // Keeps the application context where one exists; the first caller's context is used, and
        // contexts passed later are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EngineManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EngineManager.class) {
                if (sInstance == null) {
                    sInstance = new EngineManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Asks each engine to update its rules. Every engine's result goes to onUpgradeResult; once
     * all have answered (an engine that cannot be built counts as answered), onUpgradeFinished
     * is called once.
     */
    public void upgrade(final EngineUpgradeListener.Callback callback, EngineDesc... engines) {
        // With no engines the run still completes: onUpgradeFinished is called right away.
        if (engines == null || engines.length == 0) {
            if (callback != null) {
                callback.onUpgradeFinished();
            }
            return;
        }
        // Starts at the engine count. For example, with three engines, one of which cannot be
        // built, it reaches 0 after the failure report plus the two real updates.
        final AtomicInteger pending = new AtomicInteger(engines.length);
        AbsEngine.EngineUpdateListener listener = new AbsEngine.EngineUpdateListener() {
            @Override
            public void onUpdateFinished(AbsEngine engine, int type, int errorCode) {
                Log.i(TAG, "engine update finished: type=" + type + " code=" + errorCode);
                if (callback != null) {
                    callback.onUpgradeResult(engine, type, errorCode);
                }
                // The count drops even when there is no callback; only the call that brings it to
                // 0 sends the finish.
                if (pending.decrementAndGet() == 0 && callback != null) {
                    callback.onUpgradeFinished();
                }
            }
        };
        for (EngineDesc desc : engines) {
            AbsEngine engine = null;
            try {
                engine = AbsEngine.createEngine(desc, context);
            } catch (Exception e) {
                Log.e(TAG, "cannot create engine " + desc, e);
            }
            if (engine == null) {
                // Reports the failure on this thread, with a null engine, before the remaining
                // engines are started.
                listener.onUpdateFinished(null, AbsEngine.UPDATE_TYPE_UPDATE_FAILED, AbsEngine.ERROR_CODE_UNKNOW);
                continue;
            }
            engine.update(listener);
        }
    }
}
