/*
 * Declares the receive side: receive taking a continuation, and tryReceive.
 */
package app.channel;

import kotlin.coroutines.Continuation;

public interface Receiver {
	Object receive(Continuation continuation);

	Object tryReceive();
}
