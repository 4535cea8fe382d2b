/*
 * Defers an ad impression report by one second for each message code, and drops it if the view is
 * temporarily detached first. postAdEvent queues the AdModel on mAdHandler. onStartTemporaryDetach
 * removes that queued report and schedules mDetachHandler to clear mPendingWhat after 800 ms.
 * onFinishTemporaryDetach cancels that clearing if the view comes back first.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.information.model.AdModel;

/**
 * 1. ignore ad event when the view is temporarily detached before the event is reported.<br/>
 * 2. an ad event is reported only after it has been pending for 1 second
 */
public class AdImageView extends ImageView {
    /**
     * -100 means no event code is pending; postAdEvent ignores a repeat of the code held here.
     */
    private int mPendingWhat = -100;
    private Handler mDetachHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPendingWhat = -100;
        }
    };

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler mAdHandler = new AdEventHandler();

    /**
     * what1 must be an AdModel, because AdEventHandler casts msg.obj to that type. A call with the
     * code already pending returns at once, so the one-second delay is not restarted.
     */
    public void postAdEvent(int what, Object what1) {
        if (mPendingWhat == what) {
            return;
        }
        mPendingWhat = what;
        mAdHandler.removeMessages(what);
        mAdHandler.sendMessageDelayed(Message.obtain(mAdHandler, mPendingWhat, what1), 1000);
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (mPendingWhat == -100) {
            return;
        }

        mDetachHandler.removeMessages(500);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (mAdHandler == null) {
            return;
        }
        if (mPendingWhat != -100) {
            mAdHandler.removeMessages(mPendingWhat);
            mDetachHandler.sendEmptyMessageDelayed(500, 800);
        }
    }

    private static class AdEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Local ads get an extra VIEW record keyed by ad id, and every message also gets the
            // r_ad_e record.
            AdModel model = (AdModel) msg.obj;
            if (model.isLocal()) {
                CleanMasterStatHelper.LocalAd
                    .recordAdEvent(null, "VIEW", model.getAdId());
            }
            CleanMasterStatHelper.Information.recordAdEvent("r_ad_e", model);
        }
    }
}
