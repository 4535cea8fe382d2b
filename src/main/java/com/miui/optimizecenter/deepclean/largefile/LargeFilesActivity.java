/*
 * Drives the large-file screen. It shows the children of the inherited scanResult through
 * LargeFileAdapter, sorts them by size or name, and deletes the checked ones after confirmation.
 * onCreate restores the saved sort type and sorts scanResult. If scanResult already holds results,
 * it moves them into mCacheModels so onDataRefreshed can reinsert them one by one with insertion
 * notifications; otherwise it starts a scan. The spinner choice is saved to the activity's
 * preferences under sort_type. After cleaning, dismissConfirmDialog removes the cleaned models
 * from scanResult and UselessManager, announces each removal, and refreshes the button, empty
 * state and spinner.
 */
package com.miui.optimizecenter.deepclean.largefile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.miui.optimizecenter.deepclean.BaseDeepCleanActivity;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.deepclean.UselessManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import comparator.FieldSortComparator;

import format.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import miuix.appcompat.widget.Spinner;
import miuix.recyclerview.card.CardItemDecoration;

import sorting.SortField;

import actionbar.ActionBarUtils;

import app.util.WindowInsetsHelper;

public class LargeFilesActivity extends BaseDeepCleanActivity implements LargeFileAdapter.OnItemActionListener, LargeFilesActivityView.CleanButtonClickListener, AdapterView.OnItemSelectedListener {
    /**
     * 0 for size order, 1 for name order; this is also the spinner position.
     */
    private int mSortType;
    private Spinner mSpinner;
    private LargeFilesActivityView mFileListView;
    private LargeFileAdapter mLargeFileAdapter;
    /**
     * Current comparator, set to one of the two below by onCreate and by applySortType.
     */
    private FieldSortComparator mComparator;
    private FieldSortComparator mSizeComparator;
    private FieldSortComparator mNameComparator;
    /**
     * Results already present when the activity is created, held aside until onDataRefreshed
     * reinserts them; null afterwards.
     */
    private List<BaseAppUselessModel> mCacheModels;

    public LargeFilesActivity() {
        this.mComparator = new FieldSortComparator(SortField.SIZE);
        this.mSizeComparator = new FieldSortComparator(SortField.SIZE);
        this.mNameComparator = new FieldSortComparator(SortField.NAME);
    }

    /**
     * Enabled only when at least one item is selected. The label carries the formatted selected
     * size, or an empty string when that size is 0.
     */
    private void updateCleanupButton() {
        this.mFileListView.setCleanupButtonEnabled(this.scanResult.getSelectCount() > 0);
        long selectSize = this.scanResult.getSelectSize();
        this.mFileListView.setCleanupButtonText(this.getString(R.string.clean_selected, new Object[] { (selectSize > 0L) ? FileSizeFormatter.formatFileSize(this, this.scanResult.getSelectSize()) : "" }));
    }

    private void updateSortSpinner() {
        // Sorting is disabled while there is nothing to sort.
        this.mSpinner.setEnabled(!this.scanResult.isEmpty());
    }

    private void updateEmptyState() {
        this.mFileListView.setEmptyState(this.scanResult.isEmpty());
    }

    /**
     * Values other than 0 and 1 keep the current comparator but still resort and redraw. The
     * preference write is posted to an IO thread so commit does not block the UI.
     */
    private void applySortType(final int type) {
        if (type == 0) {
            this.mComparator = this.mSizeComparator;
            this.mSortType = 0;
            app.cleanup.BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                public void run() {
                    getPreferences(MODE_PRIVATE).edit()
                        .putInt("sort_type", 0)
                            .commit();
                }
            });
        }
        else if (type == 1) {
            this.mSortType = 1;
            this.mComparator = this.mNameComparator;
            app.cleanup.BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                public void run() {
                    getPreferences(MODE_PRIVATE).edit()
                            .putInt("sort_type", 1)
                            .commit();
                }
            });
        }
        // Sorts scanResult itself, which the adapter was built on, then redraws every row.
        this.scanResult.sortChild(this.mComparator);
        this.mLargeFileAdapter.notifyDataSetChanged();
    }

    @Override
    public Comparator getSortComparator() {
        return this.mComparator;
    }

    @Override
    public DeepCleanType getScanType() {
        return DeepCleanType.LARGE_FILE;
    }

    /**
     * The first call after onCreate reinserts the cached models one at a time, announcing each at
     * its index in scanResult, then scrolls to the top 200 ms later. Later calls only refresh the
     * button, empty state and spinner.
     */
    @Override
    public void onDataRefreshed() {
        if (this.mCacheModels != null) {
            for (BaseAppUselessModel mCacheModel : this.mCacheModels) {
                this.scanResult.addChild(mCacheModel);
                this.mLargeFileAdapter.notifyItemInserted(this.scanResult.getChilds().indexOf(mCacheModel));
            }
            mCacheModels.clear();
            this.mCacheModels = null;
            this.mFileListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFileListView.scrollToPosition(0);
                }
            }, 200L);
        }
        this.updateCleanupButton();
        this.updateEmptyState();
        this.updateSortSpinner();
    }

    @Override
    protected void dismissConfirmDialog(final List list) {
        super.dismissConfirmDialog(list);
        // Each index is taken with indexOf just before that model is removed, so it is its
        // position after the earlier removals, which matches the order in which the
        // notifyItemRemoved calls are applied. Models not found are still removed but not
        // announced.
        final ArrayList<Integer> list2 = new ArrayList<Integer>();
        final List childs = this.scanResult.getChilds();
        for (int i = 0; i < list.size(); ++i) {
            final BaseAppUselessModel baseAppModel = (BaseAppUselessModel) list.get(i);
            int indexOf = childs.indexOf(baseAppModel);
            this.scanResult.removeChild(baseAppModel);
            UselessManager.getInstance(this).removeModel(this.scanResult.getType(), baseAppModel);
            if (indexOf >= 0) {
                list2.add(indexOf);
            }
        }
        // Read after all removals. Rows from each removed position up to this count are redrawn so
        // they rebind at their new positions.
        final int itemCount = this.mLargeFileAdapter.getItemCount();
        for (final Integer n : list2) {
            this.mLargeFileAdapter.notifyItemRemoved(n);
            if (n != itemCount) {
                LargeFileAdapter mAdapter = this.mLargeFileAdapter;
                mAdapter.notifyItemRangeChanged(n, itemCount - n);
            }
        }
        this.updateEmptyState();
        this.updateCleanupButton();
        this.updateSortSpinner();
    }

    /**
     * Announces the updated model as an insertion at its current index in scanResult.
     */
    @Override
    protected void onModelUpdated(final BaseAppUselessModel baseAppUselessModel) {
        this.mLargeFileAdapter.notifyItemInserted(this.scanResult.getChilds().indexOf(baseAppUselessModel));
    }

    @Override
    public void onBeforeRefresh() {
        this.updateEmptyState();
        this.updateCleanupButton();
        this.updateSortSpinner();
    }

    /**
     * Selection changes rerun onDataRefreshed. By then mCacheModels is null, so only the button,
     * empty state and spinner are refreshed.
     */
    @Override
    public void onSelectionChanged() {
        this.onDataRefreshed();
    }

    @Override
    protected void configChange(final Configuration configuration) {
        super.configChange(configuration);
    }

    @Override
    public void onItemClick(final View view, final BaseAppUselessModel baseAppUselessModel) {
        this.showActionDialog(baseAppUselessModel, 0, 1, 3);
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(final View view, final BaseAppUselessModel baseAppUselessModel) {
        return false;
    }

    @Override
    public void onCleanButtonClicked(final View view) {
        final Resources resources = this.getResources();
        final String string = resources.getString(R.string.menu_clean_now);
        final String string2 = resources.getString(R.string.confirm_clean_large_file);
        // The confirm helper is created on first use and reused.
        if (this.confirmDialog == null) {
            this.confirmDialog = new DeepCleanConfirmHelper(this);
        }
        this.confirmDialog.showConfirmDialog(this, string, string2, (DeepCleanConfirmHelper.ConfirmCallback)new DeepCleanConfirmHelper.ConfirmCallback() {
            public void onCancel() {
            }

            // Collects the checked, non-null children at confirm time. With none checked nothing
            // happens; otherwise a progress dialog shows while cleanModels runs.
            public void onConfirm(boolean enough) {
                final List<BaseAppUselessModel> list = new ArrayList<BaseAppUselessModel>();
                for (int i = 0; i < LargeFilesActivity.this.scanResult.getChildCount(); ++i) {
                    final BaseAppUselessModel child = LargeFilesActivity.this.scanResult.getChild(i);
                    if (child != null && child.isChecked()) {
                            list.add(child);
                    }
                }
                if (list.size() > 0) {
                    LargeFilesActivity.this.showProgressDialog(R.string.please_wait_desc);
                    LargeFilesActivity.this.cleanModels(list);
                }
            }
        });
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.large_files_activity);
        ActionBarUtils.setup(this);
        // The saved sort type defaults to 0, size order; any other value selects name order.
        this.mSortType = this.getPreferences(MODE_PRIVATE).getInt("sort_type", 0);
        if (this.mSortType == 0) {
            this.mComparator = this.mSizeComparator;
        }
        else {
            this.mComparator = this.mNameComparator;
        }
        this.mSpinner = (Spinner)this.findViewById(R.id.sub_title_spinner);
        this.mSpinner.setVisibility(View.VISIBLE);
        this.mSpinner.setSelection(this.mSortType);
        this.mSpinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener)this);
        this.autoRemove = false;
        this.mFileListView = (LargeFilesActivityView)this.findViewById(R.id.large_file_list_view);
        WindowInsetsHelper.apply(this.mFileListView, this.getApplicationContext());
        this.mFileListView.setmCleanButtonClickListener(this);
        // Sorting happens before the children are copied into mCacheModels, so the copy is in
        // display order.
        this.scanResult.sortChild(this.mComparator);
        if (!this.scanResult.isEmpty()) {
            this.mCacheModels = new ArrayList<BaseAppUselessModel>(this.scanResult.getChilds());
            // Clearing leaves the adapter empty so onDataRefreshed can add the cached models back
            // with insertion notifications.
            this.scanResult.getChilds().clear();
        }
        this.mLargeFileAdapter = new LargeFileAdapter(this.scanResult);
        this.mLargeFileAdapter.setListener(this);
        this.mFileListView.setLargeFileAdapter(this.mLargeFileAdapter);
        this.mFileListView.getRecyclerView().addItemDecoration(new CardItemDecoration(this));
        this.needRescan = true;
        this.onDataRefreshed();
        // A scan starts only when there were no results to restore.
        if (this.scanResult.isEmpty()) {
            this.startScan();
        }
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
}

    @Override
    protected boolean needChangePadding() {
        return false;
}

    /**
     * release puts the empty view into its shown state, and scroll listeners added to the list are
     * cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mFileListView.release();
        if (this.mFileListView != null && this.mFileListView.getRecyclerView() != null) {
            this.mFileListView.getRecyclerView().clearOnScrollListeners();
        }
    }

    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int n, final long n2) {
        // Spinner position 0 means size order and 1 means name order, matching applySortField.
        this.applySortType(this.mSpinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(final AdapterView adapterView) {
    }

    /**
     * pause and resume are forwarded to the empty view through the list view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.mFileListView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mFileListView.resume();
    }
}
