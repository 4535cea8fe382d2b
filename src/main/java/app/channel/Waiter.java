/*
 * Holds one cancellable continuation for a waiting caller; toString shows that continuation for
 * debugging.
 */
package app.channel;

import kotlinx.coroutines.CancellableContinuation;

final class Waiter {

	public final CancellableContinuation cont;

	public Waiter(CancellableContinuation cont) {
		super();
		this.cont = cont;
	}

	@Override
	public String toString() {
		return "WaiterEB(" + this.cont + ")";
	}
}
