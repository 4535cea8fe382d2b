/*
 * Cancellation exception that stops a flow early and carries the collector that raised it, so the
 * catcher can tell its own abort from another collector's.
 */
package app.flow;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {
    /**
     * Compared by reference in FlowAbortKt.checkOwnership.
     */
    public final transient FlowCollector job;

    public AbortFlowException(FlowCollector job) {
        super("Flow was aborted, no more elements needed");
        this.job = job;
    }

    // No stack trace is recorded for this control-flow exception
    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        // An empty trace means throwing this costs no stack walk.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
