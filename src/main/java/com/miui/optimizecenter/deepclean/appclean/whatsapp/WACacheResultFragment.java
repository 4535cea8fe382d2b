/*
 * Shows how much WhatsApp cache was cleaned and appends an ad card below the result when a
 * matching ad arrives. initData reads the cache size from the activity-scoped WhatsAppViewModel.
 * It then observes the activity-scoped WhatsAppAd LiveData with the view lifecycle owner, so ad
 * updates stop when the view is destroyed. needInAnim returning true turns on the slide-up entry
 * animation of LifecycleBaseFragment.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import format.FileSizeFormatter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.information.model.GlobalAdBean;

import actionbar.ActionBarUtils;

import app.ads.WhatsAppAd;
import com.miui.optimizecenter.R;

public class WACacheResultFragment extends LifecycleBaseFragment {
    private TextView mResultTv;
    private ViewGroup rootView;

    public static WACacheResultFragment getInstance() {
        return new WACacheResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.CleanerFragmentTheme);
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wa_cache_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The action bar is configured only when the host is WhatsappCleanerActivity; other hosts
        // skip this step.
        if (getActivity() instanceof WhatsappCleanerActivity) {
            ActionBarUtils.configure(((WhatsappCleanerActivity) getActivity()).getActionBar());
        }
        rootView = view.findViewById(R.id.wa_cache_result_root);
        mResultTv = view.findViewById(R.id.wa_cache_result_text);
        initData();
    }

    @Override
    protected boolean needInAnim() {
        return true;
    }

    private void initData() {
        //显示广告
        WhatsAppViewModel viewModel = new ViewModelProvider(requireActivity()).get(WhatsAppViewModel.class);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        WhatsAppAd whatsAppAd = viewModelProvider.get(WhatsAppAd.class);
        whatsAppAd.getLiveBean().observe(getViewLifecycleOwner(), new Observer<GlobalAdBean>() {
            @Override
            public void onChanged(GlobalAdBean adBean) {
                addGlobalAdView(adBean);
            }
        });
        // The size is formatted into the text before cleanCacheSize is called, so the message
        // shows the value read first. Swapping these two lines would display whatever the size is
        // after that call.
        mResultTv.setText(getString(R.string.wa_cache_cleaned, FileSizeFormatter.format(getActivity(), viewModel.getMainProcessor().getCacheSize())));
        viewModel.getMainProcessor().cleanCacheSize();
    }

    private void addGlobalAdView(GlobalAdBean globalAdBean) {
        // Beans without a native ad, or for any other placement id, are ignored.
        if (globalAdBean.nativeAd == null) {
            return;
        }
        if (!"1.368.1.15".equals(globalAdBean.placeId)) {
            return;
        }
        //广告关闭，移除原有广告view
        if (globalAdBean.isClosed()) {
            // Any child past the first is treated as the ad card, and only the child at index 1 is
            // removed.
            if (rootView != null && rootView.getChildCount() > 1) {
                rootView.removeViewAt(1);
            }
        } else {
            // If a card is already present, the new bean is skipped, so repeated emissions never
            // stack cards.
            if (rootView.getChildCount() > 1) {
                return;
            }
            View adView = LayoutInflater.from(rootView.getContext()).inflate(globalAdBean.getLayoutId(), rootView, false);
            adView.setBackgroundResource(R.drawable.wa_ad_card_bg);
            globalAdBean.bindView(0, adView, rootView.getContext());
            rootView.addView(adView);
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.requestLayout();
                }
            }, 500);
        }
    }
}
