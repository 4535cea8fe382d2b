/*
 * Closes a Closeable and swallows any Exception it throws, for cleanup paths where a failed close
 * shouldn't replace the main result; Errors still propagate.
 */
package app.util;

import java.io.Closeable;

public final class Closer {
    private Closer() {
    }

    /** Closes without throwing; null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
