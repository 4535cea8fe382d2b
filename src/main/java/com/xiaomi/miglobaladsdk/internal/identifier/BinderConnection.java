/*
 * Passes the binder from the connect callback to one waiting caller through a blocking queue.
 */
package com.xiaomi.miglobaladsdk.internal.identifier;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BinderConnection implements ServiceConnection {
    boolean bound = false;
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

    public IBinder getBinder() throws InterruptedException {
        // A second call on the same instance throws IllegalStateException, so each connection
        // gives out one binder.
        if (bound)
            throw new IllegalStateException();
        bound = true;
        // Blocks until onServiceConnected has put a binder in the queue.
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // If this thread is interrupted here, the exception is swallowed and the binder is not
            // queued.
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
