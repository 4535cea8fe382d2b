/*
 * Converts values to and from streams through suspend-style read and write calls that take a
 * Continuation, and supplies a default value.
 */
package app.data;

import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, kotlin.coroutines.Continuation continuation);

    Object writeTo(Object value, OutputStream output, kotlin.coroutines.Continuation continuation);
}
