/*
 * Screen that drives a chat-app cleaning flow: scan, then clean, then an information view, with
 * the work done by a WeChatQQScanProcessor taken from the host activity. onAttach stores the
 * activity and processor, and onCreateView builds the list and headers; onViewCreated then sets
 * the scan-and-clean adapter and starts the scan. When the scan ends or is canceled,
 * notifyScanFinished hides the stop panel and starts cleaning unless the user chose to leave.
 * onShowInformation swaps in the processor's information adapter and a result header, whose
 * appearance is animated by startShowInfoAnimation. Back presses and the stop button ask for
 * confirmation before canceling the scan.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.miui.cleaner.R;
import com.miui.optimizecenter.ConfirmDialogHelper;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.animation.listener.AnimationListenerAdapter;
import com.miui.optimizecenter.appcleaner.AppCleanerActivity;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseFragment;
import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig;
import com.miui.optimizecenter.appcleaner.scan.WeChatQQScanProcessor;
import com.miui.optimizecenter.appcleaner.view.FileSizeView;
import app.animation.SmoothInterpolator;
import util.ActivityUtils;
import app.util.AppLabelHelper;
import util.UiThreadUtils;

import android.util.IntProperty;

public class AppCleanFragment extends AppCleanBaseFragment implements View.OnClickListener, AppCleanerActivity.OnBackPressedListener, IScanView {
    /**
     * Per-row stagger in ms; startShowInfoAnimation adds the same 70 per row.
     */
    public static final int ITEM_ANIM_DELAY_TIME = 70;
    public static final int ITEM_ANIM_TIME = 800;
    private static final String TAG = "AppCleanerTag";
    /**
     * Set only on the back-press exit path, so a scan that ends after that exit does not start
     * cleaning.
     */
    private boolean isForceExit;
    private AppCleanerActivity mActivity;
    /**
     * Scan-and-clean adapter from onViewCreated, replaced by the information adapter in
     * onShowInformation; null before that or when there is no processor.
     */
    private BaseAdapter mAdapter;
    /**
     * Kept so onDestroy can cancel the collapse if it is still pending.
     */
    private AnimatorSet mFinishAnimatorSet;
    /**
     * Size header that sits inside the list while scanning and cleaning.
     */
    private FileSizeView mHeaderSizeView;
    private ViewGroup mLvWrapper;
    /**
     * Result header, added to the root view only in onShowInformation and later collapsed to zero
     * height.
     */
    private FileSizeView mResultHeadSizeView;
    private ViewGroup mRootView;
    private WeChatQQScanProcessor mScanProcessor;
    private ListView mScanningListView;
    private View mStopPanel;

    /**
     * Returns an unstarted 800 ms translationY slide with a slight overshoot (tension 1.2); the
     * caller starts it.
     */
    private Animator getItemAnim(View target, int delay, float from, float to) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "translationY", from, to);
        anim.setInterpolator(new OvershootInterpolator(1.2f));
        anim.setStartDelay(delay);
        anim.setDuration(800L);
        return anim;
    }

    private void showStopDialog() {
        // Does nothing once the activity is finishing or gone, so no dialog is shown for a dead
        // window.
        if (!ActivityUtils.isActivityAlive(this.mActivity)) {
            return;
        }
        Resources res = this.mActivity.getResources();
        ConfirmDialogHelper.showConfirmDialog(this.mActivity, res.getString(R.string.wechat_clean_stop_confirm), res.getString(R.string.wechat_clean_stop_confirm_msg), res.getString(R.string.cancel), res.getString(R.string.ok), new ConfirmDialogHelper.ConfirmDialogListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                AppCleanFragment.this.mScanProcessor.cancelScan();
                CleanMasterStatHelper.WeChat.recordScanOp(AppCleanFragment.this.mStatCategory, "stop_scan");
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    /**
     * Slides the result header up from the root's height, then each visible row up from the list's
     * bottom, staggered by 70 ms. Example: with the list bottom at 1000 and a row top at 200, that
     * row starts 800 px down. Five rows give delays 0 to 280 and leave delay at 350, so the
     * collapse set starts 1850 ms later and runs 400 ms. It moves the wrapper back to 0 and
     * shrinks the result header's height to 0.
     */
    private void startShowInfoAnimation() {
        if (this.mScanningListView != null) {
            int delay = 0;
            getItemAnim(this.mResultHeadSizeView, 0, (float) this.mRootView.getHeight(), 0.0f).start();
            for (int i = 0; i < this.mScanningListView.getChildCount(); i++) {
                View childView = this.mScanningListView.getChildAt(i);
                float from = (float) (this.mScanningListView.getBottom() - childView.getTop());
                // Set before start so a row waiting out its start delay is already off-screen
                // rather than at its final place.
                childView.setTranslationY(from);
                getItemAnim(childView, delay, from, 0.0f).start();
                delay += 70;
            }
            // Animates the layout height; the view is hidden once the height reaches zero
            IntProperty<View> HEIGHT_PROPERTY = new IntProperty<View>("height") {

                @Override
                public Integer get(View object) {
                    ViewGroup.LayoutParams lp = object.getLayoutParams();
                    // A view without layout params reads as height 0.
                    return lp == null ? 0 : Integer.valueOf(lp.height);
                }

                @Override
                public void setValue(View object, int value) {
                    ViewGroup.LayoutParams lp = object.getLayoutParams();
                    if (lp != null) {
                        lp.height = value;
                        object.setLayoutParams(lp);
                        // 8 is View.GONE and 0 is View.VISIBLE, so the header drops out of layout
                        // when fully collapsed.
                        if (value == 0) {
                            object.setVisibility(8);
                        } else {
                            object.setVisibility(0);
                        }
                    }
                }
            };
            this.mFinishAnimatorSet = new AnimatorSet();
            this.mFinishAnimatorSet.playTogether(ObjectAnimator.ofFloat(this.mLvWrapper, "translationY", this.mLvWrapper.getTranslationY(), 0.0f), ObjectAnimator.ofInt(this.mResultHeadSizeView, HEIGHT_PROPERTY, this.mResultHeadSizeView.getHeight(), 0));
            this.mFinishAnimatorSet.setDuration(400L);
            this.mFinishAnimatorSet.setStartDelay((long) (delay + 1500));
            this.mFinishAnimatorSet.setInterpolator(new SmoothInterpolator());
            this.mFinishAnimatorSet.start();
        }
    }

    /**
     * Finishes at once when no scan runs. During a scan it asks first, using the dialog texts of
     * the current cleaner type. On confirm, isForceExit is set before finish so the cancel's
     * completion does not start a clean.
     */
    private void tryToFinish() {
        if (!this.mScanProcessor.isScanning()) {
            this.mActivity.finish();
            return;
        }
        Resources res = this.mActivity.getResources();
        AppCleanerConfig config = this.mAppCleanerType.getConfig();
        ConfirmDialogHelper.showConfirmDialog(this.mActivity, res.getString(config.getDialogTitle()), res.getString(config.getDialogMsg()), res.getString(config.getDialogCancel()), res.getString(config.getDialogOk()), new ConfirmDialogHelper.ConfirmDialogListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                CleanMasterStatHelper.WeChat.recordScanOp(AppCleanFragment.this.mStatCategory, "back");
                AppCleanFragment.this.mScanProcessor.cancelScan();
                AppCleanFragment.this.isForceExit = true;
                AppCleanFragment.this.mActivity.finish();
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    /**
     * Shared end point for both a finished and a canceled scan; ignored when the activity is no
     * longer alive. Only the back-press exit sets isForceExit, so a cancel from the stop button
     * still leads to startClean here.
     */
    @UiThread
    public void notifyScanFinished() {
        if (ActivityUtils.isActivityAlive(this.mActivity)) {
            this.mStopPanel.setVisibility(8);
            this.mAdapter.notifyDataSetChanged();
            if (!this.isForceExit) {
                this.mScanProcessor.startClean();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCleanerActivity whose current processor is a
        // WeChatQQScanProcessor, or these casts throw. This runs before onCreateView, which reads
        // resources through mActivity.
        this.mActivity = (AppCleanerActivity) activity;
        this.mActivity.setOnBackPressedListener(this);
        this.mScanProcessor = (WeChatQQScanProcessor) this.mActivity.getCurrentProcessor();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press; leaving is decided by tryToFinish.
        tryToFinish();
        return true;
    }

    @Override
    public void onCleanProcess(final long... values) {
        // Posted to the UI thread; values must hold at least one element, and values[0] is the
        // size shown in the header.
        UiThreadUtils.runOnUiThread(this.mActivity, new Runnable() {

            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(AppCleanFragment.this.mActivity) && AppCleanFragment.this.mAdapter != null) {
                    AppCleanFragment.this.mHeaderSizeView.setFileSize(values[0]);
                    // Only the scan-and-clean adapter gets the light size refresh; other adapters
                    // are left as they are.
                    if (AppCleanFragment.this.mAdapter instanceof ScanAndCleanAdapter) {
                        ((ScanAndCleanAdapter) AppCleanFragment.this.mAdapter).updateSizeOnly();
                    }
                }
            }
        });
    }

    @Override
    public void onCleanStarted() {
        UiThreadUtils.runOnUiThread(this.mActivity, new Runnable() {

            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(AppCleanFragment.this.mActivity) || AppCleanFragment.this.mAdapter == null) {
                    Resources res = AppCleanFragment.this.mActivity.getResources();
                    // Once cleaning starts the summary shows the cleaning text and the stop panel
                    // is hidden.
                    AppCleanFragment.this.mHeaderSizeView.setSummaryText(res.getString(R.string.appcleaner_main_cleaning));
                    AppCleanFragment.this.mStopPanel.setVisibility(8);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the stop button is handled; it reaches here because onCreateView registers this
        // fragment as its listener.
        if (v.getId() == R.id.stop) {
            showStopDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("AppCleanerTag", "onCreateView");
        // Inflated without a parent; the header's width is match-parent (-1) and its height is a
        // fixed dimension.
        this.mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_appcleaner_scanning_layout, (ViewGroup) null);
        View headView = inflater.inflate(R.layout.appcleaner_file_size_layout, (ViewGroup) null, false);
        Resources res = this.mActivity.getResources();
        headView.setLayoutParams(new AbsListView.LayoutParams(-1, res.getDimensionPixelSize(R.dimen.app_cleaner_main_scan_size_h)));
        this.mScanningListView = (ListView) this.mRootView.findViewById(R.id.lv_scan_clean);
        // 2 is View.OVER_SCROLL_NEVER.
        this.mScanningListView.setOverScrollMode(2);
        this.mScanningListView.addHeaderView(headView);
        this.mLvWrapper = (ViewGroup) this.mRootView.findViewById(R.id.lv_wrapper);
        this.mHeaderSizeView = (FileSizeView) headView.findViewById(R.id.fsv_header);
        this.mHeaderSizeView.setFileSize(0);
        this.mHeaderSizeView.setMainColor(this.mAppCleanerType.getConfig().getMainColorResId());
        // Inflated against the root only for its layout params and not attached; onShowInformation
        // adds it later.
        this.mResultHeadSizeView = (FileSizeView) inflater.inflate(R.layout.appcleaner_file_size_layout, this.mRootView, false);
        this.mResultHeadSizeView.setMainColor(this.mAppCleanerType.getConfig().getMainColorResId());
        this.mResultHeadSizeView.setFileSize(0);
        // Any scroll state change turns clipping back on for the list, its wrapper and the root.
        this.mScanningListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (AppCleanFragment.this.mScanningListView != null) {
                    AppCleanFragment.this.mScanningListView.setClipChildren(true);
                    AppCleanFragment.this.mRootView.setClipChildren(true);
                    AppCleanFragment.this.mLvWrapper.setClipChildren(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.mStopPanel = this.mRootView.findViewById(R.id.fl_stop_panel);
        this.mRootView.findViewById(R.id.stop).setOnClickListener(this);
        return this.mRootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the scan and any pending collapse so neither keeps working on a destroyed
        // fragment.
        super.onDestroy();
        Log.i("AppCleanerTag", "onDestroy: AppCleanFragment = " + this.mAppCleanerType);
        WeChatQQScanProcessor weChatQQScanProcessor = this.mScanProcessor;
        if (weChatQQScanProcessor != null) {
            weChatQQScanProcessor.cancelScan();
        }
        AnimatorSet animatorSet = this.mFinishAnimatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onResume() {
        // Refreshes the deep-clean size and redraws the list each time the screen returns to the
        // front.
        super.onResume();
        WeChatQQScanProcessor weChatQQScanProcessor = this.mScanProcessor;
        if (weChatQQScanProcessor != null) {
            weChatQQScanProcessor.updateDeepCleanSizeIfNeed();
        }
        BaseAdapter baseAdapter = this.mAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanCanceled() {
        Log.i("AppCleanerTag", "onScanCanceled ");
        notifyScanFinished();
    }

    @Override
    public void onScanFinished() {
        Log.i("AppCleanerTag", "onScanFinished");
        notifyScanFinished();
    }

    @Override
    public void onShowInformation() {
        // Posted to the UI thread and skipped if the activity is gone. It removes the scanning
        // header and shifts the wrapper down by the result-head height. The result header is added
        // to the root at that same height, so the list sits just below it.
        UiThreadUtils.runOnUiThread(this.mActivity, new Runnable() {

            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(AppCleanFragment.this.mActivity)) {
                    Resources res = AppCleanFragment.this.mActivity.getResources();
                    AppCleanFragment.this.mScanningListView.removeHeaderView(AppCleanFragment.this.mHeaderSizeView);
                    AppCleanFragment.this.mLvWrapper.setTranslationY((float) ((int) res.getDimension(R.dimen.appcleaner_main_result_head_h)));
                    AppCleanFragment.this.mResultHeadSizeView.setVisibility(0);
                    AppCleanFragment.this.mResultHeadSizeView.setSummaryText(res.getString(AppCleanFragment.this.mAppCleanerType.getConfig().getResultSummaryResId()));
                    AppCleanFragment.this.mResultHeadSizeView.setFileSize(AppCleanFragment.this.mScanProcessor.getTotalSize());
                    AppCleanFragment.this.mActivity.hideActionBar();
                    ViewGroup.LayoutParams lp = AppCleanFragment.this.mResultHeadSizeView.getLayoutParams();
                    lp.height = (int) res.getDimension(R.dimen.appcleaner_main_result_head_h);
                    AppCleanFragment.this.mResultHeadSizeView.setLayoutParams(lp);
                    AppCleanFragment.this.mRootView.addView(AppCleanFragment.this.mResultHeadSizeView);
                    View number = AppCleanFragment.this.mResultHeadSizeView.findViewById(R.id.tv_number);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) number.getLayoutParams();
                    params.topMargin = 0;
                    // 13 is RelativeLayout.CENTER_IN_PARENT, centering the number inside the
                    // result header.
                    params.addRule(13);
                    number.setLayoutParams(params);
                    AppCleanFragment appCleanFragment = AppCleanFragment.this;
                    appCleanFragment.mAdapter = appCleanFragment.mScanProcessor.getInformationAdapter(appCleanFragment.mActivity);
                    AppCleanFragment.this.mScanningListView.setAdapter(AppCleanFragment.this.mAdapter);
                    // An alpha 1 to 1 animation leaves the rows unchanged; its start runs
                    // startShowInfoAnimation and its end turns clipping back on.
                    AppCleanFragment.this.mScanningListView.setLayoutAnimation(new LayoutAnimationController(new AlphaAnimation(1.0f, 1.0f)));
                    AppCleanFragment.this.mScanningListView.setBackgroundColor(res.getColor(R.color.color_appcleaner_main_bg));
                    AppCleanFragment.this.mScanningListView.setLayoutAnimationListener(new AnimationListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (AppCleanFragment.this.mScanningListView != null) {
                                AppCleanFragment.this.mScanningListView.setClipChildren(true);
                                AppCleanFragment.this.mRootView.setClipChildren(true);
                                AppCleanFragment.this.mLvWrapper.setClipChildren(true);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            AppCleanFragment.this.startShowInfoAnimation();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUiDataChanged() {
        BaseAdapter baseAdapter = this.mAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("AppCleanerTag", "onViewCreated");
        // Without a processor no adapter is set and no scan starts.
        if (this.mScanProcessor == null) {
            return;
        }
        // The adapter is set before startScan so progress has a list to show in.
        this.mAdapter = this.mScanProcessor.getScanAndCleanAdapter();
        this.mScanningListView.setAdapter(this.mAdapter);
        this.mScanProcessor.startScan();
    }

    @Override
    public void showToast(String msg) {
        if (ActivityUtils.isActivityAlive(this.mActivity)) {
            AppLabelHelper.showToast(this.mActivity, msg);
        }
    }

    @Override
    public void updateScanPath(String path) {
        // Updates arriving after the activity is gone are dropped.
        if (ActivityUtils.isActivityAlive(this.mActivity)) {
            this.mHeaderSizeView.setSummaryText(this.mActivity.getResources().getString(R.string.hints_deepclean_scanning, path));
        }
    }

    @Override
    public void updateScanSize(long size) {
        // Writes to the scanning header only, so after onShowInformation swaps headers these size
        // updates no longer reach the screen.
        if (ActivityUtils.isActivityAlive(this.mActivity)) {
            this.mHeaderSizeView.setFileSize(size);
        }
    }
}
