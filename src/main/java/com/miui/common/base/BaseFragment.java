/*
 * Fragment base that inflates through an optionally themed inflater and keeps copies of the host
 * activity's page paddings. The paddings are copied from a BaseActivity host on attach and on
 * every configuration change. The host can also push new values through updateExtraPagePadding,
 * and subclasses read the two public fields.
 */
package com.miui.common.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.miui.optimizecenter.common.base.BaseActivity;

/**
 * Base of the app's fragments. Subclasses build their view in onInflateView, optionally under a
 * theme of their own (setThemeRes), and read the page paddings of the host activity: the base
 * padding and the extra horizontal padding of wide windows, which the host pushes through
 * updateExtraPagePadding.
 */
public class BaseFragment extends Fragment {
    /**
     * Zero until a BaseActivity host supplies a value; a host of any other type leaves both fields
     * as they were.
     */
    public int miuixBasePadding;
    public int miuixExtraHorizontalPadding;
    private int themeRes;

    /**
     * The theme the fragment's views are inflated with; 0 keeps the activity's theme. Call before
     * the view is created.
     */
    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readHostPadding();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With themeRes 0 the given inflater is used unchanged. Otherwise a clone is used whose
        // context wraps the original with the theme, so only this fragment's views get it.
        LayoutInflater themedInflater = inflater;
        if (themeRes != 0) {
            themedInflater = inflater.cloneInContext(new ContextThemeWrapper(inflater.getContext(), themeRes));
        }
        return onInflateView(themedInflater, container, savedInstanceState);
    }

    /**
     * The default builds no view, so a subclass that does not override this shows nothing.
     */
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Subclasses override configChange rather than onConfigurationChanged; an override should
        // call super to keep the padding refresh.
        configChange(newConfig);
    }

    /**
     * A configuration change: the paddings are read again from the host.
     */
    protected void configChange(Configuration configuration) {
        readHostPadding();
    }

    /**
     * The host's extra horizontal padding and base padding changed.
     */
    public void updateExtraPagePadding(int extraHorizontalPadding, int basePadding) {
        this.miuixExtraHorizontalPadding = extraHorizontalPadding;
        this.miuixBasePadding = basePadding;
    }

    private void readHostPadding() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity host = (BaseActivity) getActivity();
            this.miuixExtraHorizontalPadding = host.miuixExtraHorizontalPadding;
            this.miuixBasePadding = host.miuixBasePadding;
        }
    }
}
