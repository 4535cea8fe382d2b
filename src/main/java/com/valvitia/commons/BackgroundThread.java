package com.valvitia.commons;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * running tasks on a shared background thread.
 */
public class BackgroundThread extends HandlerThread {
    private static BackgroundThread thread;
    private static Handler handler; // bound to the background thread's looper.

    public BackgroundThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Callers must hold the class lock, so the shared thread and handler are created once. The
     * handler is built after start() because getLooper() waits until the started thread has
     * prepared its looper.
     */
    private static void ensureStarted() {
        if (thread == null) {
            thread = new BackgroundThread();
            thread.start();

            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * @return the <code>Handler</code> instance (in
     *     <code>BackgroundThread</code>'s looper) for async execution.
     */
    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }

    public static BackgroundThread getThread() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return thread;
        }
    }

    /**
     * Post the task for async execution.
     */
    public static void post(Runnable r) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(r);
        }
    }
}
