/*
 * Implements a title bar with back and settings buttons, a small title row and an optional large
 * title below it that slides away as content scrolls. onFinishInflate binds the child views and
 * then runs applyCompactPadding, which, unless the new-action-bar feature and large-title device
 * support are both on, hides the large title and locks its visibility. The host feeds scroll
 * offsets to onContentScrolled, which does nothing until onSizeChanged has set collapseDistance.
 * Clicks on the two buttons go to one ActionBarListener, and setTitle writes the same text to both
 * titles.
 */
package com.miui.cleaner.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.cleaner.R;

import views.ViewUtils;

import utils.DeviceUtils;
import app.util.DeviceUtils2;

public class ActionBar extends LinearLayout implements View.OnClickListener {

    private TextView firstTitle, secondTitle;
    private View backView, settingsView;
    private View largeTitleContainer;
    /**
     * Pixels the large title travels before it is fully collapsed; it stays 0 until the first
     * onSizeChanged, and while it is 0 onContentScrolled ignores scrolling.
     */
    private int collapseDistance = 0;
    private boolean largeTitleVisible = false;
    private ActionBarListener listener;
    /**
     * Once true, setLargeTitleVisible returns without effect, so the compact layout chosen by
     * applyCompactPadding cannot be undone.
     */
    private boolean paddingApplied;
    private View firstPanel;
    private int scrollOffset;

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The large title stays available only when both checks pass. Otherwise it is hidden before
     * the lock is set, because setting paddingApplied first would turn that setLargeTitleVisible
     * call into a no-op.
     */
    private void applyCompactPadding() {
        if (config.FeatureConfig.isNewActionBarEnabled() && DeviceUtils.supportsLargeTitle(getContext())) {
            return;
        }
        setLargeTitleVisible(false);
        paddingApplied = true;

        int ps = getContext().getResources().getDimensionPixelSize(R.dimen.main_actionbar_miui11_ps_pe);
        firstPanel.setPaddingRelative(ps, firstPanel.getPaddingTop(), ps, firstPanel.getPaddingBottom());
    }

    private boolean isTouchInView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int x = (int)event.getX();
        int y = (int)event.getY();
        return rect.contains(x, y);
    }

    /**
     * Does nothing unless the view already has margin-type layout params, so it must be called
     * after the bar is attached to its parent. The resource height is passed to
     * DeviceUtils2.getStatusBarHeight, and the result becomes the top margin.
     */
    public void applyStatusBarMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)params;
            int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.main_scan_status_bar_h);
            mParams.topMargin = DeviceUtils2.getStatusBarHeight(getContext(), statusBarHeight);
            setLayoutParams(mParams);
        }
    }

    public void applyMiui12Padding(Resources resources) {
        firstPanel.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.main_actionbar_miui12_ps),
                0, resources.getDimensionPixelSize(R.dimen.main_actionbar_miui12_pe), 9);
        largeTitleContainer.setPaddingRelative(
                resources.getDimensionPixelSize(R.dimen.main_actionbar_miui12_ps_pe2),
                resources.getDimensionPixelSize(R.dimen.main_actionbar_miui12_pt2), 0, 0);
    }

    /**
     * dY is the content's scroll offset, and fraction is dY over collapseDistance with no
     * clamping. Example: collapseDistance 200 and dY 50 give fraction 0.25, so the large title
     * moves up 50 px and the small title's alpha becomes 0.25, fading in as the large one leaves.
     */
    public void onContentScrolled(int dY) {
        if (largeTitleVisible && collapseDistance != 0) {
            scrollOffset = dY;
            float fraction = (float)dY / collapseDistance;
            secondTitle.setTranslationY(-(int)(collapseDistance * fraction));
            firstTitle.setAlpha(fraction * 1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if (id == R.id.iv_settings) {
            if (listener != null) {
                listener.onSettingsClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All child lookups come first, since setLargeTitleVisible and applyCompactPadding below
        // dereference these fields.
        backView = findViewById(R.id.iv_back);
        settingsView = findViewById(R.id.iv_settings);
        backView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        firstTitle = findViewById(R.id.tv_first_title);
        secondTitle = findViewById(R.id.tv_second_title);
        largeTitleContainer = findViewById(R.id.second_title_container);
        firstPanel = findViewById(R.id.rl_first_panel);

        firstTitle.setAlpha(0.0f);
        // Re-applies the stored flag, which overrides the alpha just set, before
        // applyCompactPadding may hide the large title for good.
        setLargeTitleVisible(largeTitleVisible);

        applyCompactPadding();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        secondTitle.sendAccessibilityEvent(8);
        return true;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // While the large title is shown, hover events inside its visible rect are intercepted, so
        // onHoverEvent handles them instead of the children.
        boolean in = largeTitleVisible && isTouchInView(secondTitle, event);
        return in || super.onInterceptHoverEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The collapse span is the bar's own height plus the large title's top padding dimension,
        // for example 150 + 30 = 180 px.
        collapseDistance = h + getContext().getResources().getDimensionPixelSize(
                R.dimen.main_actionbar_miui12_pt2);
    }

    public void setActionBarEventListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void setLargeTitleBackgroundColor(int color) {
        largeTitleContainer.setBackgroundColor(color);
    }

    public void setLargeTitleVisible(boolean visible) {
        if (paddingApplied) {
            return;
        }
        largeTitleVisible = visible;
        // The two titles swap by alpha and visibility, so only one of them shows at rest.
        if (!visible) {
            largeTitleContainer.setVisibility(GONE);
            firstTitle.setAlpha(1.0f);
        } else {
            largeTitleContainer.setVisibility(VISIBLE);
            firstTitle.setAlpha(0.0f);
        }
    }

    public void setSettingsVisible(int visibility) {
        ViewUtils.setVisibility(settingsView, visibility);
    }

    public void setTitle(String title) {
        ViewUtils.setText(firstTitle, title);
        ViewUtils.setText(secondTitle, title);
    }

    public interface ActionBarListener {
        void onBackClick();
        void onSettingsClick();
    }
}
