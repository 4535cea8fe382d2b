/*
 * A ViewModel that keeps the latest Configuration in LiveData, plus flags for split mode and fold
 * state, and combines all three into one tablet-layout decision. Observers of configLiveData lay
 * out again when the value changes; fold changes re-post the same configuration only to wake them.
 * updatePadding and applyRootViewPadding then apply the action-bar style and the side padding that
 * this decision selects.
 */
package device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import actionbar.ActionBarUtils;
import app.util.PaddingDeviceUtils;

/**
 * The device state a BaseActivity lays itself out by: the current configuration, whether the
 * screen is a split pane, and the fold state. On a large screen that is not split (a tablet, or an
 * unfolded device) the content gets side padding and the tablet action bar style.
 */
public class DeviceViewModel extends ViewModel {
    /** Side padding of a tablet layout, as a part of the screen width on each side. */
    private static final float TABLET_PADDING_RATIO = 0.08f;
    /**
     * A smallestScreenWidthDp at or above this value counts as a large screen.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private final MutableLiveData<Configuration> configuration = new MutableLiveData<>();
    private boolean tabletSplitMode;
    private boolean folded;

    public LiveData<Configuration> configLiveData() {
        return configuration;
    }

    public void updateConfiguration(Configuration config) {
        // LiveData requires setValue to be called on the main thread, where it notifies observers
        // at once.
        configuration.setValue(config);
    }

    public void setTabletSplitMode(boolean splitMode) {
        tabletSplitMode = splitMode;
    }

    public boolean isTabletLayout() {
        Configuration config = configuration.getValue();
        // With no configuration yet, the answer is false. For example, smallestScreenWidthDp 800
        // with split mode and fold both off gives true.
        return config != null && !tabletSplitMode && !folded
                && config.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /** A translucent window needs a tablet pane; split panes show the one beside them through it. */
    public boolean isTranslucentSupported() {
        return isTabletLayout();
    }

    public boolean isTranslucentState() {
        return tabletSplitMode;
    }

    /** Fold changes come from a binder thread; the observers lay out again on the main thread. */
    public void onFoldStateChanged(boolean isFolded) {
        folded = isFolded;
        // postValue delivers the current value again on the main thread, so observers recompute
        // with the new fold flag.
        configuration.postValue(configuration.getValue());
    }

    public void updatePadding(ViewGroup content, androidx.appcompat.app.ActionBar actionBar) {
        if (isTabletLayout()) {
            ActionBarUtils.applyTabletStyle(actionBar);
        } else {
            ActionBarUtils.applyNormalStyle(actionBar);
        }
        if (content != null) {
            // Padding is applied in both cases, so leaving the tablet layout resets both sides to
            // 0.
            PaddingDeviceUtils.INSTANCE.setPaddingBoth(content, sidePadding(content.getResources()));
        }
    }

    public void applyRootViewPadding(View rootView) {
        if (rootView != null) {
            PaddingDeviceUtils.INSTANCE.setPaddingBoth(rootView, sidePadding(rootView.getResources()));
        }
    }

    private int sidePadding(Resources resources) {
        if (!isTabletLayout()) {
            return 0;
        }
        // On a screen 2560 px wide: 2560 * 0.08 = 204.8, truncated to 204 px on each side.
        return (int) (resources.getDisplayMetrics().widthPixels * TABLET_PADDING_RATIO);
    }
}
