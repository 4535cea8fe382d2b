/*
 * A holder class whose nested Callback is what EngineManager.upgrade reports to: once per engine,
 * then once at the end.
 */
package engine;

import com.miui.optimizecenter.manager.engine.AbsEngine;

/**
 * Hears how an update of the cleaning engines' rule databases went.
 */
public class EngineUpgradeListener {

    public interface Callback {
        /** One engine finished: type is AbsEngine.UPDATE_TYPE_*, code the engine's own result. */
        void onUpgradeResult(AbsEngine engine, int type, int code);

        /** Every requested engine has finished. */
        void onUpgradeFinished();
    }
}
