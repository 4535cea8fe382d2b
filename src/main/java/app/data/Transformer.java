/*
 * Turns a p_2 snapshot into a result through one suspend-style call that takes a Continuation.
 */
package app.data;

import c5.p_2;

public interface Transformer {
    Object transform(p_2 snapshot, kotlin.coroutines.Continuation continuation);
}
