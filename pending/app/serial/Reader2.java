/*
 * Reads one value from a Decoder and, like Writer, exposes a Schema through getModule.
 */
package app.serial;

import app.serial.descriptor.Schema;
import app.serial.encoding.Decoder;

public interface Reader2 {
    public abstract Object readValue(Decoder decoder);

    public abstract Schema getModule();
}
