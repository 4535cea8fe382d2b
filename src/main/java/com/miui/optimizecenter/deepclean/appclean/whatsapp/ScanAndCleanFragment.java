/*
 * Drives the WhatsApp scan screen. On view creation it registers itself as the view of the shared
 * main processor, starts the scan and posts a minimum-time timer. The processor calls back with
 * scanned paths, sizes and completion. The result fragment opens only once the scan has finished
 * and the minimum time has passed, whichever comes last. The stop button opens a dialog that
 * either skips the remaining wait or cancels the scan.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IWAView;
import com.miui.optimizecenter.widget.HeaderFileSize;

import miuix.appcompat.app.AlertDialog;
import miuix.core.widget.NestedScrollView;

import app.cleanup.AppDeleteDialog;
import util.ActivityUtils;
import app.util.WindowInsetsHelper;
import com.miui.optimizecenter.R;

public class ScanAndCleanFragment extends LifecycleBaseFragment implements View.OnClickListener, IWAView {

    private static final String TAG = "ScanAndCleanFragment";

    /**
     * Milliseconds the scanning screen stays up at the least, even when the scan ends sooner.
     */
    private final long MIN_PLAY_TIME = 2000;

    /**
     * Set by showScanFinished. Once it is set, further scanning paths are no longer shown.
     */
    private boolean isScanFinished;

    private WhatsappCleanerActivity mActivity;

    private View mContentLayoutView;

    private WhatsAppViewModel mViewModel;

    private NestedScrollView mScanLayoutView;

    private HeaderFileSize mHeaderFileSize;

    private AppDeleteDialog mStopDialog;

    private View mBtnView;

    private long mFileSize;

    /**
     * True once the minimum time has elapsed, or once the user confirmed stopping after the scan
     * had finished.
     */
    private boolean mIsDelayed;

    public static ScanAndCleanFragment getInstance() {
        return new ScanAndCleanFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.CleanerFragmentTheme);
    }

    /**
     * If the scan finishes at 800 ms, showScanFinished only sets its flag, and this runnable opens
     * the results at 2000 ms. If the scan finishes at 5000 ms, this runnable only sets the flag
     * and the completion call opens the results.
     */
    private Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            //延时控制
            mIsDelayed = true;
            showResultFragment();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be WhatsappCleanerActivity, otherwise the cast throws ClassCastException
        // on attach.
        mActivity = (WhatsappCleanerActivity) context;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wa_scan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowInsetsHelper.applyWindowInsets(view.findViewById(R.id.wa_scan_root), getContext());
        mHeaderFileSize = view.findViewById(R.id.wa_scan_header_size);
        mHeaderFileSize.setFileSize(0);
        mScanLayoutView = view.findViewById(R.id.wa_scan_layout);
        mBtnView = view.findViewById(R.id.wa_scan_stop_button);
        mBtnView.setOnClickListener(this);
        // The ViewModel is scoped to the activity, so the result fragment reaches the same
        // processor and scan data.
        mViewModel = new ViewModelProvider(requireActivity()).get(WhatsAppViewModel.class);
        mViewModel.getMainProcessor().setView(this);
        mViewModel.getMainProcessor().startScan(mActivity);
        // Posted on mScanLayoutView so that onDestroyView can remove it from the same view.
        mScanLayoutView.postDelayed(resultRunnable, MIN_PLAY_TIME);
        mContentLayoutView = view.findViewById(R.id.dc_content_frame);
    }

    @Override
    public void onStartScan() {
        Log.i(TAG, "show whatsapp scanning page");
        mViewModel.getMainProcessor().createGroup();
        if (!ActivityUtils.isAlive(mActivity)) {
            return;
        }
    }

    @Override
    public void showScanningPath(String path) {
        if (!isScanFinished) {
            mHeaderFileSize.setScanPath(path);
        }
    }

    @Override
    public void showInformation() {

    }

    @Override
    public void refreshUi() {

    }

    @Override
    public void showScannedSize(long size) {
        // Keeps the latest reported size so it can be recorded when the results open.
        mFileSize = size;
        mHeaderFileSize.setFileSize(size);
    }

    @Override
    public void showScanFinished() {
        isScanFinished = true;
        showResultFragment();
    }

    @Override
    public void onStartClean() {

    }

    @Override
    public void onDestroyView() {
        // Stops the pending timer from trying to open results after this view is gone.
        mScanLayoutView.removeCallbacks(resultRunnable);
        super.onDestroyView();
    }

    private void showResultFragment() {
        if (!ActivityUtils.isAlive(mActivity)) {
            return;
        }
        if (isScanFinished && mIsDelayed) {
            // Dismisses the stop dialog so it does not stay open over the result screen.
            if (mStopDialog != null && mStopDialog.isShowing()) {
                mStopDialog.dismiss();
            }
            // Integer division truncates, so 2,500,000 is recorded as 2.
            CleanMasterStatHelper.WhatsApp.recordScanFileSize(mFileSize / 1000000);
            // addToActivity returns early when a fragment with this tag already exists, so a
            // repeated call does not stack a second result screen.
            WaResultFragment.getInstance().addToActivity(mActivity, "whatsapp_scan_result_fragment");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.wa_scan_stop_button) {
            showStopScanDialog();
        }
    }

    private void showStopScanDialog() {
        Resources res = getResources();
        mStopDialog = AppDeleteDialog
                .newInstance(mActivity, null, res.getString(R.string.wa_stop_scan_message),
                        res.getString(R.string.wa_stop_scan_confirm), res.getString(R.string.wa_stop_scan_continue), new AppDeleteDialog.DialogCallback() {
                            @Override
                            public void onCancel(AlertDialog dialog) {

                            }

                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                // After the scan is done, the pending timer is dropped and the
                                // results open at once. Otherwise the scan is cancelled, and the
                                // results open only if showScanFinished is called afterwards.
                                if (isScanFinished) {
                                    //移除回调
                                    mScanLayoutView.removeCallbacks(resultRunnable);
                                    mIsDelayed = true;
                                    showResultFragment();
                                } else {
                                    mViewModel.getMainProcessor().cancelScan();
                                }
                            }
                        });
    }
}
