/*
 * Serves as the common base for this app's activities, tying each one to a DeviceViewModel that
 * holds configuration, split, tablet and fold state and drives page padding and action-bar style.
 * onCreate stores the ad session source, registers a fold listener on multi-display devices, sets
 * up device state and reads the first padding values. Configuration changes are forwarded to the
 * view model, and its configuration live data calls configChange to reapply padding and
 * backgrounds. Outgoing intents pass through prepareStartIntent before launch, and onResume and
 * onPause record page statistics unless a subclass turns them off. Subclasses adjust behaviour
 * through the need* hooks and receive padding through updateExtraPagePadding.
 */
package com.miui.optimizecenter.common.base;

import actionbar.ActionBarUtils;
import device.DeviceViewModel;
import display.ImmersiveUtils;
import app.permission2.NotificationPermissionHelper;
import app.ads.core.AdSession;
import app.cleanup.state.TopStickViewOwner;
import app.util.DeviceUtils2;
import app.util.IntentUtils;
import app.util.PaddingDeviceUtils;
import app.util.SplitIntentHelper;
import app.util.WindowInsetsHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.FoldChangeListener;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AppCompatActivity;
import miuix.autodensity.AutoDensityAware;

public abstract class BaseActivity extends AppCompatActivity implements AutoDensityAware {
    public static final String INTENT_EXTRA_KEY_LEVEL = "level";
    private static final String TAG = "BaseActivity";
    /**
     * Created lazily by getDeviceViewModel; configChange reads it directly, which works because
     * that method only runs from the observer registered after the model was obtained.
     */
    DeviceViewModel mDeviceViewModel;
    /**
     * Set true in initDeviceState and false once setContentView(int) inflates rootView;
     * configChange pads rootView only while this is false.
     */
    protected boolean mWindowsBar;
    protected View rootView;
    private WeakFoldChangeListener mFoldChangeListener;
    /**
     * Cleared by disableReportPageEvent; while false, onResume and onPause skip the page start and
     * end records.
     */
    private boolean reportPageEvent = true;
    /**
     * Kept current by updatePaddingValues and onExtraPaddingChanged, and passed on to
     * updateExtraPagePadding.
     */
    public int miuixExtraHorizontalPadding = 0;
    public int miuixBasePadding = 0;

    /**
     * Package-level access to the private lazy getter, so the static WeakFoldChangeListener can
     * reach the view model of the activity it holds.
     */
    static DeviceViewModel viewModelOf(BaseActivity activity) {
        return activity.getDeviceViewModel();
    }

    /**
     * Does nothing unless padding adaptation is enabled. The configuration observer is registered
     * first, then the model receives a copy of the current configuration, so later changes to the
     * resources' own Configuration object do not alter the stored one, followed by the split-mode
     * flag.
     */
    private void initDeviceState() {
        if (!PaddingDeviceUtils.isEnabled()) {
            return;
        }
        DeviceViewModel deviceViewModel = getDeviceViewModel();
        deviceViewModel.configLiveData().observe(this, value -> configChange((Configuration) value));
        getDeviceViewModel().updateConfiguration(new Configuration(getResources().getConfiguration()));
        getDeviceViewModel().setTabletSplitMode(isTabletSpitModel());
        mWindowsBar = true;
        // The action-bar style is chosen only after the configuration and split flag have been
        // pushed into the model.
        if (getDeviceViewModel().isTabletLayout()) {
            ActionBarUtils.applyTabletStyle(getAppCompatActionBar());
        } else {
            ActionBarUtils.applyNormalStyle(getAppCompatActionBar());
        }
        applyLayoutFlags();
    }

    /**
     * On API 28 and above the window may draw into the display cutout area in every orientation;
     * older releases lack the field, so nothing changes there.
     */
    private void applyLayoutFlags() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * Only global builds take part: a non-empty sessionFrom extra is logged and stored in
     * AdSession, while a missing intent or an empty extra leaves the session untouched.
     */
    private void handleSessionFrom() {
        if (!miui.os.Build.IS_GLOBAL_BUILD) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String stringExtra = intent.getStringExtra("sessionFrom");
        if (!TextUtils.isEmpty(stringExtra)) {
            Log.i(TAG, getClass().getSimpleName() + ":" + stringExtra);
            AdSession.setSessionFrom(stringExtra);
        }
    }

    /**
     * Scoped to this activity through ViewModelProvider, so the same instance survives recreation
     * on a configuration change.
     */
    private DeviceViewModel getDeviceViewModel() {
        if (mDeviceViewModel == null) {
            mDeviceViewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        }
        return mDeviceViewModel;
    }

    /**
     * Changes the intent in place before launch: in split mode split flags are added, then a
     * resolvable intent gets a tracking id. An intent that cannot be resolved is only logged and
     * gets no tracking id, but the caller still launches it.
     */
    private void prepareStartIntent(Intent intent) {
        if (isTabletSpitModel()) {
            Log.i(TAG, "handleStartActivityIntent addMiuiSplitFlags");
            SplitIntentHelper.addMiuiSplitFlags(intent);
        }
        if (!IntentUtils.canResolve(this, intent)) {
            Log.e(TAG, "Intent not resolve!");
            return;
        }
        // 可以将跳转的intent记录
        CleanMasterStatHelper.Common.addTrackIdToIntent(intent);
    }

    /**
     * 更新padding值
     */
    private void updatePaddingValues() {
        // Re-read on every call, so both values follow the current resources and miuix state.
        miuixExtraHorizontalPadding = getExtraHorizontalPadding();
        miuixBasePadding = getResources().getDimensionPixelSize(R.dimen.page_base_padding);
        Log.i(TAG, "init  miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
    }

    /**
     * The model's updatePadding always runs; a subclass returning false from needChangePadding
     * stops right after it, skipping the background move and the rootView padding.
     */
    protected void configChange(Configuration configuration) {
        Log.d(TAG, "configChange");

        // 关键：在padding变化前更新padding值
        updatePaddingValues();

        ViewGroup viewGroup = findViewById(android.R.id.content);
        mDeviceViewModel.updatePadding(viewGroup, getAppCompatActionBar());
        if (!needChangePadding()) {
            return;
        }
        // With exactly one content child, that child's background moves up to the content frame so
        // it also covers the frame's padded area; the identity check keeps a repeated call from
        // moving it again.
        if (viewGroup != null && viewGroup.getChildCount() == 1) {
            View childAt = viewGroup.getChildAt(0);
            Drawable background = childAt.getBackground();
            if (background != null && childAt.getBackground() != viewGroup.getBackground()) {
                viewGroup.setBackground(background);
                childAt.setBackground((Drawable) null);
            }
        }
        // rootView is padded only when the layout was inflated through setContentView(int).
        if (!mWindowsBar) {
            getDeviceViewModel().applyRootViewPadding(rootView);
        }
    }

    public void disableReportPageEvent() {
        reportPageEvent = false;
    }

    /**
     * Page name for statistics; like getStatName it defaults to the fully qualified class name,
     * and subclasses may override either one on its own.
     */
    protected String getPageName() {
        return getClass().getName();
    }

    public String getStatName() {
        return getClass().getName();
    }

    public boolean isInternationalBuild() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Split mode is read from the current launch intent, so it changes only if that intent does.
     */
    public boolean isTabletSpitModel() {
        return WindowInsetsHelper.isSplitMode(getIntent());
    }

    /**
     * Declared final, so subclasses cannot skip it; every new configuration is forwarded to the
     * device view model.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.d("TAG", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        DeviceViewModel deviceViewModel = getDeviceViewModel();
        deviceViewModel.updateConfiguration(configuration);
    }

    /**
     * Runs after super.onCreate so the window and action bar exist. Translucency is applied only
     * on API 30 and above, and only for tablet layouts that support it. updatePaddingValues comes
     * last, after extra horizontal padding is enabled, so getExtraHorizontalPadding is read with
     * that setting in effect.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleSessionFrom();
        if (needAdapterFullScreenGestureLine()) {
            DeviceUtils2.checkNavigationBarAsync(this);
        }
        if (DeviceUtils2.isMultiDisplay()) {
            // The listener holds the activity only weakly, so the PaddingDeviceUtils singleton
            // does not keep it alive; onDestroy unregisters it.
            mFoldChangeListener = new WeakFoldChangeListener(this);
            PaddingDeviceUtils.INSTANCE.registerFoldListener(mFoldChangeListener);
        }
        if (Build.VERSION.SDK_INT >= 30 && getDeviceViewModel().isTranslucentSupported() && getDeviceViewModel().isTabletLayout()) {
            setTranslucent(getDeviceViewModel().isTranslucentState());
        }
        initDeviceState();
        if (this.isInternationalBuild()){
            NotificationPermissionHelper.requestNotificationPermission(this);
        }
        Log.d(TAG, "onCreate");
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(needApplyPaddingContent());
        // 初始化padding值
        updatePaddingValues();
    }

    @Override
    protected void onDestroy() {
        if (DeviceUtils2.isMultiDisplay() && mFoldChangeListener != null) {
            PaddingDeviceUtils.INSTANCE.unregisterFoldListener(mFoldChangeListener);
            mFoldChangeListener = null;
        }
        // Activities that own a top-stick view clear its data before destruction.
        if (this instanceof TopStickViewOwner) {
            ((TopStickViewOwner) this).setTopStickViewData(null);
        }
        super.onDestroy();
    }

    /**
     * Miuix callback with the new extra padding; the stored base padding is reused as is. Example:
     * padding 48 with base padding 16 leads to updateExtraPagePadding(48, 16).
     */
    @Override
    public void onExtraPaddingChanged(int padding) {
        super.onExtraPaddingChanged(padding);
        miuixExtraHorizontalPadding = padding;
        Log.i(TAG, " 回调 miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
        updateExtraPagePadding(miuixExtraHorizontalPadding, miuixBasePadding);
    }

    @Override
    protected void onPause() {
        // The page record ends before super.onPause, mirroring onResume, which starts it after
        // super.onResume.
        if (reportPageEvent) {
            CleanMasterStatHelper.recordPageEnd(getPageName());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportPageEvent) {
            CleanMasterStatHelper.recordPageStart(this, getPageName());
        }
        // Chooses between two system UI visibility flag sets according to immersive mode, and
        // reapplies them on every resume.
        if (ImmersiveUtils.isImmersive(getBaseContext())) {
            getWindow().getDecorView().setSystemUiVisibility(1024);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(9232);
        }
    }

    @Override
    public final void setContentView(int i) {
        // Inflated without a parent and kept in rootView, so configChange can pad it later.
        // Setting mWindowsBar to false hands padding to rootView, and the current configuration is
        // pushed to the model again before the view is set.
        rootView = LayoutInflater.from(this).inflate(i, (ViewGroup) null);
        mWindowsBar = false;
        getDeviceViewModel().updateConfiguration(new Configuration(getResources().getConfiguration()));
        setContentView(rootView);
    }

    @Override
    public void startActivity(Intent intent) {
        // Both start methods go through prepareStartIntent, so every launch from this activity
        // gets the same split flags and tracking id.
        prepareStartIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        prepareStartIntent(intent);
        super.startActivityForResult(intent, i);
    }

    /**
     * Default hooks: the navigation-bar check runs in onCreate, content padding is off,
     * configChange padding is on and auto density is on.
     */
    protected boolean needAdapterFullScreenGestureLine() {
        return true;
    }

    public boolean needApplyPaddingContent() {
        return false;
    }

    protected boolean needChangePadding() {
        return true;
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        return true;
    }

    /**
     * 提供更新方法供子类重写，参数由Activity提供
     * @param extraPadding Miuix库提供的额外padding
     * @param basePadding Activity的基础padding
     */
    public void updateExtraPagePadding(int extraPadding, int basePadding) {
    }

    /**
     * Looks the activity up on each fold callback; once the activity has been collected the event
     * is dropped, otherwise the new fold state goes to its view model.
     */
    private static class WeakFoldChangeListener extends FoldChangeListener {
        private WeakReference activityRef;

        public WeakFoldChangeListener(BaseActivity baseActivity) {
            activityRef = new WeakReference(baseActivity);
        }

        @Override
        public void onFoldChanged(boolean z) {
            BaseActivity baseActivity = (BaseActivity) activityRef.get();
            if (baseActivity != null) {
                BaseActivity.viewModelOf(baseActivity).onFoldStateChanged(z);
            }
        }
    }
}
