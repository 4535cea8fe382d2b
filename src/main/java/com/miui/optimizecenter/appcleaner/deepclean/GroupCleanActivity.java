/*
 * Shows one tab per file type for a chosen group and lets each tab's fragment load its media files
 * in the background. onCreate reads the fileType extra, builds a GroupDetailProcessor that
 * supplies the title and the tab list, and binds a ViewPager whose adapter makes a
 * GroupCleanFragment for each tab. Fragments call loadData, which starts at most one FileScanTask
 * per group and keeps the newest listener; when a scan finishes, its results go to that listener
 * and both per-group entries are dropped. A shared progress dialog finishes the activity when
 * cancelled, and onDestroy cancels any scans still running.
 */
package com.miui.optimizecenter.appcleaner.deepclean;

import dialog.ProgressDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.appcleaner.base.AppCleanBaseActivity;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseFragment;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.task.FileScanTask;
import com.miui.optimizecenter.manager.models.UselessFileModel;
import com.miui.optimizecenter.widget.viewpager.IViewPagerIndicatorAdapter;
import com.miui.optimizecenter.widget.viewpager.ViewPagerIndicator;
import com.miui.securitycenter.R;

import app.cleanup.BackgroundTaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import broadcast.LocalBroadcaster;
import cleanup.ResourceCleaner;

public class GroupCleanActivity extends AppCleanBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, DialogInterface.OnCancelListener {
    public static final String ACTION_SORT_BUTTON_CLICKED = "sort_button_clicked";
    public static final String PARAMS_KEY_FILE_TYPE = "fileType";
    private static final String TAG = "GroupCleanActivity";
    private int mFileType;
    private ViewPager mMainViewPager;
    private ViewPagerIndicator mMainVpi;
    private GroupDetailProcessor mProcessor;
    private ProgressDialog mProgressDialog;
    private TextView mTvSummary;
    private TextView mTvTitle;
    private List<GroupDetailProcessor.TabInfo> mTabList = new ArrayList<>();
    /**
     * Group id to its in-flight scan; an entry exists only from the moment loadData starts the
     * task until onScanFinished.
     */
    private HashMap<Integer, FileScanTask> mRunningTask = new HashMap<>();
    /**
     * Group id to the listener that receives the next finished scan; a later loadData for the same
     * group replaces it.
     */
    private HashMap<Integer, LoadListener> mSavedLoadListener = new HashMap<>();

    private void initActionBarView() {
        ActionBar actionBar = getAppCompatActionBar();
        // Needs mProcessor, so initData must have run first.
        GroupDetailProcessor.TitleInfo info = mProcessor.getActivityTitleInfo();
        setTitle(info.getTitle());
        if (actionBar != null) {
            actionBar.setTitle(info.getTitle());
            actionBar.setSubtitle(info.getSummary());
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.mFileType = intent.getIntExtra(PARAMS_KEY_FILE_TYPE, 0);
        // Uses the inherited cleaner type, the same one loadData uses to pick the data manager.
        this.mProcessor = new GroupDetailProcessor(this.mFileType, this.mAppCleanType);
        this.mTabList = this.mProcessor.getTabInfos();
    }

    protected void hideProgressDialog(Runnable endAction) {
        if (this.mProgressDialog != null) {
            try {
                // The field is cleared only when no end action is given; with an action the dialog
                // object is kept and reused by the next showProgressDialog. Exceptions are
                // ignored.
                this.mProgressDialog.dismissThen(endAction);
                if (endAction == null) {
                    this.mProgressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }

    public void loadData(int groupId, LoadListener listener) {
        // If this group is already scanning, no second task starts and only the listener is
        // swapped, so the newest caller receives the running scan's results.
        if (this.mRunningTask.get(groupId) == null) {
            AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
            if (dataManager == null) {
                Log.i(TAG, "error dataManager is null");
                // Returns before the listener is saved, so that listener is never called.
                return;
            }
            // The scan input is the filtered list from getDataOfType, so auto-clean and
            // .nomedia-only models are never scanned.
            List<UselessFileModel> list = dataManager.getDataOfType(groupId);
            FileScanTask task = new FileScanTask(list, this.mAppCleanType);
            task.setScanListener(new MyMediaFileScanListener(groupId));
            this.mRunningTask.put(groupId, task);
            BackgroundTaskRunner.getSharedInstance().post(task);
        }
        this.mSavedLoadListener.put(groupId, listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Registered on the progress dialog, so cancelling the dialog closes the whole screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sort:
                Intent newIntent = new Intent(ACTION_SORT_BUTTON_CLICKED);
                // Negative positions are clamped to 0 before the tab list is indexed.
                int position = this.mMainViewPager.getCurrentItem() <= 0 ? 0 : this.mMainViewPager.getCurrentItem();
                // The broadcast carries the current tab's file type, so receivers can tell which
                // tab asked to sort.
                newIntent.putExtra(PARAMS_KEY_FILE_TYPE, this.mTabList.get(position).getFileType());
                LocalBroadcaster.getInstance(this).sendBroadcast(new Intent(newIntent));
                return;
            case R.id.btn_back:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come before initActionBarView, which reads the title from mProcessor.
        initData();
        initActionBarView();
        setContentView(R.layout.group_activity);
        this.mMainViewPager = (ViewPager) findViewById(R.id.viewpager);
        this.mMainVpi = (ViewPagerIndicator) findViewById(R.id.vpi_custom);
        this.mMainViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        this.mMainVpi.bindViewPager(this.mMainViewPager);
        this.mMainVpi.setNormalColor(R.color.vpi_tab_normal);
        this.mMainVpi.setSelectedColor(this.mAppCleanType.getConfig().getMainColorResId());
        this.mMainViewPager.addOnPageChangeListener(this);
        // The fileType extra is used again here, this time as the starting page index.
        this.mMainViewPager.setCurrentItem(getIntent().getIntExtra(PARAMS_KEY_FILE_TYPE, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null also clears the dialog field; after that, every scan still running is asked
        // to cancel.
        hideProgressDialog(null);
        for (FileScanTask task : this.mRunningTask.values()) {
            task.cancel();
        }
        ResourceCleaner.releaseAll();
    }

    public void showProgressDialog(int msgId) {
        // Defaults to a cancelable dialog.
        showProgressDialog(msgId, true);
    }

    public void updateProgressDialogMsg(String message) {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.setMessage(message);
        }
    }

    public void showProgressDialog(int msgId, boolean cancelable) {
        try {
            // The dialog is created once and later reused with only its message changed; the
            // cancel settings and the cancel listener are set again on each call, and any
            // exception is swallowed, leaving nothing shown.
            if (this.mProgressDialog == null) {
                this.mProgressDialog = ProgressDialog.create(this, null, getResources().getString(msgId), true, false);
            } else {
                this.mProgressDialog.setMessage(getString(msgId));
            }
            this.mProgressDialog.setCancelable(cancelable);
            // Touches outside do not cancel; only a cancel closes it, which finishes the activity
            // through onCancel.
            this.mProgressDialog.setCanceledOnTouchOutside(false);
            this.mProgressDialog.setOnCancelListener(this);
            this.mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Callback a tab passes to loadData: onTargetLoad receives all scanned models, and then
     * onLoadFinished is called.
     */
    public interface LoadListener {
        void onLoadFinished();

        void onTargetLoad(List<MediaFileModel> list);
    }

    private class MyAdapter extends FragmentPagerAdapter implements IViewPagerIndicatorAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return GroupCleanActivity.this.mTabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new fragment on each call, carrying the tab's file type and the scan type
            // that AppCleanBaseFragment.onCreate reads to choose WeChat or QQ.
            Fragment fragment = new GroupCleanFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fileType", ((GroupDetailProcessor.TabInfo) GroupCleanActivity.this.mTabList.get(position)).getFileType());
            bundle.putInt(AppCleanBaseFragment.PARAM_KEY_SCAN_TYPE, GroupCleanActivity.this.mScanType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public String getTitle(int position) {
            // Returns null for any position outside the tab list.
            return (position >= GroupCleanActivity.this.mTabList.size() || position < 0) ? null : ((GroupDetailProcessor.TabInfo) GroupCleanActivity.this.mTabList.get(position)).getTitle();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_vpi_group_clean_activity;
        }

        @Override
        public void onItemClicked(int position) {
        }
    }

    private class MyMediaFileScanListener implements FileScanTask.ScanListener {
        private int fileType;
        /**
         * Collects every model reported by onTargetScan; this same list object is handed to the
         * listener.
         */
        private List<MediaFileModel> results = new ArrayList();

        public MyMediaFileScanListener(int fileType) {
            this.fileType = fileType;
        }

        @Override
        public void onScanFinished() {
            Log.i(GroupCleanActivity.TAG, "onScanFinished: fileType=" + this.fileType);
            // The running entry is removed first, so any later loadData starts a new scan; results
            // go to whichever listener was saved last, and nothing is delivered if none was saved.
            GroupCleanActivity.this.mRunningTask.remove(Integer.valueOf(this.fileType));
            LoadListener listener = (LoadListener) GroupCleanActivity.this.mSavedLoadListener.get(Integer.valueOf(this.fileType));
            if (listener != null) {
                listener.onTargetLoad(this.results);
                listener.onLoadFinished();
            }
            GroupCleanActivity.this.mSavedLoadListener.remove(Integer.valueOf(this.fileType));
        }

        @Override
        public void onTargetScan(MediaFileModel model) {
            this.results.add(model);
        }
    }
}
