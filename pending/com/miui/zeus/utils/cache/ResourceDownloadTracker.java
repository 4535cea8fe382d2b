/*
 * Collects the outcome of one resource download and, once per session, reports it as a diagnosis
 * event. startSession stamps the start time; the first of cacheHint, downloadFailed or
 * downloadSuccess fixes the reason and later ones are ignored. endSession builds an Action from
 * the reason, error, network, package, free space, elapsed time, ad id and extra parameters on the
 * IO executor and sends it through AnalyticsUtilHelper. Nothing is sent when diagnosis is off, on
 * a non-international build, or when the region does not enable GAID.
 */
package com.miui.zeus.utils.cache;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.logger.TaskRunner;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.MIUI;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.concurrent.ThrowableCaughtRunnable;
import com.miui.zeus.utils.network.NetworkUtils;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.CustomAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ResourceDownloadTracker implements IResourceDownloadTrack{

    private static final String TAG = "ResourceDownloadTracker";
    private Context mContext;

    private String mAdId;
    private String mReason;
    private String mError;
    private String mUrl;

    private long mStartTime;
    private long mElapseTime;
    /**
     * Set by the first endSession that passes the diagnosis check; later calls are skipped.
     */
    private boolean hasTracked;
    /**
     * Makes the first reported outcome final.
     */
    private boolean hasSetReason;
    /**
     * The constructor overwrites this default.
     */
    private boolean mIsDiagnosis = true;
    private Map<String, String> mExtraParams = new HashMap<>();

    public ResourceDownloadTracker(Context context, String url, String adId, boolean isDiagnosis) {
        mContext = context;
        mUrl = url;
        mAdId = adId;
        mIsDiagnosis = isDiagnosis;
    }

    private Action buildAction() {
        Action action = new CustomAction();
        action.addParam("e", "DOWNLOAD")
                .addParam("r", mReason)
                .addParam("n", NetworkUtils.getNetworkType(mContext))
                .addParam("pn", GlobalHolder.getApplicationContext().getPackageName())
                .addParam("url", mUrl)
                .addParam("as", AndroidUtils.getPartitionRemainCapacitySizeInK())
                .addParam("dlat", mElapseTime)
                .addParam("adId", mAdId);
        // The error message is sent only when one was recorded by downloadFailed.
        if (!TextUtils.isEmpty(mError)) {
            action.addParam("msg", mError);
        }
        // Extra parameters are added after the fixed ones.
        if (!CollectionUtils.isEmpty(mExtraParams)) {
            Set<String> keys = mExtraParams.keySet();
            Iterator<String> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                action.addParam(key, mExtraParams.get(key));
            }
        }
        return action;
    }

    private long elapseTime() {
        // Returns the current time when startSession was never called, since mStartTime stays 0;
        // start 1000 and end 3500 give 2500.
        return System.currentTimeMillis() - mStartTime;
    }

    private boolean isTimeout(String error) {
        if (TextUtils.isEmpty(error)) {
            return false;
        }
        // Case-sensitive: "Read Timeout" counts as a timeout, "read timeout" becomes
        // download_fail.
        return error.contains("Timeout");
    }

    @Override
    public void addTrackParams(Map<String, String> params) {
        // Later maps overwrite earlier values for the same key; a null map throws from
        // HashMap.putAll.
        mExtraParams.putAll(params);
    }

    @Override
    public void cacheHint() {
        if (hasSetReason) {
            MLog.w(TAG, String.format("skip cacheHint url : %s, adId : %s", mUrl, mAdId));
            return;
        }
        MLog.d(TAG, String.format("cacheHint url : %s, adId : %s", mUrl, mAdId));
        mReason = "download_hit";
        hasSetReason = true;
    }

    @Override
    public void downloadFailed(String error) {
        if (hasSetReason) {
            MLog.w(TAG, String.format("skip downloadFailed url : %s, adId : %s, error : %s", mUrl, mAdId, error));
            return;
        }
        MLog.d(TAG, String.format("downloadFailed url : %s, adId : %s, error : %s", mUrl, mAdId, error));
        if (isTimeout(error)) {
            mReason = "download_timeout";
        } else {
            mReason = "download_fail";
        }
        mError = error;
        hasSetReason = true;
    }

    @Override
    public void downloadSuccess() {
        if (hasSetReason) {
            MLog.d(TAG, String.format("skip downloadSuccess url : %s, adId : %s", mUrl, mAdId));
            return;
        }
        MLog.d(TAG, String.format("downloadSuccess url : %s, adId : %s", mUrl, mAdId));
        mReason = "download_success";
        hasSetReason = true;
    }

    @Override
    public void endSession() {
        // Also skipped when no outcome was reported; the event would then carry a null reason.
        if (!mIsDiagnosis || hasTracked) {
            MLog.w(TAG, String.format("skip endSession, reason is %s, msg is %s", mReason, mError));
            return;
        }
        // Set before the task is queued, so a second call returns at once even if the first event
        // has not been sent.
        hasTracked = true;
        TaskRunner.sIoExecutor.execute(new ThrowableCaughtRunnable(TAG, "endSession") {
            @Override
            protected void execute() {
                // Elapsed time is measured when the executor runs the task, not when endSession
                // was called.
                mElapseTime = elapseTime();
                Action action = buildAction();
                MLog.d(TAG, String.format("endSession, reason is %s, msg is %s", mReason, mError));
                if (MIUI.isInternationalBuild()) {
                    if (MIUI.isGaidEnableInCurrentRegion(GlobalHolder.getApplicationContext())) {
                        AnalyticsUtilHelper.getInstance(mContext).trackAction("com.miui.systemAdSolution",
                                "systemadsolution_sdkdiagnosislog",
                                action.getMap());
                    } else {
                        MLog.e(TAG, "current region is not enable gaid");
                    }
                }
            }
        });
    }

    @Override
    public void startSession() {
        mStartTime = System.currentTimeMillis();
    }
}
