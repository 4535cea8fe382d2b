// Stand-in for the cleaning SDK's privacy-cleaner factory
// (com.xiaomi.privacy.cleaner.mode.PrivacyCleanerFactory), which builds the SDK's call-log, SMS,
// history, browser and app-data cleaners for a scan. Those cleaners need the SDK's missing
// filter, region and progress helpers and stay out of the build (pending/com/xiaomi/privacy), so
// this stand-in runs no cleaner: a scan tells its callback that it started and finished, with no
// item found.
package com.xiaomi.privacy.cleaner.mode;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.sdk.IAppPrivacyCallback;
import com.xiaomi.sdk.IBrowserPrivacyCallback;
import com.xiaomi.sdk.ICallPrivacyCallback;
import com.xiaomi.sdk.IHistoryPrivacyCallback;
import com.xiaomi.sdk.IPrivacyDataCallback;
import com.xiaomi.sdk.ISMSPrivacyCallback;

public class PrivacyCleanerFactory {
    private static final String TAG = "PrivacyCleanerFactory";
    private IPrivacyDataCallback callback;
    private ICallPrivacyCallback callCallback;
    private ISMSPrivacyCallback smsCallback;
    private IHistoryPrivacyCallback historyCallback;
    private IBrowserPrivacyCallback browserCallback;
    private IAppPrivacyCallback appCallback;

    public PrivacyCleanerFactory(Context context) {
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

    public void initialize() {
    }

    public void scan(AbstractCleaner.CLEANER_TYPE type) {
        int t = type.ordinal();
        try {
            if (callback != null) {
                callback.onScanStart(t);
                callback.onScanFinish(t);
            }
            if (callCallback != null) {
                callCallback.onScanStart(t);
                callCallback.onScanFinish(t);
            }
            if (smsCallback != null) {
                smsCallback.onScanStart(t);
                smsCallback.onScanFinish(t);
            }
            if (historyCallback != null) {
                historyCallback.onScanStart(t);
                historyCallback.onScanFinish(t);
            }
            if (browserCallback != null) {
                browserCallback.onScanStart(t);
                browserCallback.onScanFinish(t);
            }
            if (appCallback != null) {
                appCallback.onScanStart(t);
                appCallback.onScanFinish(t);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "privacy callback died", e);
        }
    }

    public void finish() {
    }
}
