/*
 * Launcher activity built around fragments. onCreate adds the scan-and-clean fragment under a
 * fixed tag only on a fresh start, and later lookups find it by that tag. Two setters hold the
 * back-press listeners of the other pages, while the result fragment is looked up by
 * RESULT_FRAGMENT_TAG whenever feed models change through the InformationBaseActivity callbacks.
 * Back presses go to the pages from top to bottom; new intents and permission results go only to
 * the main page.
 */
package com.miui.optimizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.clean.AdListLoader;
import app.clean.ResultFragment;
import app.clean.ScanAndCleanFragment;

import com.miui.cleaner.widget.ActionBar;
import com.miui.optimizecenter.information.GlobalPlaqueAdManager;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.settings.SettingsActivity;

import java.util.List;

/**
 * The launcher screen. It hosts the scan-and-clean page and, above it in the result container,
 * the clean progress and result pages, and passes back presses, new intents and permission
 * results on to them.
 */
public class MainActivity extends InformationBaseActivity {
    /**
     * Intent extras that onCreate copies into the main fragment's arguments.
     */
    public static final String EXTRA_ENTER_HOMEPAGE_WAY = "enter_homepage_way";
    public static final String EXTRA_AUTO_START_SCAN = "extra_auto_start_scan";
    /**
     * getResultFragment finds the result page only if it was added under this tag.
     */
    public static final String RESULT_FRAGMENT_TAG = "result_fragment";
    private static final String MAIN_FRAGMENT_TAG = "scan_and_clean";

    private View titleBar;
    private View titleView;
    private View mainView;
    /**
     * Held until replaced through its setter. A listener left from a removed fragment is not
     * cleared but skipped by isActive.
     */
    private BackPressListener backPressListener;
    private OnBackPressedListener onBackPressedListener;

    /** The main page; back presses, new intents and permission results reach it. */
    public interface ContentCallback {
        boolean onBackPressed();

        void onNewIntent(Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** The result page; true means the back press is consumed. */
    public interface BackPressListener {
        boolean onBackPressed();
    }

    /** The clean progress page; true means the back press is consumed. */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ActionBar actionBar = findViewById(R.id.main_title_bar);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setActionBarEventListener(new ActionBar.ActionBarListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onSettingsClick() {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        titleBar = actionBar;
        titleView = findViewById(R.id.tv_first_title);
        mainView = findViewById(R.id.main_fragment_container);
        // After a configuration change or a restore, the fragment manager brings back the earlier
        // fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            // Missing extras become null and false in the arguments.
            args.putString(EXTRA_ENTER_HOMEPAGE_WAY, intent.getStringExtra(EXTRA_ENTER_HOMEPAGE_WAY));
            args.putBoolean(EXTRA_AUTO_START_SCAN, intent.getBooleanExtra(EXTRA_AUTO_START_SCAN, false));
            Fragment fragment = new ScanAndCleanFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, fragment, MAIN_FRAGMENT_TAG)
                    .commit();
        }
        // The result page reads the list this loader fills; start it while the scan runs.
        new ViewModelProvider(this).get(AdListLoader.class).loadInitialAds(this);
        // The interstitial that the clean progress page shows after a clean.
        GlobalPlaqueAdManager.getInstance().initAndLoad(this);
    }

    @Override
    protected void onDestroy() {
        GlobalPlaqueAdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it before the main page is told.
        setIntent(intent);
        ContentCallback callback = getContentCallback();
        if (callback != null) {
            callback.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContentCallback callback = getContentCallback();
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks the clean progress page, then the result page, then the main page; the first that
     * consumes the press ends it, otherwise the activity handles it.
     */
    @Override
    public void onBackPressed() {
        // isActive is checked first, so a listener whose fragment is no longer added is never
        // called.
        if (isActive(onBackPressedListener) && onBackPressedListener.onBackPressed()) {
            return;
        }
        if (isActive(backPressListener) && backPressListener.onBackPressed()) {
            return;
        }
        ContentCallback callback = getContentCallback();
        if (callback != null && callback.onBackPressed()) {
            return;
        }
        // Reached only when no page consumed the press.
        super.onBackPressed();
    }

    /** A listener that is a fragment counts only while the fragment is added. */
    private static boolean isActive(Object listener) {
        if (listener == null) {
            return false;
        }
        // A listener that is not a fragment counts as active whenever it is set.
        return !(listener instanceof Fragment) || ((Fragment) listener).isAdded();
    }

    private ContentCallback getContentCallback() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
        // Null when the fragment is missing or does not implement ContentCallback, and every
        // caller then skips the call.
        return fragment instanceof ContentCallback ? (ContentCallback) fragment : null;
    }

    private ResultFragment getResultFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(RESULT_FRAGMENT_TAG);
        return fragment instanceof ResultFragment ? (ResultFragment) fragment : null;
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    /** The main list's scroll offset: the title bar is raised above content scrolled under it. */
    public void setScrollOffset(int offset) {
        if (titleBar != null) {
            // Any positive offset raises the bar to the dimension's elevation; zero or a negative
            // offset sets it flat.
            titleBar.setElevation(offset > 0 ? getResources().getDimension(R.dimen.main_title_elevation) : 0f);
        }
    }

    /** Hides the main page once the result page covers it, and shows it again. */
    public void setMainViewVisible(boolean visible) {
        if (mainView != null) {
            mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    @Override
    public void removeModel(BaseModel model) {
        // Feed changes are dropped while no result fragment is added.
        ResultFragment fragment = getResultFragment();
        if (fragment != null) {
            fragment.removeItem(model);
        }
    }

    @Override
    public void resetHotNews(BaseModel hotNewsModel, List<BaseModel> initModelList, List<BaseModel> subscribeModelList) {
        ResultFragment fragment = getResultFragment();
        if (fragment != null) {
            fragment.replaceItems(hotNewsModel, initModelList, subscribeModelList);
        }
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        ResultFragment fragment = getResultFragment();
        if (fragment != null) {
            fragment.notifyDataChanged();
        }
    }

    @Override
    public void updateExtraPagePadding(int extraPadding, int basePadding) {
        // The activity's own values are updated first, then each BaseFragment now in the manager
        // gets the same pair. Fragments added later read the values from the activity on attach.
        super.updateExtraPagePadding(extraPadding, basePadding);
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof com.miui.common.base.BaseFragment) {
                ((com.miui.common.base.BaseFragment) fragment).updateExtraPagePadding(extraPadding, basePadding);
            }
        }
    }
}
