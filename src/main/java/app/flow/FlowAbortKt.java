/*
 * Rethrows an abort exception unless the given collector is the very one that raised it.
 */
package app.flow;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class FlowAbortKt {
    public static final void checkOwnership(AbortFlowException abortFlowException, FlowCollector obj) {
        if (abortFlowException.job != obj) {
            throw abortFlowException;
        }
    }
}
