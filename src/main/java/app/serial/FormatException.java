/*
 * An IllegalArgumentException subclass built from a message alone, in the serial package.
 */
package app.serial;

public class FormatException extends IllegalArgumentException {
    public FormatException(String message) {
        super(message);
    }
}
