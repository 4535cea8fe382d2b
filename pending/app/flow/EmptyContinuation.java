package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;

/**
 * Singleton continuation that ignores every result passed to resumeWith and shares one static
 * context.
 */
final class EmptyContinuation implements Continuation {
    private static final CoroutineContext emptyContext = V4.h_2.b;
    public static final EmptyContinuation instance = new EmptyContinuation();

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }

    private EmptyContinuation() {
    }

    @Override
    public void resumeWith(Object obj) {
    }
}
