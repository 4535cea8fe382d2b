/*
 * Runs the WhatsApp cache cleanup screen. When the view is created it posts a three-second timer
 * that adds WACacheResultFragment, while the main processor of the activity-scoped
 * WhatsAppViewModel scans and cleans. If that processor already reports a created group, cleaning
 * starts at once. Otherwise iwaView is attached and the scan starts; onStartScan then creates the
 * group and showScanFinished starts the clean. The timer does not wait for scan or clean progress.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import com.miui.optimizecenter.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ads.WhatsAppAd;

import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IWAView;

public class WaCacheClearFragment extends LifecycleBaseFragment {
    private WhatsAppViewModel mViewModel;
    private View mRootView;
    /**
     * Kept in a field so onDestroyView can cancel the same instance that initUI posts.
     */
    private final Runnable delayRunnable = () -> showCacheFinishFragment();


    public static WaCacheClearFragment getInstance() {
        return new WaCacheClearFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_OptimizeMIUI_NoAnimation);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending timer so the result fragment is not added after this view is gone.
        mRootView.removeCallbacks(delayRunnable);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wa_cache_clear, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mRootView = rootView;
        initUI();
        initData();
    }

    private void initData() {
        // Both view models are scoped to the activity, so the processor's state is shared with
        // other fragments of the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(WhatsAppViewModel.class);

        WhatsAppAd mAd = new ViewModelProvider(requireActivity()).get(WhatsAppAd.class);
        mAd.startWithOwner(this);

        // A group already exists, so the scan is skipped and the view callback is not attached.
        if (mViewModel.getMainProcessor().isCreateGroup()) {
            mViewModel.getMainProcessor().startClean(getActivity());
            return ;
        }

        mViewModel.getMainProcessor().setView(iwaView);
        mViewModel.getMainProcessor().startScan(getActivity());
    }


    private void initUI() {
        mRootView.postDelayed(delayRunnable, 3000);
    }

    private void showCacheFinishFragment() {
        WACacheResultFragment.getInstance().addToActivity(getActivity(), "whatsapp_cache_result_fragment");
    }

    private final IWAView iwaView = new IWAView() {

        @Override
        public void showScanningPath(String path) {
        }

        @Override
        public void showScannedSize(long size) {

        }

        @Override
        public void onStartClean() {

        }

        @Override
        public void refreshUi() {

        }

        @Override
        public void showInformation() {

        }

        @Override
        public void onStartScan() {
            mViewModel.getMainProcessor().createGroup();
        }

        @Override
        public void showScanFinished() {
            // The scan can finish while the host activity is finishing or destroyed, and then
            // cleaning is not started.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            mViewModel.getMainProcessor().startClean(getActivity());
        }
    };
}
