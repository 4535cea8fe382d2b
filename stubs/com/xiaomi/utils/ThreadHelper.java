// Stand-in for a utility class of the MiGlobalAdSDK mediation ad SDK, which is not on this machine:
// only the members the app calls.
package com.xiaomi.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class ThreadHelper {
    public static final ExecutorService CACHED_EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static void postOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs on the main thread and waits for the result; null when the call fails. */
    public static <T> T runOnUiThreadBlockingNoException(Callable<T> callable) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return callable.call();
            }
            FutureTask<T> task = new FutureTask<>(callable);
            MAIN.post(task);
            return task.get();
        } catch (Exception e) {
            return null;
        }
    }
}
