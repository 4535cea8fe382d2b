/*
 * Shows the WhatsApp scan result list, slides it up into view and then, if the user has neither
 * created the home-screen shortcut nor turned off its prompt, offers a dialog to create one. The
 * fragment takes the WhatsAppViewModel scoped to the host activity, so its WAMainProcessor is the
 * same one the activity and sibling fragments use. It registers itself as that processor's IAdView
 * and builds the adapter from the processor's information data. Ad beans from the activity's
 * WhatsAppSecondaryAd LiveData are added to or removed from the adapter, and the processor calls
 * refreshAd or refreshResult to push new data. Tapping clear in the list opens the cache clear
 * fragment.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.WhatsAppSecondaryAd;
import util.ActivityUtils;
import app.util.AppLabelHelper;
import app.util.WindowInsetsHelper;

import com.miui.cleaner.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.shortcut.WhatsappShortcut;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IAdView;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.WaMainItemDecoration;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.WaResultAdapter;
import com.miui.optimizecenter.information.model.GlobalAdBean;

import interpolator.ShowInterpolator;

import android.animation.AnimatorListenerAdapter;

import actionbar.ActionBarUtils;

import miuix.appcompat.app.AlertDialog;

public class WaResultFragment extends LifecycleBaseFragment implements IAdView {
    private static final int LIST_ANIM_DURATION = 600;
    private WhatsappCleanerActivity mActivity;
    private RecyclerView mResultRecyclerView;
    private WhatsAppViewModel mViewModel;
    private WaResultAdapter mWaResultAdapter;
    /**
     * Becomes false when the no-more-hint box is ticked; the cancel button stores it as the
     * shortcut-dialog flag, so a ticked box keeps the prompt from coming back.
     */
    private boolean isNeedDialog = true;
    /**
     * Called by the adapter's clear action; adds the cache clear fragment under the cache-scan
     * tag, and does nothing while the host activity is finishing or destroyed.
     */
    private WaResultAdapter.onClickClearCallback clickClearCallback = new WaResultAdapter.onClickClearCallback() {
        @Override
        public void onClickClear(Context context) {
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed())
                WaCacheClearFragment.getInstance().addToActivity(mActivity, WhatsappCleanerActivity.FRAGMENT_TAG_CACHE_SCAN);
        }
    };

    /**
     * Returns a new fragment on every call, not a shared one.
     */
    public static WaResultFragment getInstance() {
        return new WaResultFragment();
    }

    /**
     * Builds the shortcut dialog from wa_dialog_layout. Cancel saves isNeedDialog as the dialog
     * flag. Create clears that flag, creates the shortcut, records it as enabled and shows a
     * rename hint toast. Both buttons report which one was chosen.
     */
    private void showAddShortcutDialog() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.wa_dialog_layout, null);
        AlertDialog create = new AlertDialog.Builder(mActivity).setPositiveButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WhatsappSetting instance = WhatsappSetting.getInstance(mActivity);
                instance.editor().setShortcutDialogEnabled(isNeedDialog).asyncCommit();
                CleanMasterStatHelper.WhatsApp.reportShortcutDialogStat("dialog_shortcut_cancel");
            }
        }).setNegativeButton(mActivity.getResources().getString(R.string.create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WhatsappSetting instance = WhatsappSetting.getInstance(mActivity);
                instance.editor().setShortcutDialogEnabled(false).asyncCommit();
                // The shortcut is configured with its label resource name, target activity and
                // icon before createShortcut uses it.
                WhatsappShortcut.init("com.miui.cleaner:string/global_wa_clean_icon_text", WhatsappCleanerActivity.class.getName(), R.mipmap.icon);
                WhatsappShortcut.createShortcut(mActivity);
                instance.editor().setShortcutEnabled(true).asyncCommit();
                AppLabelHelper.showToast(mActivity, R.string.global_wa_clean_icon_rename_text);
                CleanMasterStatHelper.recordCountEvent("whatsapp", "add_shortcut");
                CleanMasterStatHelper.WhatsApp.reportShortcutDialogStat("dialog_shortcut_add");
            }
        }).setView(inflate).create();
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.cb_no_more_hint);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: ticking the box sets isNeedDialog to false, and unticking sets it back
                // to true.
                isNeedDialog = !checkBox.isChecked();
            }
        });
        // The dialog is shown only while the activity window is still live, because the animation
        // end that calls this may fire after the user has left.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            create.show();
        }
    }

    /**
     * Slides the list from 1543 px below its place up to 0 over 600 ms. When the slide ends, the
     * shortcut dialog appears only if no shortcut is recorded and the prompt is still enabled.
     * With the stored defaults (shortcut false, prompt true) both hold on first use.
     */
    private void startShowAnim() {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mResultRecyclerView, "translationY", 1543.0F, 0.0F);
        ofFloat.setDuration(600);
        ofFloat.setInterpolator(new ShowInterpolator());
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WhatsappSetting instance = WhatsappSetting.getInstance(mActivity);
                if (!instance.isShortcutEnabled() && instance.isShortcutDialogEnabled())
                    showAddShortcutDialog();
            }
        });
        ofFloat.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a WhatsappCleanerActivity; any other context throws ClassCastException
        // here.
        mActivity = (WhatsappCleanerActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.WhatsappTheme);
    }

    @Nullable
    @Override
    public View onInflateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_wa_scan_result, container, false);
        WindowInsetsHelper.applyInsets(inflate, getContext());
        mResultRecyclerView = inflate.findViewById(R.id.recyclerview_result);
        ActionBarUtils.applyStyle(mActivity.getActionBar());
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the detail data each time the fragment resumes; mViewModel is set in
        // onViewCreated, which runs before onResume.
        mViewModel.getMainProcessor().loadResultDetailData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity so this fragment shares the processor with
        // WhatsappCleanerActivity.
        mViewModel = new ViewModelProvider(requireActivity()).get(WhatsAppViewModel.class);
        ((WhatsAppSecondaryAd) new ViewModelProvider(mActivity).get(WhatsAppSecondaryAd.class)).getLiveBean().observe(getViewLifecycleOwner(), new Observer<GlobalAdBean>() {
            @Override
            public void onChanged(GlobalAdBean globalAdBean) {
                // A closed ad bean is taken out of the list and any other bean is inserted.
                // LiveData delivers only once the view lifecycle is started, after this method has
                // assigned mWaResultAdapter.
                if (globalAdBean.isClosed()) {
                    mWaResultAdapter.removeGlobalAdBean(globalAdBean);
                } else {
                    mWaResultAdapter.addGlobalAdBean(globalAdBean);
                }
            }
        });
        // Lets the processor call refreshAd and refreshResult back on this fragment.
        mViewModel.getMainProcessor().setAdView(this);
        mWaResultAdapter = new WaResultAdapter(mViewModel.getMainProcessor().getInformationData());
        mWaResultAdapter.setOnClickClearCallback(clickClearCallback);
        WaMainItemDecoration waMainItemDecoration = new WaMainItemDecoration(0, getResources().getDimensionPixelOffset(R.dimen.clean_master_child_item_space));
        mResultRecyclerView.addItemDecoration(waMainItemDecoration);
        mResultRecyclerView.setAdapter(mWaResultAdapter);
        // The slide-in starts after the adapter is attached, and its end triggers the shortcut
        // prompt check.
        startShowAnim();
    }

    @Override
    public void refreshAd() {
        // Both refresh paths rebuild the adapter from the processor's current information data.
        // They do nothing once the activity is no longer alive, or before onViewCreated has
        // created the adapter.
        if (ActivityUtils.isAlive(mActivity) && mWaResultAdapter != null) {
            mWaResultAdapter.refreshData(mViewModel.getMainProcessor().getInformationData());
        }
    }

    @Override
    public void refreshResult() {
        if (ActivityUtils.isAlive(mActivity) && mWaResultAdapter != null) {
            mWaResultAdapter.refreshData(mViewModel.getMainProcessor().getInformationData());
        }
    }
}
