/*
 * Runnable whose final run calls the subclass's execute and catches whatever it throws, logging it
 * under the encoded tag and message instead of letting it leave run.
 */
package com.xiaomi.miglobaladsdk.internal.task;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.util.ParamEncoder;

public abstract class SafeRunnable implements Runnable{
    private String mMessage;
    private String mTag;
    public SafeRunnable(String str, String str2) {
        this(str, str2, false);
    }

    @Override
    public final void run() {
        try {
            execute();

        } catch (Throwable th) {
            String format = String.format(
                    "Zeus-ThrowableCaughtRunnable message: %s", mMessage);
            MLog.e(mTag, format, th);
        }
    }

    public SafeRunnable(String str, String str2, boolean z) {
        mTag = ParamEncoder.encode(str);
        mMessage = ParamEncoder.encode(str2);
    }

    /**
     * The work to run; anything it throws is caught and logged with the tag and message.
     */
    protected abstract void execute();
}
