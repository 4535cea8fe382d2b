/*
 * Declares the send side: sending one element and closing with a cause.
 */
package app.channel;

public interface Sender {
	boolean close(Throwable cause);

	Object send(Object element);
}
