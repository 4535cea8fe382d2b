/*
 * Sets up the title and back arrow on two kinds of action bar: the appcompat bar, which an
 * AppCompatActivity returns from getAppCompatActionBar, and the framework android.app bar. The
 * Activity overloads choose the bar and pass it to the bar overloads. The phone and tablet
 * variants change only the back arrow. The list and animator helpers are independent of the bar
 * methods.
 */
package actionbar;

import android.animation.Animator;
import android.app.Activity;
import android.widget.ListView;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Small helpers for the action bar of the cleaner screens, and a few view helpers that live under
 * the same name. Every method accepts a missing action bar and then does nothing.
 */
public final class ActionBarUtils {

    private ActionBarUtils() {
    }

    /** Shows the title and the back arrow on an activity's action bar. */
    public static void setup(Activity activity) {
        // An activity that is not an AppCompatActivity is left unchanged here, even if it has a
        // framework bar; applyStyle is the method for that bar.
        if (activity instanceof AppCompatActivity) {
            setup(((AppCompatActivity) activity).getAppCompatActionBar());
        }
    }

    /** Whether the activity shows an action bar. */
    public static boolean isEnabled(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            // For an AppCompatActivity only the appcompat bar is read, and the framework bar is
            // ignored even if it shows.
            androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getAppCompatActionBar();
            return actionBar != null && actionBar.isShowing();
        }
        // A null activity counts as having no visible bar.
        return activity != null && activity.getActionBar() != null && activity.getActionBar().isShowing();
    }

    /**
     * Has the same effect as applyStyle, but on the appcompat bar.
     */
    public static void setup(androidx.appcompat.app.ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Phone layout: the screen fills the window and goes back through the arrow.
     */
    public static void applyNormalStyle(androidx.appcompat.app.ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Tablet layout: the screen is one pane beside another, which keeps the navigation, so the
     * back arrow is hidden.
     */
    public static void applyTabletStyle(androidx.appcompat.app.ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /** The framework action bar of a screen: title and back arrow, as in setup. */
    public static void applyStyle(android.app.ActionBar actionBar) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only forwards to applyStyle, so both names give the same setup.
     */
    public static void configure(android.app.ActionBar actionBar) {
        applyStyle(actionBar);
    }

    /** Sets how a list under the action bar overscrolls (a View.OVER_SCROLL_* mode). */
    public static void setupListView(ListView listView, int overScrollMode) {
        if (listView != null) {
            listView.setOverScrollMode(overScrollMode);
        }
    }

    /** Cancels an animator that is running or waiting to start; null is allowed. */
    public static void cancelAnimator(Animator animator) {
        // isStarted is true during the start delay as well as while running, so a delayed animator
        // is cancelled too; an animator that was never started is left alone.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }
}
