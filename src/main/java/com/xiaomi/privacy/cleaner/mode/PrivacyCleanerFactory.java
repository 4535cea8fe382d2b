/*
 * Fans privacy scan events from its cleaners out to up to six client callbacks. Call initialize
 * once before scan: it creates the call-log and SMS cleaners and registers the factory as their
 * listener, so their reports come back through onScanStart, onItemFound and onScanFinish. Each
 * event goes to every non-null callback in a fixed order with the same arguments, whatever the
 * type, so an SMS summary also reaches the call callback. finish empties the cleaner list, and
 * after it no scan reaches a cleaner.
 */
package com.xiaomi.privacy.cleaner.mode;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.privacy.cleaner.CallLogCleaner;
import com.xiaomi.privacy.cleaner.SmsCleaner;
import com.xiaomi.privacy.scanitem.BasePrivacyInfo;
import com.xiaomi.privacy.scanitem.CallLogInfo;
import com.xiaomi.privacy.scanitem.SmsInfo;
import com.xiaomi.sdk.IAppPrivacyCallback;
import com.xiaomi.sdk.IBrowserPrivacyCallback;
import com.xiaomi.sdk.ICallPrivacyCallback;
import com.xiaomi.sdk.IHistoryPrivacyCallback;
import com.xiaomi.sdk.IPrivacyDataCallback;
import com.xiaomi.sdk.ISMSPrivacyCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the privacy cleaners (call log and SMS) for one scan and passes what they report to the
 * callbacks set: the start, each summary with its title and record count, and the finish, with the
 * ordinal of the cleaner's type. A scan of a type no cleaner serves reports its start and finish.
 */
public class PrivacyCleanerFactory implements CleanerListener {
    private static final String TAG = "PrivacyCleanerFactory";
    private final Context context;
    private final List<AbstractCleaner> cleaners = new ArrayList<>();
    /**
     * Callbacks may be set or replaced at any time; a null one is skipped for every event.
     */
    private IPrivacyDataCallback callback;
    private ICallPrivacyCallback callCallback;
    private ISMSPrivacyCallback smsCallback;
    private IHistoryPrivacyCallback historyCallback;
    private IBrowserPrivacyCallback browserCallback;
    private IAppPrivacyCallback appCallback;

    public PrivacyCleanerFactory(Context context) {
        this.context = context;
    }

    public void setCallback(IPrivacyDataCallback callback) {
        this.callback = callback;
    }

    public void setCallCallback(ICallPrivacyCallback callback) {
        this.callCallback = callback;
    }

    public void setSmsCallback(ISMSPrivacyCallback callback) {
        this.smsCallback = callback;
    }

    public void setHistoryCallback(IHistoryPrivacyCallback callback) {
        this.historyCallback = callback;
    }

    public void setBrowserCallback(IBrowserPrivacyCallback callback) {
        this.browserCallback = callback;
    }

    public void setAppCallback(IAppPrivacyCallback callback) {
        this.appCallback = callback;
    }

    /**
     * Calling this twice adds a second pair of cleaners, so each scan would run and report twice.
     */
    public void initialize() {
        cleaners.add(new CallLogCleaner(context));
        cleaners.add(new SmsCleaner(context));
        for (AbstractCleaner cleaner : cleaners) {
            cleaner.setListener(this);
        }
    }

    public void scan(AbstractCleaner.CLEANER_TYPE type) {
        boolean scanned = false;
        for (AbstractCleaner cleaner : cleaners) {
            // ALL matches every cleaner; with ALL both cleaners scan in list order, call log
            // first, then SMS.
            if (type == AbstractCleaner.CLEANER_TYPE.ALL || cleaner.getCleanerType() == type) {
                cleaner.scan();
                scanned = true;
            }
        }
        // With no matching cleaner, the factory itself sends a start and a finish with the
        // requested type, so every scan call produces both; for example scan(ALL) after finish()
        // sends onScanStart and onScanFinish with ALL's ordinal.
        if (!scanned) {
            onScanStart(type);
            onScanFinish(type);
        }
    }

    public void finish() {
        // Drops the cleaners but keeps the callbacks set; initialize must run again before another
        // real scan.
        cleaners.clear();
    }

    /**
     * The factory already holds its cleaners in its own list, so the handover is ignored.
     */
    @Override
    public void setCleaner(AbstractCleaner cleaner) {
    }

    @Override
    public void onScanStart(AbstractCleaner.CLEANER_TYPE type) {
        // Clients receive the enum's ordinal, so the order of the CLEANER_TYPE constants is part
        // of what they receive.
        int t = type.ordinal();
        // One try covers all six calls: a RemoteException from one callback is logged, and the
        // callbacks after it in this order miss this event.
        try {
            if (callback != null) {
                callback.onScanStart(t);
            }
            if (callCallback != null) {
                callCallback.onScanStart(t);
            }
            if (smsCallback != null) {
                smsCallback.onScanStart(t);
            }
            if (historyCallback != null) {
                historyCallback.onScanStart(t);
            }
            if (browserCallback != null) {
                browserCallback.onScanStart(t);
            }
            if (appCallback != null) {
                appCallback.onScanStart(t);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "privacy callback died", e);
        }
    }

    /**
     * Only the summaries carry a title and a record count; the rows stay with the cleaner.
     */
    @Override
    public void onItemFound(AbstractCleaner.CLEANER_TYPE type, BasePrivacyInfo info) {
        String title;
        int count;
        // Any other BasePrivacyInfo subtype returns here without reaching any callback.
        if (info instanceof CallLogInfo) {
            title = ((CallLogInfo) info).getTitle();
            count = ((CallLogInfo) info).getCount();
        } else if (info instanceof SmsInfo) {
            title = ((SmsInfo) info).getTitle();
            count = ((SmsInfo) info).getCount();
        } else {
            return;
        }
        // The title and count taken above go unchanged to every set callback, for example (t,
        // title, 12) for a summary of 12 records.
        int t = type.ordinal();
        try {
            if (callback != null) {
                callback.onItemFound(t, title, count);
            }
            if (callCallback != null) {
                callCallback.onItemFound(t, title, count);
            }
            if (smsCallback != null) {
                smsCallback.onItemFound(t, title, count);
            }
            if (historyCallback != null) {
                historyCallback.onItemFound(t, title, count);
            }
            if (browserCallback != null) {
                browserCallback.onItemFound(t, title, count);
            }
            if (appCallback != null) {
                appCallback.onItemFound(t, title, count);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "privacy callback died", e);
        }
    }

    @Override
    public void onScanFinish(AbstractCleaner.CLEANER_TYPE type) {
        // Same fan-out order and failure handling as onScanStart.
        int t = type.ordinal();
        try {
            if (callback != null) {
                callback.onScanFinish(t);
            }
            if (callCallback != null) {
                callCallback.onScanFinish(t);
            }
            if (smsCallback != null) {
                smsCallback.onScanFinish(t);
            }
            if (historyCallback != null) {
                historyCallback.onScanFinish(t);
            }
            if (browserCallback != null) {
                browserCallback.onScanFinish(t);
            }
            if (appCallback != null) {
                appCallback.onScanFinish(t);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "privacy callback died", e);
        }
    }
}
