package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miui.common.base.BaseFragment;

import app.util.WindowInsetsHelper;

public class LifecycleBaseFragment extends BaseFragment {

    public void addToActivity(FragmentActivity activity, String tag) {
        // Does nothing when the activity is finishing or already destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Returns when a fragment with this tag is already there, so no second transaction is
        // started.
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        // The 4097 passed to setTransition must match the value onCreateAnimator checks, or the
        // slide-in never runs.
        fm.beginTransaction()
                .setTransition(4097)
                .replace(android.R.id.content, this)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (getView() != null && 4097 == transit && enter && needInAnim()) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getView(), "translationY",
                    WindowInsetsHelper.getInsetsOffset(getContext()), 0);
            objectAnimator.setDuration(300);
            return objectAnimator;
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    protected boolean needInAnim() {
        return false;
    }
}
