package app.channel;

import concurrent.CancellableCont;

/**
 * Wraps a single cancellable continuation, set once in the constructor.
 */
final class Waiter {

	public final CancellableCont cont;

	public Waiter(CancellableCont cont) {
		super();
		this.cont = cont;
	}

	@Override
	public String toString() {
		return "WaiterEB(" + this.cont + ")";
	}
}
