/*
 * Coroutine context that pairs a Throwable with another context and forwards each context
 * operation unchanged to that wrapped context.
 */
package app.flow;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;

public final class ContextWithException implements CoroutineContext {
    /**
     * Only reachable through this field; the forwarded operations never look at it.
     */
    public final Throwable cause;

    private final CoroutineContext context;

    public ContextWithException(Throwable th, CoroutineContext coroutineContext) {
        this.cause = th;
        this.context = coroutineContext;
    }

    @Override
    public Element get(Key key) {
        return this.context.get(key);
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return this.context.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        // Returns the wrapped context's sum, so the result no longer carries this cause.
        return this.context.plus(coroutineContext);
    }

    @Override
    public Object fold(Object r, Function2 function2) {
        return this.context.fold(r, function2);
    }
}
