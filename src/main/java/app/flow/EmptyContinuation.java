/*
 * Singleton continuation with an empty coroutine context that discards whatever result it is
 * resumed with.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

final class EmptyContinuation implements Continuation {
    private static final CoroutineContext emptyContext = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    public static final EmptyContinuation instance = new EmptyContinuation();

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    /**
     * A private constructor keeps instance the only object of this class.
     */
    private EmptyContinuation() {
    }

    /**
     * Success and failure results alike are dropped, so a failure passed here is never rethrown.
     */
    @Override
    public void resumeWith(Object obj) {
    }
}
