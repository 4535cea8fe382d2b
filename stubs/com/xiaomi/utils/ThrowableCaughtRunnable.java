// Stand-in for a utility class of the MiGlobalAdSDK mediation ad SDK, which is not on this machine:
// only the members the app calls.
package com.xiaomi.utils;

import com.miui.zeus.logger.MLog;

/** A Runnable whose run() catches and logs whatever execute() throws. */
public abstract class ThrowableCaughtRunnable implements Runnable {
    private final String tag;
    private final String message;

    public ThrowableCaughtRunnable(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable t) {
            MLog.e(tag, message, t);
        }
    }

    protected abstract void execute();
}
