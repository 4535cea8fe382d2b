/*
 * Hosts the WhatsApp cleaner screens and picks the cache-clear flow or the scan-and-clean flow
 * from the launch intent. onCreate resets the cleanup reminder state, records the entry channel
 * and obtains the activity-scoped WhatsAppViewModel, whose WAMainProcessor the fragments share.
 * Back presses, including the action bar home button, go through handleBackPressed. That method
 * unwinds the fragment back stack according to the name of its top entry, or finishes the
 * activity. The action bar end view opens WhatsappSettingsActivity.
 */
package com.miui.optimizecenter.deepclean.appclean.whatsapp;

import app.ads.WhatsAppSecondaryAd;

import theme.DarkModeChecker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.util.AppLabelHelper;

import com.miui.cleaner.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.appclean.whatsapp.ui.IWAView;
import com.miui.optimizecenter.information.InformationBaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;

import settings.CleanMasterSettings;

public class WhatsappCleanerActivity extends InformationBaseActivity implements View.OnClickListener {

    private static final String TAG = "WhatsappCleanerActivity";

    /**
     * A launch with this action goes straight to the cache clear flow and skips the ad and the
     * scan fragment.
     */
    private static final String ACTION_APP_CACHE_CLEAR = "miui.intent.action.WHATSAPP_CACHE_CLEANUP";
    public static final String PARAM_KEY_ENTER_WAY = "enter_homepage_way";

    /**
     * These tags are passed to addToActivity and compared against back stack entry names in
     * handleBackPressed.
     */
    public static final String FRAGMENT_TAG_SCAN_CLEAN = "whatsapp_scan_clean_fragment";
    public static final String FRAGMENT_TAG_SCAN_RESULT = "whatsapp_scan_result_fragment";
    public static final String ACTION_APP_CLEAN_WHATSAPP = "miui.intent.action.GARBAGE_DEEPCLEAN_WHATSAPP";
    public static final String FRAGMENT_TAG_CACHE_SCAN = "whatsapp_cache_scan_fragment";
    public static final String FRAGMENT_TAG_CACHE_RESULT = "whatsapp_cache_result_fragment";

    private WhatsAppViewModel mViewModel;

    /**
     * On a fresh start this adds the scan fragment. On recreation the fragment manager has
     * restored it already, so only the new instance is handed to the processor as its view. The
     * processor lives in the ViewModel, which outlives the old fragment.
     */
    private void enterScanAndCleanFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            ScanAndCleanFragment.getInstance().addToActivity(this, FRAGMENT_TAG_SCAN_CLEAN);
        } else { // recreate
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SCAN_CLEAN);
            if (fragment instanceof ScanAndCleanFragment) {
                mViewModel.getMainProcessor().setView((IWAView) fragment);
            }
        }
    }

    @Override public void onBackPressed() {
        handleBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();

        // Opening the screen clears the cleanup reminder flag and turns off the cleanup alert with
        // a time of 0.
        AppLabelHelper.clearFlag(this, "key_whatsapp_time_garbage_cleanup");
        CleanMasterSettings.getInstance(this).setWhatsappCleanupAlert(false, 0L);
        mViewModel = new ViewModelProvider(this).get(WhatsAppViewModel.class);

        final String enterWay = getIntent().getStringExtra(PARAM_KEY_ENTER_WAY);
        // A missing or empty enter way is recorded as "unknow".
        CleanMasterStatHelper.WhatsApp.recordChannel(TextUtils.isEmpty(enterWay) ? "unknow" : enterWay);
        mViewModel.getMainProcessor().handleGuideData();

        if (ACTION_APP_CACHE_CLEAR.equals(getIntent().getAction())) {
            // The fragment is added only on a fresh start; after recreation the fragment manager
            // restores the fragments that were added before.
            if (savedInstanceState == null) {
                WaCacheClearFragment.getInstance().addToActivity(this, FRAGMENT_TAG_CACHE_SCAN);
            }
            // Returning here skips the secondary ad and the scan fragment for the cache flow.
            return;
        }

        ((WhatsAppSecondaryAd) new ViewModelProvider(this).get(WhatsAppSecondaryAd.class)).start(this);
        enterScanAndCleanFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The action bar home button behaves like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override public void onClick(View v) {}

    @Override public void removeModel(BaseModel baseModel) {}

    /**
     * While a scan runs, back finishes the activity. Otherwise the top entry decides: the scan
     * screen finishes, the scan result pops back to and including the scan-clean entry, and the
     * cache result pops back to the cache-scan entry. super.onBackPressed then runs in every case
     * except the scan screen, including an empty stack.
     */
    private void handleBackPressed() {
        if (!mViewModel.getMainProcessor().isScanning()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                int size = fragmentManager.getBackStackEntryCount() - 1;
                String name = fragmentManager.getBackStackEntryAt(
                    size).getName();
                if (FRAGMENT_TAG_SCAN_CLEAN.equals(name)) {
                    showExitDialog();
                    return;
                }
                if (FRAGMENT_TAG_SCAN_RESULT.equals(name)) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the scan-clean entry is removed too.
                    fragmentManager.popBackStack(
                        FRAGMENT_TAG_SCAN_CLEAN, 1);
                }
                if (FRAGMENT_TAG_CACHE_RESULT.equals(name)) {
                    // Example: with 3 entries the flag is 0 and the cache-scan entry stays. With 2
                    // or fewer the flag is 1 (inclusive) and that entry goes as well.
                    fragmentManager.popBackStack(
                        FRAGMENT_TAG_CACHE_SCAN, (fragmentManager.getBackStackEntryCount() > 2) ? 0 : 1);
                }
            }
            super.onBackPressed();
            return;
        }
        showExitDialog();
    }

    private void initActionBar() {
        miuix.appcompat.app.ActionBar actionBar = getAppCompatActionBar();
        if (actionBar == null) {
            return;
        }
        ImageView view;
        // Dark mode uses a plain ImageView and light mode an ImageButton; both get the settings
        // icon and no background.
        if (DarkModeChecker.isDarkMode()) {
            view = new ImageView(this);
        } else {
            view = new ImageButton(this);
        }
        view.setContentDescription(getString(R.string.data_usage_menu_setting));
        view.setImageResource(R.drawable.ic_miui_settings);
        view.setBackground(null);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(clickedView -> startActivity(new Intent(this, WhatsappSettingsActivity.class)));
        actionBar.setEndView(view);
    }

    /**
     * Shows no dialog: it reports the stop-scan confirm stat, releases the processor and finishes
     * the activity at once.
     */
    private void showExitDialog() {
        CleanMasterStatHelper.WhatsApp.reportStopScanDialogStat("dialog_stop_scan_confirm");
        mViewModel.getMainProcessor().release();
        finish();
    }
}
