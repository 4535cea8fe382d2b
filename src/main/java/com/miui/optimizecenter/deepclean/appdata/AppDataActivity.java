/*
 * Shows the app data found by a deep-clean scan, grouped by app, and lets the user sort, check and
 * delete entries. The scan result from the base class, also held as dataModel, is the data.
 * rebuildDisplayList wraps each of its groups in a GroupEntry inside models, and that same list is
 * handed to CacheListAdapter. The sort spinner picks a comparator, re-sorts the scan result and
 * rebuilds the list. The clean button opens a confirm dialog whose confirm step passes the checked
 * models to cleanModels. dismissConfirmDialog later removes the cleaned models from the scan
 * result, UselessManager and the adapter.
 */
package com.miui.optimizecenter.deepclean.appdata;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.miui.optimizecenter.deepclean.BaseDeepCleanActivity;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.deepclean.UselessManager;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import expandable.GroupEntry;
import adapter.ListItem;
import format.FileSizeFormatter;
import miuix.appcompat.widget.Spinner;
import sorting.SortField;
import app.cleanup.BackgroundTaskRunner;
import actionbar.ActionBarUtils;
import app.util.WindowInsetsHelper;

public class AppDataActivity extends BaseDeepCleanActivity implements CacheListAdapter.ItemActionListener,
        CacheActivityView.CleanButtonListener, AdapterView.OnItemSelectedListener {
    /**
     * 0 sorts by size and 1 by name. The value matches the spinner position and the persisted
     * "sort_type" preference.
     */
    private int sortType;
    private comparator.FieldSortComparator nameComparator = new comparator.FieldSortComparator(SortField.NAME);
    private comparator.FieldSortComparator sizeComparator = new comparator.FieldSortComparator(SortField.SIZE);
    /**
     * The comparator in use. After onCreate it is always one of the two comparators above.
     */
    private comparator.FieldSortComparator sortComparator = new comparator.FieldSortComparator(SortField.SIZE);
    private Spinner sortSpinner;
    private CacheListAdapter adapter;
    private CacheActivityView cacheView;
    /**
     * List of GroupEntry objects. The adapter keeps this same list object as its source, so
     * clearing or refilling it changes what the adapter rebuilds from on its next setItems.
     */
    private List models = new ArrayList();
    private junk.AppDataModel dataModel;
    /**
     * Snapshot of the scan result's children taken in onCreate. onDataRefreshed replays it once
     * and then sets it to null.
     */
    private List pendingModels;

    /**
     * The button is enabled only when the selected size is above zero. With nothing selected, an
     * empty string goes into the label's format argument instead of "0".
     */
    private void updateCleanupButton() {
        this.cacheView.setCleanupButtonEnabled(this.scanResult.getSelectSize() > 0);
        String sizeStr = "";
        long size = this.scanResult.getSelectSize();
        if (size > 0) {
            sizeStr = FileSizeFormatter.formatSize(this, this.scanResult.getSelectSize());
        }
        this.cacheView.setCleanupButtonText(getString(R.string.app_data_clean_button, sizeStr));
    }

    @Override
    protected void configChange(Configuration config) {
        super.configChange(config);
    }

    private void applyListPadding() {
        this.cacheView.setHorizontalMargins(miuixExtraHorizontalPadding, miuixBasePadding);
    }

    /**
     * Adds up the child counts of all displayed groups. The empty view shows only when that total
     * is zero, which includes the case where models has no entries.
     */
    private void updateEmptyState() {
        boolean empty = true;
        int size = 0;
        for (int i = 0; i < models.size(); i++) {
            size += ((junk.AppGroup) ((GroupEntry) models.get(i)).getGroup()).getChildCount();
        }
        boolean noChildren = size == 0;
        CacheActivityView cacheActivityView = this.cacheView;
        if (!noChildren) {
            empty = false;
        }
        cacheActivityView.showEmptyView(empty);
    }

    /**
     * Adds one collapsed GroupEntry per scan-result group, in the result's current order. It does
     * not notify the adapter; callers do that through setItems.
     */
    private void rebuildDisplayList() {
        models.clear();
        Iterator<junk.AppGroup> it = (Iterator) this.scanResult.getChilds().iterator();
        while (it.hasNext()) {
            BaseGroupModel group = it.next();
            models.add(new GroupEntry(group, group.getChilds(), false));
        }
    }

    /**
     * Index 0 selects size and 1 selects name, and each choice is saved off the main thread. Any
     * other index keeps the current comparator but still re-sorts and rebuilds. All groups are
     * collapsed so each expand flag agrees with the adapter's rebuilt list, which holds only group
     * headers.
     */
    private void applySortOrder(int selectedIndex) {
        if (selectedIndex == 0) {
            this.sortType = 0;
            this.sortComparator = this.sizeComparator;
            new SortTypeSaver(this, 0).saveAsync();
        } else if (selectedIndex == 1) {
            this.sortType = 1;
            this.sortComparator = this.nameComparator;
            new SortTypeSaver(this, 1).saveAsync();
        }
        this.scanResult.sortChild(this.sortComparator);
        rebuildDisplayList();
        for (int i = 0; i < models.size(); i++) {
            ((junk.AppGroup) ((GroupEntry) models.get(i)).getGroup()).setExpand(false);
        }
        this.adapter.setItems(models);
    }

    @Override
    public DeepCleanType getScanType() {
        return DeepCleanType.APP_DATA;
    }

    /**
     * Collapses every group before the adapter is reset. rebuildItems lists only headers, so no
     * group may be left marked expanded.
     */
    @Override
    public void onBeforeRefresh() {
        for (int i = 0; i < models.size(); i++) {
            ((junk.AppGroup) ((GroupEntry) models.get(i)).getGroup()).setExpand(false);
        }
        this.adapter.setItems(models);
    }

    /**
     * Replays the pending snapshot once: each model is updated in dataModel and then synced into
     * the displayed list. The button and the empty state are refreshed afterwards on every call.
     */
    @Override
    public void onDataRefreshed() {
        if (pendingModels != null) {
            Iterator<BaseAppUselessModel> it = pendingModels.iterator();
            while (it.hasNext()) {
                BaseAppUselessModel model = it.next();
                this.dataModel.updateChild(model);
                onModelUpdated(model);
            }
            pendingModels.clear();
            pendingModels = null;
        }
        updateCleanupButton();
        updateEmptyState();
    }

    /**
     * Finds the first dataModel group that contains the model, at index i, then looks for that
     * group's entry in models. If the entry sits at the same index j, nothing changes. If it sits
     * elsewhere or is absent, the whole list is rebuilt. For example, a group at dataModel index 2
     * but at models index 1 triggers a rebuild. A model found in no group is ignored.
     */
    @Override
    protected void onModelUpdated(BaseAppUselessModel model) {
        for (int i = 0; i < this.dataModel.getGroupCount(); i++) {
            BaseGroupModel group = (junk.AppGroup) this.dataModel.getGroupAt(i);
            if (group.getChilds().indexOf(model) >= 0) {
                // Rebuild the displayed list when the owning group is missing or has moved.
                for (int j = 0; j < models.size(); j++) {
                    BaseGroupModel groupEntry =
                            (junk.AppGroup)
                            ((GroupEntry) models.get(j)).getGroup();

                    if (groupEntry == group) {
                        if (i != j) {
                            rebuildDisplayList();
                            return;
                        }
                        return;
                    }
                    groupEntry.getChildCount();
                }
                rebuildDisplayList();
                return;
            }
        }
    }

    /**
     * Does nothing beyond the base call for a null or empty list. The copy keeps the removed
     * models for the adapter pass that follows. Entries whose GroupEntry reports not valid are
     * dropped from models. The button update is posted to the UI thread only while the activity is
     * alive.
     */
    @Override
    protected void dismissConfirmDialog(List selectedModels) {
        super.dismissConfirmDialog(selectedModels);
        List list;
        if (selectedModels != null && !selectedModels.isEmpty()) {
            List selectedModelsCopy = new ArrayList(selectedModels);
            Iterator it = selectedModels.iterator();
            while (it.hasNext()) {
                BaseAppUselessModel model = (BaseAppUselessModel) it.next();
                this.scanResult.removeChild(model);
                // Removes the model from the shared manager under the scan result's category, so
                // it stays gone beyond this screen.
                UselessManager.getInstance(this).removeModel(this.scanResult.getCategory(), model);
            }
            if (this.scanResult.isEmpty()) {
                this.sortSpinner.setEnabled(false);
            }
            updateEmptyState();
            list = new ArrayList();
            for (int i = 0; i < models.size(); i++) {
                GroupEntry entry = (GroupEntry) models.get(i);
                if (!entry.isValid()) {
                    list.add(entry);
                }
            }
            models.removeAll(list);
            for (Object selectedModelsCopyItem : selectedModelsCopy) {
                this.adapter.removeItem(selectedModelsCopyItem);
            }
            if (!isFinishing() && !isDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppDataActivity.this.updateCleanupButton();
                    }
                });
            }
        }
    }

    @Override
    public Comparator getSortComparator() {
        return this.sortComparator;
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * The order matters here. dataModel is the scan result cast to its concrete type, the sort
     * preference (default 0, size) is read before the spinner is set, and the adapter must exist
     * before onDataRefreshed runs.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.dataModel =
                (junk.AppDataModel) this.scanResult;
        setContentView(R.layout.app_data_activity);
        ActionBarUtils.setup(this);
        this.cacheView =
                (CacheActivityView) findViewById(R.id.app_data_activity_content);
        this.cacheView.setCleanButtonClickListener(this);
        WindowInsetsHelper.applyInsets(this.cacheView, getApplicationContext());
        this.sortType = getPreferences(0).getInt("sort_type", 0);
        if (this.sortType == 0) {
            this.sortComparator = this.sizeComparator;
        } else {
            this.sortComparator = this.nameComparator;
        }
        this.sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        // The saved position is applied before the listener is attached.
        this.sortSpinner.setSelection(this.sortType);
        this.sortSpinner.setOnItemSelectedListener(this);
        this.scanResult.sortChild(this.sortComparator);
        // Only a non-empty result is snapshotted and displayed. Otherwise the list stays empty
        // until the scan started below finishes.
        if (!this.scanResult.isEmpty()) {
            this.pendingModels = new ArrayList(this.scanResult.getChilds());
            rebuildDisplayList();
        }
        this.adapter = new CacheListAdapter(this, models);
        this.cacheView.setCacheListAdapter(this.adapter);
        this.adapter.setListener(this);
        this.needRescan = true;
        onDataRefreshed();
        if (this.scanResult.isEmpty()) {
            startScan();
        }
        this.autoRemove = false;
        applyListPadding();
    }

    /**
     * Releases the view first, then detaches scroll listeners and the adapter from the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.cacheView.release();
        if (this.cacheView != null && this.cacheView.getRecyclerView() != null) {
            this.cacheView.getRecyclerView().clearOnScrollListeners();
            this.cacheView.getRecyclerView().setAdapter(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.cacheView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.cacheView.resume();
    }

    // Persists the selected sort type on a background thread.
    static class SortTypeSaver implements Runnable {
        final SharedPreferences preferences;
        final int sortType;

        SortTypeSaver(Activity activity, int sortType) {
            this.preferences = activity.getPreferences(0);
            this.sortType = sortType;
        }

        void saveAsync() {
            BackgroundTaskRunner.getSharedInstance().postIo(this);
        }

        @Override
        public void run() {
            this.preferences.edit().putInt(
                    "sort_type",
                    this.sortType
            ).commit();
        }
    }

    @Override
    public void updateExtraPagePadding(int index, int state) {
        applyListPadding();
    }

    /**
     * The confirm helper is created on first use and reused afterwards. The dialog texts are
     * loaded fresh on each click.
     */
    @Override
    public void onCleanButtonClicked(View view) {
        Resources resources = getResources();

        String title = resources.getString(R.string.deepclean_delete_title);
        String message = resources.getString(R.string.deepclean_delete_msg_app_data);

        if (this.confirmDialog == null) {
            this.confirmDialog = new DeepCleanConfirmHelper(this);
        }
        DeepCleanConfirmHelper helper = this.confirmDialog;

        // Checked models are gathered when the user confirms, not when the button was pressed. The
        // removeCloudImage flag is not consulted. With nothing checked, no progress dialog is shown
        // and nothing is cleaned.
        DeepCleanConfirmHelper.ConfirmCallback callback = new DeepCleanConfirmHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean removeCloudImage) {
                List list = new ArrayList();
                // Walks the groups from last to first and skips null ones. The list therefore
                // holds groups in reverse order, with children in forward order within each group.
                for (int i = AppDataActivity.this.dataModel.getGroupCount() - 1; i >= 0; i--) {
                    BaseGroupModel sd = AppDataActivity.this.dataModel.getGroupAt(i);
                    if (sd != null) {
                        for (BaseAppUselessModel model : (List<BaseAppUselessModel>) sd.getChilds()) {
                            if (model.isChecked()) {
                                list.add(model);
                            }
                        }
                    }
                }
                if (list.size() > 0) {
                    AppDataActivity.this.showProgressDialog(R.string.deepclean_deleting);
                    AppDataActivity.this.cleanModels(list);
                }

            }

            @Override
            public void onCancel() {

            }
        };

        helper.showConfirmDialog(this, title, message, callback);
    }

    /**
     * The action dialog opens only when WindowInsetsHelper.canShowDetails() returns true.
     */
    @Override
    public void onModelClicked(View view, BaseAppUselessModel model) {
        if (WindowInsetsHelper.canShowDetails()) {
            showActionDialog(model, 0, 1, 3);
        }
    }

    /**
     * When a group is checked and expanded, its child rows, which start just below the header, are
     * rebound. When a single item is checked, its group header is rebound so it shows the combined
     * state. An item that belongs to no group returns early and skips the button update.
     */
    @Override
    public void onItemChecked(Object item, boolean checked) {
        int index;
        boolean isGroup = item instanceof junk.AppGroup;

        if (isGroup) {
            junk.AppGroup group = (junk.AppGroup) item;
            index = this.adapter.indexOfItem(group);
            if (group.expanded) {
                CacheListAdapter cacheListAdapter = this.adapter;
                int i = index + 1;
                cacheListAdapter.notifyItemRangeChanged(i, group.getChildCount());
            }
        } else if (item instanceof BaseAppUselessModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) item;
            index = this.adapter.findGroupIndex(model);
            if (index == -1) {
                return;
            }
            ListItem entry = this.adapter.getGroup(index);
            CacheListAdapter cacheListAdapter = this.adapter;
            int i = cacheListAdapter.indexOfItem(entry);
            cacheListAdapter.notifyItemChanged(i);
        }
        updateCleanupButton();
    }

    @Override
    public void onGroupToggled(View view, junk.AppGroup group) {
        // Passes the group's current expanded flag so the adapter can decide which way to toggle.
        adapter.toggleGroup(group, group.expanded);
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Reads the spinner's own selected position rather than the position argument.
        applySortOrder(this.sortSpinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
