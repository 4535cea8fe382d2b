/*
 * Keeps the state of a junk-cleaning list screen. A tree of category, group and item models in
 * cleanManager is flattened into rows and posted through LiveData, and each post carries an
 * ItemsUpdate that tells observers which rows were inserted or removed. startScan has to run
 * first, because it builds cleanManager, and postItems, updateSelectSize, addHeaderItem,
 * collapseAll, toggleGroupExpanded and removeItem use it without a null check. Every posted list
 * begins with a KeyValueModel header made from position and source, so tree rows start at list
 * index 1. Storage statistics and the cleaned size are written through BackgroundTaskRunner's I/O
 * queue.
 */
package clean.viewmodel;

import app.clean.JunkType;
import app.clean.ScanState;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.KeyValueModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import model.ActivityChecker;
import model.BaseModel;
import model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import app.cleanup.BackgroundTaskRunner;

import settings.CleanMasterSettings;

import app.util.DataSettingsHelper;

public class UselessCleanViewModel extends ViewModel {
    /**
     * Categories chosen by the last startScan; null before it.
     */
    private JunkType[] categories;
    public BaseModel cleanManager;
    private boolean scanning = false;
    private final MutableLiveData scrollPosition = new MutableLiveData();
    /**
     * Returned by getState while no state has been set.
     */
    private final ScanState idleState = ScanState.STATE_IDLE;
    /**
     * Null until setStateOverride is first called; getState and getStateLiveData expose it.
     */
    private final MutableLiveData stateOverride = new MutableLiveData();
    /**
     * Holds the latest ItemsUpdate, whose items list is the full row list including the header.
     */
    private final MutableLiveData itemsLiveData = new MutableLiveData();
    /**
     * Selected size of the whole tree, refreshed only by updateSelectSize and read back by
     * selectedSize.
     */
    private final MutableLiveData sizeLiveData = new MutableLiveData();
    /**
     * Carries the list index of a single row whose contents changed (see updateCheckedCategory).
     */
    private final MutableLiveData changedLiveData = new MutableLiveData();
    /**
     * Source and position are copied into the header row on every post, so set them before the
     * post they should appear in.
     */
    private String source;
    private int position;
    public int anchorPosition;

    /**
     * Builds a new list, so the tree rows passed in are left unchanged, and the header takes index
     * 0.
     */
    private List prependHeader(List items) {
        List list = new ArrayList();
        list.add(new KeyValueModel(position, source));
        list.addAll(items);
        return list;
    }

    /**
     * Pre-order walk: a model is added before its children, and children are added only while
     * their group is expanded, recursing into nested groups. A collapsed group gives a single row.
     */
    private void addFlattened(List list, BaseAppUselessModel model) {
        list.add(model);
        if (model instanceof BaseGroupModel && ((BaseGroupModel) model).isExpand) {
            for (BaseAppUselessModel child : ((BaseGroupModel) model).getChilds()) {
                addFlattened(list, child);
            }
        }
    }

    /**
     * Counts rows under an expanded group, two levels deep: its direct children plus the children
     * of each expanded child group. Example: an expanded group with 3 children, one of them an
     * expanded group with 2 children, gives 3 + 2 = 5. Non-groups and collapsed groups give 0.
     */
    private int countVisibleChildren(BaseAppUselessModel model) {
        if (!(model instanceof BaseGroupModel)) return 0;
        if (!((BaseGroupModel) model).isExpand) return 0;
        int count = ((BaseGroupModel) model).getChildCount();
        for (BaseAppUselessModel child : ((BaseGroupModel) model).getChilds()) {
            if (child instanceof BaseGroupModel && ((BaseGroupModel) child).isExpand) {
                count += ((BaseGroupModel) child).getChildCount();
            }
        }
        return count;
    }

    /**
     * Gives 0 without a tree or when the scan had no MEMORY group.
     */
    private long selectedMemorySize() {
        if (cleanManager == null) return 0L;
        BaseGroupModel memoryGroup = cleanManager.findGroup(JunkType.MEMORY);
        return memoryGroup == null ? 0 : memoryGroup.getSelectSize();
    }

    private long selectedSize() {
        // Gives 0 until updateSelectSize has posted a value.
        return sizeLiveData.getValue() == null ? 0 : (long) sizeLiveData.getValue();
    }

    // Reports used storage as a percentage of the total.
    private static void exportStorageStats(String source) {
        DataSettingsHelper.StorageInfo info = DataSettingsHelper.getStorageInfo(Application.getInstance());
        long total = info.total;
        // Returns early when total is not positive, which would divide by zero, or when free
        // exceeds total. Example: total 200 and free 50 give used 150 and percent 150 * 100 / 200
        // = 75. The product is taken in long, so large byte counts do not overflow int.
        if (total <= 0) return;
        long free = info.free;
        long used = total - free;
        if (used < 0) return;
        int percent = (int) ((used * 100) / total);
        CleanMasterStatHelper.HomePage.exportStorage(percent, source);
    }

    // Flattens the visible tree, prepends the header row and posts the result.
    private void postItems(ItemsUpdate update) {
        List result = new ArrayList();
        for (BaseAppUselessModel child : cleanManager.getChilds()) {
            addFlattened(result, child);
        }
        // A null update becomes one with type 0, for which neither isExpand nor isCollapse is
        // true.
        if (update == null) update = new ItemsUpdate();
        update.items = prependHeader(result);
        // setValue has to run on the main thread, so every method that reaches postItems must run
        // there too.
        itemsLiveData.setValue(update);
    }

    public void updateSelectSize() {
        sizeLiveData.setValue(cleanManager.getSelectSize());
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void updateCheckedCategory(JunkType type) {
        // Sets status 1 on each CategoryModel row of the given type and posts that row's index on
        // changedLiveData once per match. type must not be null.
        if (itemsLiveData.getValue() == null) return;
        ItemsUpdate update = (ItemsUpdate) itemsLiveData.getValue();
        if (update == null || update.items == null) return;
        for (int i = 0; i < update.items.size(); i++) {
            if (update.items.get(i) instanceof CategoryModel) {
                CategoryModel model = (CategoryModel) update.items.get(i);
                if (type.equals(model.getType())) {
                    model.setStatus(1);
                    changedLiveData.setValue(i);
                }
            }
        }
    }

    public void setScrollPosition(int position) {
        // Unlike the other setters, postValue may be called from any thread. Values posted close
        // together can be merged into the last one.
        scrollPosition.postValue(position);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStateOverride(ScanState state) {
        // The reference comparison skips setting the same state again, so observers are not
        // notified twice for one state.
        if (stateOverride.getValue() != null && stateOverride.getValue() == state) return;
        stateOverride.setValue(state);
    }

    public void reportCleanedSize(long size) {
        BackgroundTaskRunner.getSharedInstance().postIo(new SetCleanSizeTask(size));
    }

    public void cleanWithReport(long size) {
        // Records the whole selected size, then reports size minus all memory minus the selected
        // non-memory part. Example: size 500, memory 100, and 300 selected of which 40 is memory
        // give 500 - 100 - (300 - 40) = 140.
        BackgroundTaskRunner.getSharedInstance().postIo(new RecordCleanTask(selectedSize()));
        reportCleanedSize(size - getMemorySize() - (selectedSize() - selectedMemorySize()));
    }

    public void addHeaderItem() {
        ActivityChecker header = new ActivityChecker();
        header.setIsChecked(true);
        // The checked header becomes the tree's first child, and one inserted row is marked at
        // index 0.
        cleanManager.addChildAt(header, 0);
        ItemsUpdate update = new ItemsUpdate();
        update.markExpanded(0, 1);
        postItems(update);
    }

    public void collapseAll() {
        for (BaseAppUselessModel child : cleanManager.getChilds()) {
            // Only top-level categories are closed. Nested groups keep their flag but are hidden,
            // because addFlattened stops at a collapsed parent.
            if (child instanceof CategoryModel) ((CategoryModel) child).isExpand = false;
        }
        postItems(null);
    }

    public void exportStorageAsync(String source) {
        BackgroundTaskRunner.getSharedInstance().postIo(() -> exportStorageStats(source));
    }

    public boolean isScanning() {
        return scanning;
    }

    public ScanState getState() {
        return stateOverride.getValue() == null ? idleState : (ScanState) stateOverride.getValue();
    }

    public LiveData getItemsLiveData() {
        return itemsLiveData;
    }

    public LiveData getChangedLiveData() {
        return changedLiveData;
    }

    public LiveData getScrollPositionLiveData() {
        return scrollPosition;
    }

    public String getSource() {
        return source;
    }

    public int getPosition() {
        return position;
    }

    public long getMemorySize() {
        if (cleanManager == null) return 0L;
        BaseGroupModel group = cleanManager.findGroup(JunkType.MEMORY);
        return group == null ? 0 : group.getSize();
    }

    public JunkType[] getCategories() {
        return categories;
    }

    public LiveData getSizeLiveData() {
        return sizeLiveData;
    }

    public List getItems() {
        // A fresh empty list is returned when nothing has been posted, and it is not attached to
        // the LiveData.
        return itemsLiveData.getValue() == null ? new ArrayList() : ((ItemsUpdate) itemsLiveData.getValue()).getItems();
    }

    public LiveData getStateLiveData() {
        return stateOverride;
    }

    public void startScan(boolean includeMemory, String source) {
        // MEMORY is included only when requested, and it goes last; without it, getMemorySize and
        // selectedMemorySize give 0.
        if (includeMemory) {
            categories = new JunkType[]{JunkType.CACHE, JunkType.AD, JunkType.APK, JunkType.RESIDUAL, JunkType.MEMORY};
        } else {
            categories = new JunkType[]{JunkType.CACHE, JunkType.AD, JunkType.APK, JunkType.RESIDUAL};
        }
        // Replaces any earlier tree, then posts the first list and starts the storage report.
        cleanManager = BaseModel.create(categories);
        postItems(null);
        exportStorageAsync(source);
    }

    public void toggleGroupExpanded(int position) {
        // position is a list index that counts the header. Nothing happens when it is out of
        // range, when the row is not a group, while cleaning, or when the group has no children.
        if (itemsLiveData.getValue() == null) return;
        if (position >= getItems().size()) return;
        if (!(((ItemsUpdate) itemsLiveData.getValue()).items.get(position) instanceof BaseGroupModel)) return;
        if (getState() == ScanState.STATE_CLEANING) return;
        BaseGroupModel group = (BaseGroupModel) getItems().get(position);
        if (group.getChildCount() == 0) return;
        ItemsUpdate update = new ItemsUpdate();
        // The collapse count is taken before the flag flips, and the expand count after it,
        // because countVisibleChildren gives 0 for a collapsed group. Example: collapsing a group
        // with 4 visible children marks 4 rows removed at position.
        if (group.isExpand) {
            update.markCollapsed(position, countVisibleChildren(group));
        }
        group.isExpand = !group.isExpand;
        // A package group's selection follows its expanded state.
        if (group instanceof PackageGroupModel) {
            ((PackageGroupModel) group).setSelected(group.isExpand);
        }
        if (group.isExpand) {
            update.markExpanded(position, countVisibleChildren(group));
        }
        postItems(update);
    }

    public void removeItem(BaseAppUselessModel model) {
        cleanManager.removeModel(model);
        BaseGroupModel parent = model.getParent();
        // Holds the number of rows to remove, 1 or 2, which is passed to markCollapsed as the
        // count.
        int type;
        // An emptied non-category parent is removed together with the item.
        if (!(parent instanceof CategoryModel) && parent != null && parent.getChildCount() == 0) {
            type = 2;
            model = parent;
        } else {
            type = 1;
        }
        // Searches the previously posted list, where the row or its emptied parent is still
        // present. When it is not found, the repost carries no row range.
        int index = -1;
        for (int i = 0; i < getItems().size(); i++) {
            if (model == getItems().get(i)) {
                index = i;
                break;
            }
        }
        ItemsUpdate update = new ItemsUpdate();
        if (index != -1) {
            update.markCollapsed(index, type);
        }
        postItems(update);
    }

    static class SetCleanSizeTask implements Runnable {
        private final long size;

        public SetCleanSizeTask(long size) {
            this.size = size;
        }

        @Override
        public void run() {
            // Zero and negative sizes are stored as 0.
            CleanMasterSettings.getInstance(Application.getInstance()).setCleanedSize(size <= 0 ? 0L : size);
        }
    }

    static class RecordCleanTask implements Runnable {
        final long cleanedSize;

        RecordCleanTask(Long size) {
            // A null size counts as 0.
            this.cleanedSize = size == null ? 0L : size;
        }

        @Override
        public void run() {
            CleanMasterStatHelper.Main.HomePageClick.recordClickEvent("clean_click");
            CleanMasterStatHelper.Main.HomePageClick.recordCleanSize(cleanedSize);
            DataSettingsHelper.StorageInfo info = DataSettingsHelper.getStorageInfo(Application.getInstance());
            // Each scale is skipped when its divisor is not positive, which would give an infinite
            // or NaN ratio. Example: 2 cleaned out of 8 used records 0.25.
            long used = info.total - info.free;
            if (used > 0) {
                CleanMasterStatHelper.Main.HomePageClick.recordCleanUsedScale((double) cleanedSize / (double) used);
            }
            long total = info.total;
            if (total > 0) {
                CleanMasterStatHelper.Main.HomePageClick.recordCleanTotalScale((double) cleanedSize / (double) total);
            }
        }
    }

    // type 1 marks count rows inserted at index, type 2 marks count rows removed there.
    public static class ItemsUpdate {
        List items;
        /**
         * 0 for a plain refresh, 1 for inserted rows and 2 for removed rows.
         */
        int type;
        int index;
        int count;

        public int getCount() {
            return count;
        }

        public List getItems() {
            return items == null ? new ArrayList() : items;
        }

        public int getIndex() {
            return index;
        }

        public boolean isCollapse() {
            return type == 2;
        }

        public boolean isExpand() {
            return type == 1;
        }

        public void markCollapsed(int position, int count) {
            type = 2;
            this.index = position;
            this.count = count;
        }

        public void markExpanded(int position, int count) {
            type = 1;
            this.index = position;
            this.count = count;
        }
    }
}
