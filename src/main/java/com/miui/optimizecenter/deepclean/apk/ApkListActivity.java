/*
 * Shows scanned APK files split into an installed group and a not-installed group, lets the user
 * check entries, and deletes the checked ones after a confirmation dialog. The activity owns the
 * groups list of GroupEntry objects and hands that same list to ApkListAdapter, so every edit to
 * groups must be followed by a matching adapter notification. Models enter the list through
 * onModelUpdated, which files each one under the group whose description matches its install
 * status. Check changes come back from the adapter through AdapterListener, which redraws the
 * affected rows and the clean button. dismissConfirmDialog removes the given models' rows and
 * drops any group left empty.
 */
package com.miui.optimizecenter.deepclean.apk;

import removal.RemovalEntry;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cleanup.notify.ApkScanHelper;
import app.cleanup.state.TopStickViewOwner;
import app.util.WindowInsetsHelper;

import com.miui.cleanmaster.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.BaseDeepCleanActivity;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import sort.ModelComparator;
import expandable.ExpandableItem;
import expandable.GroupEntry;
import format.FileSizeFormatter;
import appinfo.AppStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import miui.os.Build;
import miuix.recyclerview.card.CardItemDecoration;

public class ApkListActivity extends BaseDeepCleanActivity
        implements ApkListActivityView.CleanButtonClickListener, TopStickViewOwner {
    private RelativeLayout rootLayout;
    private ApkListActivityView contentView;
    private ApkListAdapter adapter;
    /**
     * Sorts children inside each group, and is also handed out through getSortComparator.
     */
    private final ModelComparator comparator = new ModelComparator();
    /**
     * Each entry is a GroupEntry wrapping a BaseGroupModel; the adapter is built on this very list
     * in onCreate, so both see the same groups.
     */
    private final List groups = new ArrayList();
    /**
     * Holds models taken out of scanResult in onCreate; it is non-null only until the next
     * onDataRefreshed re-adds them.
     */
    private List pendingModels;

    /**
     * Gives AdapterListener access to the private refreshItem.
     */
    static void forwardGroupChange(ApkListActivity apkListActivity, Object obj) {
        apkListActivity.refreshItem(obj);
    }

    /**
     * Null intents are ignored; otherwise the launch channel is recorded before ApkScanHelper
     * handles the launch.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        CleanMasterStatHelper.ApkList.recordChannel(intent);
        ApkScanHelper.handleLaunch(this);
    }

    /**
     * The button is enabled only when the checked byte total is positive, and only then is the
     * size put into the label; with nothing checked the label gets an empty string.
     */
    private void updateCleanupButton() {
        long checkedSize = this.adapter.getCheckedSize();
        this.contentView.setCleanupButtonEnabled(checkedSize > 0);
        this.contentView.setCleanupButtonText(
                getString(
                        R.string.deepclean_clean_button_info,
                        new Object[] {checkedSize > 0 ? FileSizeFormatter.format(this, checkedSize) : ""}));
    }

    /**
     * Finds the flat adapter position of a group header by adding childCount + 1 (the header plus
     * its children) for each group before it. For example, with groups of 3 and 2 children, the
     * second group's header sits at 3 + 1 = 4. A group change redraws its header and all its
     * children; an APK change redraws its group's header, for size and toggle text, and its own
     * row.
     */
    private void refreshItem(Object obj) {
        BaseGroupModel baseGroupModel = null;
        int i = 0;
        for (int i2 = 0; i2 < this.groups.size(); i2++) {
            baseGroupModel = (BaseGroupModel) ((GroupEntry) this.groups.get(i2)).getGroup();
            if (obj instanceof BaseGroupModel) {
                if (baseGroupModel == obj) {
                    break;
                }
                i += baseGroupModel.getChildCount() + 1;
            } else {
                if ((obj instanceof ApkModel)
                        && baseGroupModel.getChilds().indexOf(obj) != -1) {
                    break;
                }
                i += baseGroupModel.getChildCount() + 1;
            }
        }
        if (obj instanceof BaseGroupModel) {
            this.adapter.notifyRangeChanged(i, ((BaseGroupModel) obj).getChildCount() + 1);
        } else {
            if (obj instanceof ApkModel) {
                this.adapter.notifyItemChanged(i);
                ApkListAdapter apkListAdapter = this.adapter;
                // The child's own row position comes from the adapter rather than from the sum
                // above.
                apkListAdapter.notifyItemChanged(apkListAdapter.getItemPosition(obj));
            }
        }
    }

    /**
     * The list counts as empty when no group holds any child; the group headers themselves are not
     * counted.
     */
    private void updateEmptyState() {
        int size = 0;
        for (int i = 0; i < this.groups.size(); i++) {
            size += ((BaseGroupModel) ((GroupEntry) this.groups.get(i)).getGroup()).getChildCount();
        }
        this.contentView.setEmptyState(size == 0);
    }

    @Override
    public Comparator getSortComparator() {
        return this.comparator;
    }

    @Override
    public DeepCleanType getScanType() {
        return DeepCleanType.APK;
    }

    /**
     * Drains the models held back in onCreate into scanResult and files each one into a group. The
     * list is then nulled, so later calls, such as the one after each check change, only refresh
     * the clean button.
     */
    @Override
    public void onDataRefreshed() {
        List list = this.pendingModels;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) it.next();
                this.scanResult.addModel(baseAppUselessModel);
                onModelUpdated(baseAppUselessModel);
            }
            this.pendingModels.clear();
            this.pendingModels = null;
        }
        updateCleanupButton();
    }

    /**
     * Pairs each removed model with the index of the group that contains it, then removes rows.
     * The header position is read after the child row is gone. A group left with no children is
     * dropped from groups along with its header row; otherwise only the header is redrawn to show
     * the new size.
     */
    @Override
    protected void dismissConfirmDialog(List list) {
        super.dismissConfirmDialog(list);
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) it.next();
            for (int i = 0; i < this.groups.size(); i++) {
                GroupEntry groupEntry = ((GroupEntry) this.groups.get(i));
                ExpandableItem groupItem = groupEntry.getGroupItem();
                if ((groupItem != null)
                        && (groupItem.getData()
                                instanceof
                                BaseGroupModel)
                        && (((BaseGroupModel) groupItem.getData()).getChilds().indexOf(baseAppUselessModel)
                                >= 0)) {
                    arrayList.add(new RemovalEntry(i, baseAppUselessModel, groupItem));
                    break;
                }
            }
        }
        // Walk backwards so earlier adapter positions stay valid while removing
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            RemovalEntry removalEntry = (RemovalEntry) arrayList.get(size);
            // A model the adapter no longer shows is skipped.
            int position = this.adapter.getItemPosition(removalEntry.model);
            if (position != -1) {
                BaseGroupModel baseGroupModel =
                        (BaseGroupModel) ((GroupEntry) this.groups.get(removalEntry.groupIndex)).getGroup();
                if (baseGroupModel != null) {
                    int indexOf = baseGroupModel.getChilds().indexOf(removalEntry.model);
                    if (indexOf != -1) {
                        baseGroupModel.getChilds().remove(indexOf);
                        this.adapter.notifyRemoved(position);
                    }
                    int groupPosition = this.adapter.getItemPosition(removalEntry.groupItem);
                    if (baseGroupModel.getChildCount() == 0) {
                        this.groups.remove(removalEntry.groupIndex);
                        this.adapter.notifyRemoved(groupPosition);
                    } else {
                        this.adapter.notifyRangeChanged(groupPosition, 1);
                    }
                }
            }
        }
        // The button, empty state and group info are refreshed once, after all removals.
        updateCleanupButton();
        updateEmptyState();
        this.adapter.updateGroupInfo();
    }

    @Override
    protected void onModelUpdated(BaseAppUselessModel baseAppUselessModel) {
        boolean installed;
        AppStatus status = ((ApkModel) baseAppUselessModel).getApkInfo();
        String str;
        if ((status == AppStatus.INSTALLED) || (status == AppStatus.INSTALLED_OLD)) {
            str = getResources().getString(R.string.apk_status_installed);
            installed = true;
        } else {
            str = getResources().getString(R.string.apk_status_uninstalled);
            installed = false;
        }
        BaseGroupModel baseGroupModel = null;
        // Loops until a group matches or the end is reached; at the end a new group is created and
        // the method returns.
        for (int i = 0; true; i++) {
            if (i >= this.groups.size()) {
                BaseGroupModel baseGroupModel2 = new BaseGroupModel();
                baseGroupModel2.setGroupDesc(str);
                baseGroupModel2.addChild(baseAppUselessModel);
                // Installed packages are listed first
                if (installed) {
                    this.groups.add(0, new GroupEntry(baseGroupModel2, baseGroupModel2.getChilds(), true));
                } else {
                    List list = this.groups;
                    list.add(list.size(), new GroupEntry(baseGroupModel2, baseGroupModel2.getChilds(), true));
                }
                this.adapter.refreshItems();
                return;
            }
            BaseGroupModel baseGroupModel3 =
                    (BaseGroupModel) ((GroupEntry) this.groups.get(i)).getGroup();
            if (str.equals(baseGroupModel3.getGroupDesc())) {
                baseGroupModel3.addChild(baseAppUselessModel);
                baseGroupModel3.sortChild(this.comparator);
                baseGroupModel3.getChilds().indexOf(baseAppUselessModel);
                baseGroupModel = baseGroupModel3;
                break;
            }
            baseGroupModel3.getChildCount();
        }
        // Reached only after a match; the group info refresh makes the header totals include the
        // added child.
        if (baseGroupModel != null) {
            this.adapter.refreshItems();
            this.adapter.updateGroupInfo();
        }
    }

    @Override
    public void onBeforeRefresh() {
        // Recomputes the empty state from the current groups and rebinds all items.
        updateEmptyState();
        this.adapter.refreshItems();
    }

    @Override
    public void onCleanButtonClicked(View view) {
        Resources resources = getResources();
        String string = resources.getString(R.string.deepclean_confirm_title);
        final List arrayList = new ArrayList();
        for (Object item : new ArrayList<>(this.adapter.getItems())) {
            if ((item instanceof BaseAppUselessModel)
                    && ((BaseAppUselessModel) item).isChecked()) {
                arrayList.add(item);
            }
        }
        final int size = arrayList.size();
        String quantityString =
                resources.getQuantityString(
                        R.plurals.apk_clean_confirm, size, new Object[] {Integer.valueOf(size)});
        if (this.confirmDialog == null) {
            this.confirmDialog = new DeepCleanConfirmHelper(this);
        }
        this.confirmDialog.showConfirmDialog(
                this,
                string,
                quantityString,
                new DeepCleanConfirmHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean removeCloudImage) {
                        if (size > 0) {
                            ApkListActivity.this.showProgressDialog(R.string.msg_deleting);
                            ApkListActivity.this.cleanModels(arrayList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apk_list);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root);
        this.contentView = (ApkListActivityView) findViewById(R.id.contentView);
        this.contentView.setmCleanButtonClicklistener(this);
        WindowInsetsHelper.applyInsets(this.contentView, getApplicationContext());
        this.scanResult.sortChild(this.comparator);
        // Existing results are moved aside and re-added through onDataRefreshed
        if (!this.scanResult.isEmpty()) {
            this.pendingModels = new ArrayList(this.scanResult.getChilds());
            this.scanResult.getChilds().clear();
        }
        ApkListAdapter apkListAdapter = new ApkListAdapter(this, this.groups);
        this.adapter = apkListAdapter;
        this.contentView.setListAdapter(this.adapter);
        this.adapter.setItemListener(new AdapterListener());
        this.contentView.getRecyclerView().addItemDecoration(
                new CardItemDecoration(this));
        this.needRescan = true;
        onDataRefreshed();
        // A scan starts only when there were no earlier results to show.
        if (this.scanResult.isEmpty()) {
            startScan();
        }
        handleIntent(getIntent());
        updateEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.contentView.onDestroyView();
        RecyclerView recyclerView = this.contentView.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
        }
        ApkListAdapter apkListAdapter = this.adapter;
        if (apkListAdapter != null) {
            apkListAdapter.setItemListener(null);
            this.adapter = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Build.IS_GLOBAL_BUILD) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.contentView.onPauseView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.contentView.onResumeView();
    }

    @Override
    public void updateExtraPagePadding(int i, int i2) {
        super.updateExtraPagePadding(i, i2);
        View view = this.rootLayout;
        view.setPadding(
                i, view.getPaddingTop(), i, this.rootLayout.getPaddingBottom());
    }

    /**
     * Receives row events from the adapter and turns them into row redraws, button updates or the
     * action dialog.
     */
    private class AdapterListener implements ApkListAdapter.ItemActionListener {
        private AdapterListener() {
        }

        @Override
        public boolean onItemLongClick(ApkModel apkModel) {
            return false;
        }

        @Override
        public void onItemChecked(Object obj) {
            ApkListActivity.forwardGroupChange(ApkListActivity.this, obj);
            ApkListActivity.this.onDataRefreshed();
        }

        @Override
        public void onItemClick(ApkModel apkModel) {
            ApkListActivity
                    .this
                    .showActionDialog(apkModel,
                            0,
                            1,
                            3);
        }
    }
}
