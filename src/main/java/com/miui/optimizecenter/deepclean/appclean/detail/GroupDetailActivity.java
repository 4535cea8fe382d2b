/*
 * Shows one page per file type of a cleaning group for a single app, in a ViewPager with an
 * optional tab indicator above it. onCreate reads the group, task and app ids from the launching
 * Intent and looks up the app's stored items. It then sorts the group's types, which fixes the
 * page order. Pages call requestScan to start one FolderScanner per type on the shared background
 * runner. ScanCallback gathers the scanner's items and then, on the UI thread, hands them to
 * whichever LoadCallback was registered last for that type. Analytics events are recorded when the
 * screen opens and when a tab is clicked.
 */
package com.miui.optimizecenter.deepclean.appclean.detail;

import app.clean.cache.CleanItemStore;
import app.clean.cache.CleanTypeMap;
import app.clean.cache.StorageRegistry;
import app.cleanup.BackgroundTaskRunner;
import app.media.FolderScanner;
import app.scan.ScanManager;
import util.BaseCleanActivity;
import app.util.WindowInsetsHelper;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import androidx.fragment.app.FragmentPagerAdapter;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.deepclean.appclean.view.ViewPagerIndicator;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements ViewPagerIndicator.ItemClickListener {
    private DetailPagerAdapter pagerAdapter;
    /**
     * In-flight scanners keyed by group type; an entry is removed when its scan finishes, so
     * onDestroy cancels only scans that are still running.
     */
    private HashMap scanTasks = new HashMap<>();
    /**
     * Latest LoadCallback per group type; replaced on every requestScan and removed once results
     * are delivered.
     */
    private HashMap callbacks = new HashMap<>();
    /**
     * Sorted list of the group's types; its order is the page order, the indicator order and the
     * position mapping used by onItemClicked.
     */
    private List groupIds;
    private int groupId;
    private int taskId;
    private int appId;
    private String appName;
    private String groupName;
    private CleanItemStore appInfo;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;

    public interface LoadCallback {
        /**
         * Called after onTargetLoad has received the full collected list.
         */
        void onLoadFinished();
        void onTargetLoad(List items);
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pager);
        WindowInsetsHelper.apply(findViewById(R.id.parent_layout_container), getApplicationContext());
        Intent intent = getIntent();
        // -1 means the extra is absent, in which case the default title is kept.
        int groupTitle = intent.getIntExtra("group_title", -1);
        if (groupTitle != -1) {
            setTitle(groupTitle);
        }
        androidx.appcompat.app.ActionBar actionBar = getAppCompatActionBar();
        Resources resources = getResources();
        int appThemeColor = resources.getColor(R.color.default_theme_color);
        actionBar.setBackgroundDrawable(new ColorDrawable(appThemeColor));
        groupId = intent.getIntExtra("mi_group_id", -1);
        taskId = intent.getIntExtra("task_id", -1);
        appId = intent.getIntExtra("app_id", -1);
        appName = CleanTypeMap.getAppName(appId);
        groupName = CleanTypeMap.getActionEvent(groupId);
        // Must be set before any requestScan, which reads the group's items from this store.
        appInfo = StorageRegistry.getSharedInstance().getStorage(appId);
        // Must run before initView, because the pager adapter's count and the indicator's
        // visibility both read groupIds.
        sortGroups();
        initView();
        HashMap params = new HashMap<>();
        params.put("module_show", CleanTypeMap.getClickEvent(groupId));
        CleanMasterStatHelper.recordCountEvent(appName, groupName, params);
    }

    private void sortGroups() {
        GroupDetailActivity activity = this;
        List<Integer> types = CleanTypeMap.getTypesOfGroup(activity.groupId);
        activity.groupIds = types;
        // Sorts ascending, so types [12, 11] become [11, 12] and page 0 shows type 11.
        Collections.sort(types);
    }

    private void updateIndicatorPadding() {
        // The same sum of inherited extra padding, base padding and the edit-text padding
        // dimension is applied to both the start and end sides.
        int padding = miuixExtraHorizontalPadding + miuixBasePadding + getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_input_edit_text_padding_start_and_end);
        indicator.setPadding(padding, indicator.getPaddingTop(), padding, indicator.getPaddingBottom());
    }

    private void initView() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        this.viewPager = pager;
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter = adapter;
        pager.setAdapter(adapter);
        ViewPagerIndicator indicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
        this.indicator = indicator;
        indicator.setItemClickListener(this);
        // Tabs only appear when there is more than one page; with a single type the indicator is
        // hidden and never bound to the pager.
        if (this.groupIds.size() > 1) {
            this.indicator.setViewPager(this.viewPager);
            this.indicator.setCurrentItem(0);
            this.indicator.setVisibility(View.VISIBLE);
        } else {
            this.indicator.setVisibility(View.GONE);
        }
        updateIndicatorPadding();
    }

    public int getAppId() {
        return this.appId;
    }

    public int getCleanTaskId() {
        return this.taskId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    /**
     * A request made while that type's scan is still running only swaps the callback, so the
     * earlier callback gets nothing. After a scan finishes its entry is gone, so the next request
     * scans again. The maps are plain HashMaps that onScanFinished changes on the UI thread, so
     * this method belongs on the UI thread too.
     */
    public void requestScan(int groupType, LoadCallback callback) {
        // Each group type is scanned once; the latest callback receives the results.
        if (scanTasks.get(groupType) == null) {
            UselessFileModel group = appInfo.getItem(groupType);
            FolderScanner task = new FolderScanner(appInfo, group, groupType);
            task.setListener(new ScanCallback(groupType));
            scanTasks.put(groupType, task);
            BackgroundTaskRunner.getSharedInstance().post(task);
        }
        // Stored after posting. Delivery goes through runOnUiThread, so when this runs on the UI
        // thread the callback is in place before results arrive.
        callbacks.put(groupType, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator<FolderScanner> it = scanTasks.values().iterator();
        while (it.hasNext()) {
            FolderScanner task = it.next();
            // Cancels scans that have not finished; finished ones were already removed from the
            // map.
            task.cancel();
        }
        // Drops the listeners registered for this screen's clean task id.
        ScanManager.getInstance(this).removeListeners(taskId);
        BaseCleanActivity.release();
    }

    @Override
    public void onItemClicked(int position) {
        // Guards against a position past the end of the list, or a list that was never set.
        if (groupIds != null && groupIds.size() > position) {
            int type = (Integer) groupIds.get(position);
            String pageName = CleanTypeMap.getDocumentTypeName(type);
            // Types that have no document type name are clicked without recording an event.
            if (pageName != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("module_click", pageName);
                CleanMasterStatHelper.recordCountEvent(appName, groupName, params);
            }
        }
    }

    @Override
    public void updateExtraPagePadding(int rightCutout, int horizontalGap) {
        this.updateIndicatorPadding();
    }

    /**
     * Builds one GroupDetailFragment per entry in groupIds and passes it the type under
     * "tm_group_id".
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return GroupDetailActivity.this.groupIds != null ? GroupDetailActivity.this.groupIds.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            GroupDetailFragment target = new GroupDetailFragment();
            Bundle fragmentArgs = new Bundle();
            Integer parentGroupId = (Integer) GroupDetailActivity.this.groupIds.get(position);
            fragmentArgs.putInt("tm_group_id", parentGroupId);
            target.setArguments(fragmentArgs);
            return target;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int parentGroupId = (Integer) GroupDetailActivity.this.groupIds.get(position);
            Resources res = GroupDetailActivity.this.getResources();
            // Types 11 and 101 are titled as images and 12 and 102 as voices; every other type
            // gets an empty title.
            switch (parentGroupId) {
                case 12:
                    return res.getString(R.string.menu_manage_voices);
                case 11:
                    return res.getString(R.string.menu_manage_images);
                case 102:
                    return res.getString(R.string.menu_manage_voices);
                case 101:
                    return res.getString(R.string.menu_manage_images);
                default:
                    return "";
            }
        }
    }

    /**
     * One instance per scan. onTargetScan fills the list on the scanner's side, and the list is
     * read on the UI thread after onScanFinished.
     */
    private class ScanCallback implements FolderScanner.ScanListener {
        private int groupId;
        private List collected = new ArrayList();

        public ScanCallback(int group) {
            this.groupId = group;
        }

        @Override
        public void onScanFinished() {
            final GroupDetailActivity activity = GroupDetailActivity.this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing the task first means a later requestScan starts a fresh scan
                    // instead of waiting on this one.
                    scanTasks.remove(GroupDetailActivity.ScanCallback.this.groupId);
                    LoadCallback cb = (LoadCallback) callbacks.get(GroupDetailActivity.ScanCallback.this.groupId);
                    if (cb != null) {
                        // The collected list itself is passed on, not a copy.
                        cb.onTargetLoad(collected);
                        cb.onLoadFinished();
                    }
                    // Removed even when no callback was present, so stale callbacks do not linger.
                    callbacks.remove(GroupDetailActivity.ScanCallback.this.groupId);
                }
            });
        }

        @Override
        public void onTargetScan(MediaFileModel item) {
            this.collected.add(item);
        }
    }
}
