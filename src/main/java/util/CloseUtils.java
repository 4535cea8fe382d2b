/*
 * Closes input and output streams without throwing, so callers can close in finally blocks without
 * a nested try.
 */
package util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Quiet closing of streams that may be null.
 */
public final class CloseUtils {
    private static final String TAG = "CloseUtils";

    private CloseUtils() {
    }

    public static void closeInputStream(InputStream stream) {
        close(stream);
    }

    public static void closeOutputStream(OutputStream stream) {
        close(stream);
    }

    /**
     * Both public methods funnel here. Null is ignored, and an IOException from close is logged at
     * warn level and swallowed, never rethrown.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }
}
