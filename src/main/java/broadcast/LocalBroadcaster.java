/*
 * Keeps an in-process registry of receivers and their filters, and delivers intents to them on the
 * main thread. Registration, removal and matching all lock the receiver map. Delivery is posted to
 * a main-looper Handler and checks registration again just before each onReceive. getInstance
 * builds the single instance from the first context passed in.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Broadcasts that stay inside this process: a sent intent reaches, on the main thread, every
 * receiver registered here whose filter matches it.
 */
public class LocalBroadcaster {
    private static final String TAG = "LocalBroadcaster";
    private static LocalBroadcaster sInstance;

    private final Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A linked map keeps receivers in registration order, which is also their delivery order. One
     * receiver may hold several filters.
     */
    private final Map<BroadcastReceiver, List<IntentFilter>> mReceivers = new LinkedHashMap<>();

    private LocalBroadcaster(Context context) {
        // Keeps the application context when there is one, so the singleton holds no activity.
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcaster(context);
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            List<IntentFilter> filters = mReceivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                mReceivers.put(receiver, filters);
            }
            // Filters are not merged. Registering the same receiver again adds a filter, yet the
            // receiver is still delivered at most once per broadcast.
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mReceivers) {
            // Removes all of the receiver's filters at once.
            mReceivers.remove(receiver);
        }
    }

    /**
     * Returns whether any receiver matched; the receivers run later on the main thread.
     */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (mReceivers) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : mReceivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    // A non-negative result means the filter accepts the intent. The content
                    // resolver is used to resolve the intent's data type.
                    if (filter.match(mAppContext.getContentResolver(), intent, false, TAG) >= 0) {
                        targets.add(entry.getKey());
                        // Stops at the first matching filter, so a receiver with two matching
                        // filters gets the intent once.
                        break;
                    }
                }
            }
        }
        // With no match, nothing is posted.
        if (targets.isEmpty()) {
            return false;
        }
        // Delivery happens only after sendBroadcast returns, even when it is called on the main
        // thread. A caller cannot rely on receivers having run by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean registered;
                    synchronized (mReceivers) {
                        registered = mReceivers.containsKey(receiver);
                    }
                    // A receiver unregistered before delivery gets nothing.
                    if (registered) {
                        receiver.onReceive(mAppContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
