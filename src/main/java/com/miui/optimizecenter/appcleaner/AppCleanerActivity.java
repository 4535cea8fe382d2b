/*
 * Runs the deep-clean screen for either the QQ or the WeChat cleaning type, chosen from a
 * deep-link path or the launch action and otherwise defaulting to WeChat. onCreate inflates the
 * layout and hands off to onCreateImpl, which picks a scan processor, builds the action bar, adds
 * an AppCleanFragment as the processor's scan view, loads information data under the processor's
 * stat category and records the entry channel. onNewIntent repeats that setup with the new intent.
 * Information callbacks from the base activity are forwarded to the current processor, which
 * onDestroy releases and clears.
 */
package com.miui.optimizecenter.appcleaner;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.miui.cleaner.R;
import com.miui.cleaner.widget.ActionBar;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.appcleaner.scan.BaseScanProcessor;
import com.miui.optimizecenter.appcleaner.scan.WeChatQQScanProcessor;
import com.miui.optimizecenter.appcleaner.wechat.AppCleanFragment;
import app.util.IntentUtils;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;
import settings.CleanMasterSettings;
import app.util.AppLabelHelper;
import com.miui.optimizecenter.utils.NotchScreenUtils;

import java.util.HashMap;
import java.util.List;

public class AppCleanerActivity extends InformationBaseActivity implements ActionBar.ActionBarListener {
    private static final String TAG = "AppCleanerTag";

    public static final String KEY_ENTER_WAY = "enterWay";
    public static final String KEY_ENTER_WAY_HOME_PAGE = "enter_homepage_way";

    public static class FragmentTag {
        public static final String TAG_RESULT = "resultFragment";
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    private ActionBar mActionBar;
    private OnBackPressedListener mOnBackPressedListener;

    /**
     * Processors keyed by cleaning type; initProcessor falls back to a new WeChatQQScanProcessor
     * when the type has no entry, and onDestroy removes the current type's entry.
     */
    private HashMap<AppCleanerType, BaseScanProcessor> mProcessors = new HashMap<>();
    private BaseScanProcessor mCurrentProcessor;
    private String mStatCategory;

    /**
     * Sets only the root's top padding, to the adjusted margin minus the default dimension, and
     * keeps its other paddings; for example a default of 24 and an adjusted 40 give a top padding
     * of 16.
     */
    private void adapterNotchScreenIfNeed() {
        if (NotchScreenUtils.hasNotch()) {
            int topMarginID = R.dimen.cleaner_status_bar_margin_top;
            int defaultMargin = (int) getResources().getDimension(topMarginID);
            int topMargin = NotchScreenUtils.adjustTopMargin(this, defaultMargin);

            // Push the content down only by the extra space the notch needs
            if (topMargin != defaultMargin) {
                View rootView = findViewById(R.id.root);
                int paddingLeft = rootView.getPaddingLeft();
                int paddingRight = rootView.getPaddingRight();
                int paddingBottom = rootView.getPaddingBottom();
                rootView.setPadding(paddingLeft, topMargin - defaultMargin,
                        paddingRight, paddingBottom);
            }
        }
    }

    /**
     * A deep-link type wins; otherwise the QQ action selects QQ and any other action selects
     * WeChat. Choosing WeChat also marks its label as shown and turns WeChat auto scan off before
     * the processor is initialised with this activity.
     */
    private void initProcessor(Intent intent) {
        AppCleanerType type = parseDeepLink(intent);
        if (type == null) {
            // equals is called on the constant, so a null action takes the WeChat branch.
            type = "miui.intent.action.GARBAGE_DEEPCLEAN_QQ".equals(intent.getAction()) ?
                    AppCleanerType.APP_QQ : AppCleanerType.APP_WECHAT;
        }

        if (type == AppCleanerType.APP_WECHAT) {
            AppLabelHelper.markShown(this, "key_wechat_time_garbage_cleanup");
            CleanMasterSettings.getInstance(this).setWechatAutoScan(false, 0L);
        }
        mCurrentProcessor = mProcessors.get(type);
        if (mCurrentProcessor == null) {
            mCurrentProcessor = new WeChatQQScanProcessor(type, null);
        }
        mCurrentProcessor.initProcessor(this);
    }

    private void initView() {
        adapterNotchScreenIfNeed();

        // One title resource from the type's config feeds both the window title and the action
        // bar's large title.
        int strRes = mCurrentProcessor.getAppCleanType().getConfig().getActivityTitle();
        setTitle(strRes);

        mActionBar = (ActionBar) findViewById(R.id.abc_action_bar);
        mActionBar.setLargeTitleVisible(true);
        mActionBar.setActionBarEventListener(this);
        mActionBar.setTitle(getResources().getString(strRes));
        // Only WeChat shows the settings entry; INVISIBLE hides it but keeps its layout space.
        mActionBar.setSettingsVisible(mCurrentProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT ? View.VISIBLE : View.INVISIBLE);
        mActionBar.setLargeTitleBackgroundColor(Color.TRANSPARENT);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AppCleanFragment fragment = new AppCleanFragment();
        // The fragment is registered as the processor's scan view and given the config's scan type
        // before the transaction commits.
        mCurrentProcessor.setScanView(fragment);
        Bundle args = new Bundle();
        args.putInt("scanType", mCurrentProcessor.getAppCleanType().getConfig().getScanType());
        fragment.setArguments(args);
        transaction.add(R.id.main_content_container, fragment);
        transaction.commit();
    }

    /**
     * The order matters: the processor must exist before the stat category and the view are read
     * from it, and mStatCategory must be set before loadData and reportStat use it.
     */
    private void onCreateImpl(Intent intent) {
        Log.i(TAG, "onCreateImpl");
        initProcessor(intent);
        mStatCategory = mCurrentProcessor.getAppCleanType().getConfig().getStatCategory();
        initView();
        InformationDataManager.getInstance().loadData(this, mStatCategory);
        reportStat(intent);
    }

    /**
     * Returns QQ only for a data URI whose path is exactly "/deepclean/qq"; a null intent, missing
     * data or any other path yields null, so the caller falls back to the action.
     */
    private AppCleanerType parseDeepLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri oldUri = intent.getData();
        if (oldUri == null) {
            return null;
        }

        String path = oldUri.getPath();
        Log.i(TAG, "parseDeepLink: " + path);
        if (!TextUtils.isEmpty(path) &&
                TextUtils.equals(path, "/deepclean/qq")) {
            return AppCleanerType.APP_QQ;
        }

        return null;
    }

    /**
     * The channel comes from the enterWay extra, or from enter_homepage_way when that is empty,
     * and is recorded under the current stat category.
     */
    private void reportStat(Intent intent) {
        String channel = intent.getStringExtra(KEY_ENTER_WAY);
        if (TextUtils.isEmpty(channel)) {
            channel = IntentUtils.getStringExtra(intent, KEY_ENTER_WAY_HOME_PAGE);
        }
        CleanMasterStatHelper.WeChat.recordChannel(mStatCategory, channel);
    }

    public BaseScanProcessor getCurrentProcessor() {
        return this.mCurrentProcessor;
    }

    /**
     * Any type other than WeChat gets the ".qq" suffix.
     */
    @Override
    protected String getPageName() {
        if (mCurrentProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT) {
            return super.getPageName().concat(".wechat");
        }
        return super.getPageName().concat(".qq");
    }

    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.setLargeTitleVisible(false);
        }
    }

    /**
     * The forwarded callbacks check for null because onDestroy clears the processor.
     */
    @Override
    public void notifyAdapterDataSetChanged() {
        if (mCurrentProcessor != null) {
            mCurrentProcessor.notifyUiDataChanged();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * The default back handling runs only when a registered listener returns false, meaning it did
     * not consume the event.
     */
    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener != null &&
                !mOnBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_deep_clean_wechat);
        onCreateImpl(getIntent());
    }

    /**
     * Releases the processor, drops its map entry by type, then clears the reference so later
     * forwarded callbacks do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy AC Activity");
        mCurrentProcessor.release();
        mProcessors.remove(mCurrentProcessor.getAppCleanType());
        mCurrentProcessor = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the full setup, so the processor, title, fragment and stat reporting follow the
        // new intent.
        onCreateImpl(intent);
    }

    @Override
    public void onSettingsClick() {
        // The settings screen is opened by action string for both types, but the settings click is
        // counted only for WeChat.
        startActivity(new Intent("com.miui.securitycenter.action.APP_GARBAGE_CLEANUP_SETTINGS"));
        if (mCurrentProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT) {
            CleanMasterStatHelper.recordCountEvent("wechat", "wechat_settings");
        }
    }

    @Override
    public void removeModel(BaseModel model) {
        if (mCurrentProcessor != null) {
            mCurrentProcessor.removeInformationModel(model);
        }
    }

    @Override
    public void resetHotNews(BaseModel model, List<BaseModel> otherList,
                             List<BaseModel> modelList) {
        if (mCurrentProcessor != null) {
            mCurrentProcessor.resetHotNews(model, otherList, modelList);
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one, and null removes it.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }
}
