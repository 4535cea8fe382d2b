package com.valvitia.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base Broadcast-receiver to customize some behaviors.
 */
public abstract class XiaomiBaseReceiver extends BroadcastReceiver implements ReceiverFilter
{
    private static final String EMPTY ="";

    /**
     * Whether the receiver is enabled. Always true.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        //whether the receiver is enabled.
        if (isEnabled()) {
            // Runs synchronously on the thread that delivered the broadcast, before any background
            // work is queued.
            onReceiveImmediate(context, intent);

            // Posted after onReceiveImmediate returns, so the background step sees its effects;
            // all posted tasks share one thread and run one at a time.
            BackgroundThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onReceiveBackground(context, intent);
                }
            });
        }
    }

    /**
     * Immediate task, executed directly within onReceive.
     */
    abstract public void onReceiveImmediate(Context context, Intent intent);

    /**
     * Background task, executed later on the BackgroundThread.
     */
    abstract public void onReceiveBackground(Context context, Intent intent);
}
