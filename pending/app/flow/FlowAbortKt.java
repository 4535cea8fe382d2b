package app.flow;

import p5.c_2;

public abstract class FlowAbortKt {
    /**
     * Rethrows unless the exception was created for this same obj, compared by reference.
     */
    public static final void checkOwnership(AbortFlowException abortFlowException, c_2 obj) {
        if (abortFlowException.job != obj) {
            throw abortFlowException;
        }
    }
}
