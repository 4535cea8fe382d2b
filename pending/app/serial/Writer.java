/*
 * Writes one value through an Encoder, may throw IOException, and exposes a Schema through
 * getModule.
 */
package app.serial;

import app.serial.descriptor.Schema;
import app.serial.encoding.Encoder;

import java.io.IOException;

public interface Writer {
    public abstract void writeValue(Encoder encoder, Object value) throws IOException;
    public abstract Schema getModule();
}
