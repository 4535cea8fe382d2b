/*
 * Joins Writer and Reader2, whose two getModule declarations merge into one returning Schema.
 */
package app.serial;

import app.serial.descriptor.Schema;

public interface Codec extends Writer, Reader2 {
    @Override
    public abstract Schema getModule();
}
