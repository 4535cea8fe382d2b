/*
 * Shows the media files of one file type as selectable lists or grids grouped by age, and lets the
 * user delete or export the checked files. The host GroupCleanActivity loads the files through
 * loadData. MyLoadListener then sorts them, puts them into three age groups and installs a fresh
 * mData tree, which the adapter and refreshView draw. Deleting goes through CleanService with
 * MyCleanListener, which lowers parent sizes in the shared data manager and removes cleaned items
 * in throttled batches. Exporting runs CopyTask, which copies into a fixed folder under external
 * storage and can then delete the copied sources; the sort order comes from a spinner or a local
 * broadcast, is saved per file type and triggers a reload.
 */
package com.miui.optimizecenter.appcleaner.deepclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.Filter;
import com.miui.optimizecenter.appcleaner.adapter.ActionListener;
import com.miui.optimizecenter.appcleaner.adapter.AppCleanGroupGridAdapter;
import com.miui.optimizecenter.appcleaner.adapter.AppCleanGroupListAdapter;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseFragment;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.common.PinnedHeaderExpandableListView;
import com.miui.optimizecenter.common.AdapterContract;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;
import com.miui.optimizecenter.widget.EmptyView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;

import util.ActivityUtils;
import util.UiThreadUtils;
import app.util.TimeFormatter;
import app.util.IntentUtils;
import app.util.AppLabelHelper;
import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;
import clean.CleanService;
import clean.CleanCallback;
import format.FileSizeFormatter;
import broadcast.LocalBroadcaster;

/**
 * Lifecycle order matters. onAttach sets mActivity, onCreate reads the arguments and the saved
 * sort type, onCreateView binds the views, and onViewCreated builds the adapter and starts the
 * first load. View and adapter fields stay null until those steps have run, and onAttach's cast
 * requires the host to be a GroupCleanActivity.
 */
public class GroupCleanFragment extends AppCleanBaseFragment
        implements View.OnClickListener, ActionListener, AdapterView.OnItemSelectedListener {
    private static final int HOUR = 3600;
    public static final String JPG = ".jpg";
    private static final int MINITES = 60;
    private static final String OUT_DIR_IMAGE = "/image";
    private static final String OUT_DIR_VIDEO = "/video";
    private static final String OUT_PATH_QQ = "/DCIM/QQ";
    private static final String OUT_PATH_WE_CHAT = "/DCIM/WeChat";
    public static final String PARAMS_KEY_FILE_TYPE = "fileType";
    public static final String SAVED_KEY_FILTER = "filter";
    public static final String SAVED_KEY_SORT_TYPE = "sort_type";
    public static final int SORT_TYPE_DATE = 0;
    public static final int SORT_TYPE_SIZE = 1;
    public static final String TAG = "WQFragment";
    /**
     * Static, so every instance shares it. Each onCreate overwrites it, and both the
     * CopyConfirmDialog hint and CopyTask's target directory read whatever value was set last. It
     * is a relative path; CopyTask puts the external storage root in front of it.
     */
    private static String mCopyOutPath;
    private EmptyView emptyContainer;
    private GroupCleanActivity mActivity;
    private AdapterContract.Adapter mAdapter;
    private Button mCleanButton;
    /**
     * Root of the displayed tree: its children are the non-empty age groups, and their children
     * are the files. A load replaces the whole object instead of editing it, so the adapter must
     * be handed the new root each time.
     */
    private BaseGroupModel mData = new BaseGroupModel();

    /**
     * Read from the fileType argument in onCreate, 0 when absent. It selects the adapter kind,
     * whether the export button shows, the preference key for the sort order, and which sort
     * broadcasts this fragment answers.
     */
    private int mFileType;
    /**
     * Here it is only saved by id in onSaveInstanceState and restored in onCreate.
     */
    private Filter mCurrentFilter = Filter.FILTER_ALL;
    /**
     * The initializer only holds until onCreate, which always overwrites it from saved state or
     * preferences. Both sources default to SORT_TYPE_DATE (0).
     */
    private int mSortType = SORT_TYPE_SIZE;

    private Button mExportButton;
    private PinnedHeaderExpandableListView mListView;
    private View mLoadingView;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same local broadcaster, so it
     * lives as long as the fragment instance.
     */
    private BroadcastReceiver mSortButtonBroadcastReceiver = new SortButtonBroadcastReceiver();

    private Spinner mSpinner;

    /**
     * Asks before exporting and offers a checkbox for deleting the originals after copying. The
     * checkbox only exists once show() has inflated the layout, and the confirm handler reads it.
     */
    public static class CopyConfirmDialog{
        private Context mContext;
        private ConfirmListener mConfirmListener;
        private CheckBox mDeleteCheckBox;

        public CopyConfirmDialog(Context context) {
            mContext = context;
        }

        private ConfirmListener getmConfirmListener() {
            return mConfirmListener;
        }

        private CheckBox getmDeleteCheckBox() {
            return mDeleteCheckBox;
        }

        /**
         * Any exception thrown while building or showing the dialog is printed and swallowed; in
         * that case the listener never fires and no export starts.
         */
        public static void showCopyConfirmDialog(Context context,ConfirmListener listener){
            CopyConfirmDialog confirmDialog = new CopyConfirmDialog(context);
            confirmDialog.setmConfirmListener(listener);
            try{
                confirmDialog.show();
            }catch(Exception e){
                e.printStackTrace();
            }

        }
        public void setmConfirmListener(ConfirmListener confirmListener) {
            mConfirmListener = confirmListener;
        }
        /**
         * The positive slot carries the cancel label and calls onCancel. The negative slot carries
         * the delete label and calls onConfirm with the checkbox state, so callers must rely on
         * the listener methods rather than on button roles. Exceptions from dismissing or showing
         * are ignored.
         */
        public void show(){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.file_export);
            View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_copy_message_layout_v11, null);
            TextView copyOutPathHint = (TextView) customView.findViewById(R.id.thanks);
            mDeleteCheckBox = (CheckBox) customView.findViewById(R.id.checkbox);
            // The hint shows the relative export path held in the static field, without the
            // storage root.
            copyOutPathHint.setText(mContext.getString(R.string.copy_out_path_hint,GroupCleanFragment.getCopyOutPath()));
            mDeleteCheckBox.setText(R.string.copy_delete_old_file_hint);
            builder.setView(customView);
            builder.setPositiveButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (getmConfirmListener() != null) {
                        getmConfirmListener().onCancel();
                    }
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.app_delete_dialog_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (getmConfirmListener() != null) {
                        getmConfirmListener().onConfirm(getmDeleteCheckBox().isChecked());
                    }
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            try {
                builder.create().show();
            } catch (Exception e) {
            }
        }

        /**
         * onConfirm's flag is the state of the delete-originals checkbox when the button was
         * pressed.
         */
        public interface ConfirmListener {
            void onCancel();
            void onConfirm(boolean b);
        }
    }

    /**
     * Copies the chosen files off the UI thread, then deletes the copied ones if asked to.
     * mCopySuccessedModel is filled in doInBackground and read in onPostExecute, and AsyncTask
     * runs onPostExecute after doInBackground completes, so no locking is needed.
     */
    private class CopyTask extends AsyncTask<Void, Integer, Void> {
        private List<BaseAppUselessModel> mCopySuccessedModel = new ArrayList();
        private List<BaseAppUselessModel> mToBeCopyedModel;
        private boolean deleteSourceAfterCopy;

        public CopyTask(boolean deleteSource, List<BaseAppUselessModel> models) {
            mToBeCopyedModel = models;
            deleteSourceAfterCopy = deleteSource;
        }

        /**
         * Compares successes against the request. With 5 files requested and 3 copied, the failure
         * dialog gets the plural message for 2. The success toast shows only when every file
         * copied.
         */
        private void onCopyFinished() {
            if (mCopySuccessedModel.size() < mToBeCopyedModel.size()) {
                Resources resources = activityOf(GroupCleanFragment.this).getResources();
                AppDeleteDialog.newInstance(activityOf(GroupCleanFragment.this), resources.getString(R.string.copy_failed_title), resources.getQuantityString(R.plurals.copy_failed_message, mToBeCopyedModel.size() - mCopySuccessedModel.size(), Integer.valueOf(mToBeCopyedModel.size() - mCopySuccessedModel.size())), resources.getString(R.string.hint_sure), null, null);
                return;
            }
            Toast.makeText(activityOf(GroupCleanFragment.this), R.string.copy_success, 0).show();
        }

        /**
         * Each target is the external storage root, plus the output path, plus /video for file
         * type 2 or /image otherwise, plus the source name. For file type 1, a name not ending in
         * .jpg (case-insensitive) gets .jpg appended, so photo.png becomes photo.png.jpg. If the
         * target already exists, a unique path from AppLabelHelper replaces it, so the existing
         * file is not overwritten.
         */
        protected Void doInBackground(Void... params) {
            List arrayList = new ArrayList();
            for (int i = 0; i < mToBeCopyedModel.size(); i++) {
                BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) mToBeCopyedModel.get(i);
                File file = new File(baseAppUselessModel.getPath());
                String concat = getCopyOutPath().concat(GroupCleanFragment.peekFileType(GroupCleanFragment.this) == 2 ? OUT_DIR_VIDEO : OUT_DIR_IMAGE);
                String name = file.getName();
                if (GroupCleanFragment.peekFileType(GroupCleanFragment.this) == 1 && !name.toLowerCase().endsWith(GroupCleanFragment.JPG)) {
                    name = name + GroupCleanFragment.JPG;
                }
                File targetFile = new File(Environment.getExternalStorageDirectory().toString() + concat + File.separator + name);
                if (targetFile.exists()) {
                    targetFile = new File(AppLabelHelper.getUniqueFilePath(targetFile));
                }
                // Only regular files that copy successfully count. Directories and failed copies
                // are kept out of both the success list and the scan list.
                if (file.isFile() && AppLabelHelper.copyFile(file, targetFile)) {
                    mCopySuccessedModel.add(baseAppUselessModel);
                    arrayList.add(targetFile.getAbsolutePath());
                }
            }
            // The media scanner is given the absolute paths of the new copies so they appear in
            // media apps. The scan is skipped when nothing copied.
            if (arrayList.size() > 0) {
                MediaScannerConnection.scanFile(activityOf(GroupCleanFragment.this), (String[]) arrayList.toArray(new String[arrayList.size()]), null, null);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Only successfully copied files are passed to the cleaner, so a file whose copy
            // failed keeps its source.
            if (deleteSourceAfterCopy) {
                CleanService.getInstance(activityOf(GroupCleanFragment.this)).clean(mCopySuccessedModel, new CleanCallback() {
                    // Repeats MyCleanListener.onItemCleaned for the whole batch at once. For each
                    // cleaned media file, its size is subtracted from its parent in the data
                    // manager, and the file is dropped from the manager's cache.
                    public void onCleanFinished(final List<? extends BaseAppUselessModel> list) {
                        super.onCleanFinished(list);
                        for (BaseAppUselessModel baseAppUselessModel : list) {
                            if (baseAppUselessModel instanceof MediaFileModel) {
                                BaseAppUselessModel parent;
                                MediaFileModel mediaFileModel = (MediaFileModel) baseAppUselessModel;
                                AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanerType);
                                if (dataManager != null) {
                                    parent = dataManager.findModelWithId(mediaFileModel.getParentId());
                                } else {
                                    parent = null;
                                }
                                if (parent != null) {
                                    // Clamped at zero. Example: a parent of 100 MB and a file of
                                    // 120 MB give -20 MB, which is stored as 0.
                                    long size = parent.getSize() - baseAppUselessModel.getSize();
                                    if (size <= 0) {
                                        size = 0;
                                    }
                                    parent.setSize(size);
                                }
                                if (dataManager != null) {
                                    dataManager.removeCacheItems(mediaFileModel.getParentId(), mediaFileModel);
                                }
                            }
                        }
                        // Tree removal and refresh wait until the progress dialog is hidden. The
                        // result message comes last, so it appears over the updated list.
                        activityOf(GroupCleanFragment.this).hideProgressDialog(new Runnable() {
                            public void run() {
                                for (BaseAppUselessModel removeFromParent : list) {
                                    removeFromParent.removeFromParent();
                                }
                                GroupCleanFragment.this.refreshView();
                                onCopyFinished();
                            }
                        });
                    }
                });
                return;
            }
            // Without deletion the list is unchanged, so only the dialog is closed and the result
            // reported.
            activityOf(GroupCleanFragment.this).hideProgressDialog(new Runnable() {
                public void run() {
                    onCopyFinished();
                }
            });
        }
    }

    /**
     * Tracks the progress of one delete run and removes cleaned items from the list in batches
     * instead of refreshing once per file. deletedModel buffers the items cleaned since the last
     * flush.
     */
    private class MyCleanListener extends CleanCallback {
        private static final int notifyUiInterval = 500;
        private List<BaseAppUselessModel> deletedModel = new LinkedList();
        private long mCleanStartTime = -1;
        private int mCleanCount = 0;
        private int mTotal = 0;
        private long mLastNotifyTime = 0;

        MyCleanListener() {
        }

        /**
         * Once the progress dialog is hidden, flushes any items still buffered since the last
         * throttled flush in one final removal.
         */
        public void onCleanFinished(final List<? extends BaseAppUselessModel> list) {
            activityOf(GroupCleanFragment.this).hideProgressDialog(new Runnable() {
                public void run() {
                    if (deletedModel.size() > 0) {
                        BaseAppUselessModel[] models = new BaseAppUselessModel[deletedModel.size()];
                        deletedModel.toArray(models);
                        deletedModel.clear();
                        GroupCleanFragment.this.removeCleanedModels(models);
                    }
                }
            });
        }

        /**
         * Sets mCleanCount to the count reported by the service, which onItemCleaned then keeps
         * incrementing between reports.
         */
        public void onCleanProgressUpdata(int cleanCount, int total) {
            mCleanCount = cleanCount;
            mTotal = total;
        }

        /**
         * Both timestamps use uptime, so speed and throttling are not affected by wall-clock
         * changes.
         */
        public void onCleanStart() {
            mCleanStartTime = SystemClock.uptimeMillis();
            mLastNotifyTime = SystemClock.uptimeMillis();
        }

        /**
         * Each cleaned item is cast to MediaFileModel. Its parent's size is reduced and clamped at
         * zero, the item is removed from the data manager cache, and then it is buffered. When
         * more than 500 ms have passed since the last flush, the buffer is flushed to the UI. Once
         * at least one whole second has passed since the start, the progress dialog is also
         * updated.
         */
        public void onItemCleaned(BaseAppUselessModel baseAppUselessModel) {
            BaseAppUselessModel parent;
            super.onItemCleaned(baseAppUselessModel);
            mCleanCount++;
            if (baseAppUselessModel != null) {
                MediaFileModel mediaFileModel = (MediaFileModel) baseAppUselessModel;
                AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanerType);
                if (dataManager != null) {
                    parent = dataManager.findModelWithId(mediaFileModel.getParentId());
                } else {
                    parent = null;
                }
                if (parent != null) {
                    long size = parent.getSize() - mediaFileModel.getSize();
                    if (size <= 0) {
                        size = 0;
                    }
                    parent.setSize(size);
                }
                if (dataManager != null) {
                    dataManager.removeCacheItems(mediaFileModel.getParentId(), mediaFileModel);
                }
                deletedModel.add(baseAppUselessModel);
                if (SystemClock.uptimeMillis() - mLastNotifyTime > 500) {
                    mLastNotifyTime = SystemClock.uptimeMillis();
                    // Example: 120 items after 3.4 s gives elapsedSeconds 3 and a speed of 40.
                    // Slow runs can give 0 from integer division, so the speed is raised to at
                    // least 1, which also keeps updateProgressDialog from dividing by zero.
                    long elapsedSeconds = (SystemClock.uptimeMillis() - mCleanStartTime) / 1000;
                    if (elapsedSeconds > 0) {
                        int speed = (int) Math.max(1L, mCleanCount / elapsedSeconds);
                        // After the fragment is detached, the dialog update is skipped, but the
                        // buffered items are still flushed below.
                        if (!GroupCleanFragment.this.isDetached()) {
                            GroupCleanFragment.this.updateProgressDialog(mCleanCount, mTotal, speed);
                        }
                    }
                    // Copies the buffer into an array so removeCleanedModels works on its own
                    // snapshot while deletedModel is cleared for the next batch.
                    BaseAppUselessModel[] models = new BaseAppUselessModel[deletedModel.size()];
                    deletedModel.toArray(models);
                    deletedModel.clear();
                    GroupCleanFragment.this.removeCleanedModels(models);
                }
            }
        }
    }

    /**
     * Keeps its own copy of the sort type taken when the load starts. A sort change made during a
     * load does not alter how that load's results are ordered; the change starts its own load.
     */
    private class MyLoadListener implements GroupCleanActivity.LoadListener {
        private int mSortType;

        public MyLoadListener(int sortType) {
            mSortType = sortType;
        }

        public void onLoadFinished() {
        }

        public void onTargetLoad(List<MediaFileModel> list) {
            sortAndFilterData(list);
        }

        /**
         * Sorts the list in place by MediaFileModelTimeComparator and fills three groups labelled
         * by getGroupDescArray, then drops the empty ones. For size order, it re-sorts each
         * group's children largest first. The new tree is built off the UI and installed on the UI
         * thread only if the activity is still alive.
         */
        public void sortAndFilterData(List<MediaFileModel> list) {
            Collections.sort(list, new MediaFileModelTimeComparator());
            final List linkedList = new LinkedList();
            String[] descArray = GroupCleanFragment.this.getGroupDescArray();
            List arrayList = new ArrayList();
            for (String str : descArray) {
                BaseGroupModel baseGroupModel = new BaseGroupModel();
                baseGroupModel.setGroupDesc(str);
                arrayList.add(baseGroupModel);
            }
            // Files are bucketed by age: within 7 days, within 30 days, older.
            for (int i = 0; i < list.size(); i++) {
                BaseAppUselessModel baseAppUselessModel = (MediaFileModel) list.get(i);
                // Only the return values 7 and 30 pick the first two groups; any other value goes
                // to the third group.
                int c = TimeFormatter.getDaysGroup(baseAppUselessModel.getLastModify());
                BaseGroupModel baseGroupModel2 = c == 7 ? (BaseGroupModel) arrayList.get(0) : c == 30 ? (BaseGroupModel) arrayList.get(1) : (BaseGroupModel) arrayList.get(2);
                baseGroupModel2.addChild(baseAppUselessModel);
            }
            for (int i = 0; i < arrayList.size(); i++) {
                BaseGroupModel baseGroupModel2 = (BaseGroupModel) arrayList.get(i);
                if (baseGroupModel2.getChildCount() > 0) {
                    linkedList.add(baseGroupModel2);
                }
            }
            // Date order needs no extra step because the time sort was applied to the list before
            // grouping.
            if (mSortType == GroupCleanFragment.SORT_TYPE_SIZE) {
                Comparator sizeComparator = new SizeComparator();
                for (int i = 0; i < linkedList.size(); i++) {
                    BaseAppUselessModel baseAppUselessModel2 = (BaseAppUselessModel) linkedList.get(i);
                    if (baseAppUselessModel2 instanceof BaseGroupModel) {
                        ((BaseGroupModel) baseAppUselessModel2).sortChild(sizeComparator);
                    }
                }
            }
            if (ActivityUtils.isActivityAlive(GroupCleanFragment.this.activityOf(GroupCleanFragment.this))) {
                UiThreadUtils.runOnUiThread(GroupCleanFragment.this.activityOf(GroupCleanFragment.this), new Runnable() {
                    public void run() {
                        // Replaces mData with a fresh root instead of clearing it, then passes the
                        // new root to whichever adapter type is in use, because the adapter still
                        // holds the old one. The loading view is hidden at the same time.
                        mLoadingView.setVisibility(View.GONE);
                        mData = new BaseGroupModel();
                        for (BaseAppUselessModel addChild : (List<BaseAppUselessModel>) linkedList) {
                            mData.addChild(addChild);
                        }
                        if (GroupCleanFragment.this.mAdapter instanceof AppCleanGroupListAdapter) {
                            ((AppCleanGroupListAdapter) GroupCleanFragment.this.mAdapter).setData(mData);
                        } else if (GroupCleanFragment.this.mAdapter instanceof AppCleanGroupGridAdapter) {
                            ((AppCleanGroupGridAdapter) GroupCleanFragment.this.mAdapter).setData(mData);
                        }
                        // Expands the last non-empty group, which is the oldest bucket present. If
                        // only the 7-day and 30-day groups exist, the 30-day group is expanded.
                        int childCount = mData.getChildCount();
                        if (childCount > 0) {
                            mListView.expandGroup(childCount - 1);
                        }
                        GroupCleanFragment.this.refreshView();
                    }
                });
            }
        }
    }

    /**
     * Orders largest first. For sizes 5 and 9 it returns 1, so 9 sorts before 5; equal sizes
     * return 0. Comparing with > and < avoids narrowing a long difference to int.
     */
    private class SizeComparator implements Comparator<BaseAppUselessModel> {
        public int compare(BaseAppUselessModel baseAppUselessModel, BaseAppUselessModel baseAppUselessModel2) {
            return baseAppUselessModel.getSize() > baseAppUselessModel2.getSize() ? -1 : baseAppUselessModel.getSize() < baseAppUselessModel2.getSize() ? 1 : 0;
        }
    }

    /**
     * Answers only broadcasts whose fileType extra matches this fragment's. A missing extra reads
     * as -1 and is ignored with a log line, so several fragments can listen to the same action. A
     * matching broadcast opens a single-choice dialog preset to the current order.
     */
    private class SortButtonBroadcastReceiver extends BroadcastReceiver {
        private SortButtonBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(GroupCleanFragment.PARAMS_KEY_FILE_TYPE, -1) != GroupCleanFragment.peekFileType(GroupCleanFragment.this)) {
                Log.i(GroupCleanFragment.TAG, "onReceive: targetType=" + intent.getIntExtra(GroupCleanFragment.PARAMS_KEY_FILE_TYPE, -1) + "\t curType=" + GroupCleanFragment.peekFileType(GroupCleanFragment.this));
                return;
            }
            String[] stringArray = Application.getInstance().getResources().getStringArray(R.array.sort_type_spinner_entries);
            int checkedItem = GroupCleanFragment.peekSortType(GroupCleanFragment.this) == GroupCleanFragment.SORT_TYPE_DATE ? 0 : 1;
            new AlertDialog.Builder(GroupCleanFragment.activityOf(GroupCleanFragment.this)).setTitle(R.string.sort_by_type).setSingleChoiceItems(stringArray, checkedItem, new DialogInterface.OnClickListener() {
                // Picking the current order only syncs the spinner and closes the dialog. A new
                // order is stored in the field, saved per file type on the IO runner, and
                // reloaded. The spinner's setSelection then reaches updateSortType with the value
                // already updated, so no second load starts.
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == GroupCleanFragment.SORT_TYPE_DATE) {
                        if (GroupCleanFragment.peekSortType(GroupCleanFragment.this) != 0) {
                            GroupCleanFragment.setSortTypeOf(GroupCleanFragment.this, 0);
                            BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                                public void run() {
                                    GroupCleanFragment.activityOf(GroupCleanFragment.this).getPreferences(0).edit().putInt("sort_type_" + GroupCleanFragment.peekFileType(GroupCleanFragment.this), 0).commit();
                                }
                            });
                            GroupCleanFragment.this.loadData();
                        }
                    } else if (which == GroupCleanFragment.SORT_TYPE_SIZE && GroupCleanFragment.peekSortType(GroupCleanFragment.this) != 1) {
                        GroupCleanFragment.setSortTypeOf(GroupCleanFragment.this, 1);
                        BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                            public void run() {
                                GroupCleanFragment.activityOf(GroupCleanFragment.this).getPreferences(0).edit().putInt("sort_type_" + GroupCleanFragment.peekFileType(GroupCleanFragment.this), 1).commit();
                            }
                        });
                        GroupCleanFragment.this.loadData();
                    }
                    GroupCleanFragment.peekSpinner(GroupCleanFragment.this).setSelection(which);
                    dialogInterface.dismiss();
                }
            }).setPositiveButton(R.string.cancel, null).show();
        }
    }

    /**
     * File types 1, 2, 11, 12 and 13 get the grid adapter; all others get the list adapter. Both
     * receive the same root, the cleaner type and this fragment as action listener.
     * refreshExportButtonVisible tests the same set of types.
     */
    private AdapterContract.Adapter getAdapter() {
        AdapterContract.Adapter _adapter;
        if (mFileType == 1 || mFileType == 11 || mFileType == 13 || mFileType == 12 || mFileType == 2) {
            _adapter = new AppCleanGroupGridAdapter(mActivity, mData);
            ((AppCleanGroupGridAdapter) _adapter).setmAppCleanType(mAppCleanerType);
            ((AppCleanGroupGridAdapter) _adapter).setmActionListener(this);
        } else {
            _adapter = new AppCleanGroupListAdapter(mActivity, mData);
            ((AppCleanGroupListAdapter) _adapter).setmActionListener(this);
            ((AppCleanGroupListAdapter) _adapter).setmAppCleanType(mAppCleanerType);
        }
        return _adapter;
    }

    /**
     * The index order must match the bucketing in sortAndFilterData: 0 for the 7-day bucket, 1 for
     * 30 days, 2 for everything else.
     */
    private String[] getGroupDescArray() {
        String[] strArr = new String[3];
        strArr[0] = getResources().getQuantityString(R.plurals.time_ago_days, 7, Integer.valueOf(7));
        strArr[1] = getResources().getQuantityString(R.plurals.time_ago_days, 30, Integer.valueOf(30));
        strArr[2] = getResources().getString(R.string.time_month_more);
        return strArr;

    }

    /**
     * The export button is shown only for the file types that use the grid adapter and is hidden
     * for the rest.
     */
    private void refreshExportButtonVisible() {
        if (mFileType == 1 || mFileType == 2 || mFileType == 13 || mFileType == 11
                || mFileType == 12) {
            mExportButton.setVisibility(View.VISIBLE);
            if (mExportButton.getBackground() != null) {
                mExportButton.getBackground().setAutoMirrored(true);
            }
        } else {
            mExportButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run on the UI thread after onCreateView and onViewCreated, because it touches views and
     * the adapter. The clean button label shows the selected size, and both buttons are disabled
     * when that size is zero. The empty view is shown and the spinner disabled when no group
     * exists; the local named sortType holds a visibility value.
     */
    private void refreshView() {
        int sortType;
        boolean enabled = true;
        mAdapter.notifyDataSetChanged();
        long selectSize = mData.getSelectSize();
        mCleanButton.setText(mActivity.getResources().getString(R.string.app_clean_button_with_size, new Object[]{FileSizeFormatter.formatFileSize(mActivity, selectSize)}));
        if (selectSize == 0) {
            mCleanButton.setEnabled(false);
            if (mExportButton != null) {
                mExportButton.setEnabled(false);
            }
        } else {
            mCleanButton.setEnabled(true);
            if (mExportButton != null) {
                mExportButton.setEnabled(true);
            }
        }
        EmptyView emptyView = emptyContainer;
        if (mData.getChildCount() == 0) {
            sortType = View.VISIBLE;
        } else {
            sortType = View.GONE;
        }
        emptyView.setVisibility(sortType);
        Spinner spinner = mSpinner;
        if (mData.getChildCount() == 0) {
            enabled = false;
        }
        spinner.setEnabled(enabled);
    }

    /**
     * Acts only on positions 0 and 1, and only when the order changes, so selecting the same item
     * again does not reload. The preference write is queued on the IO runner, while the reload
     * starts at once.
     */
    private void updateSortType(int spinnerPosition) {
        if (spinnerPosition == 0) {
            if (mSortType != 0) {
                mSortType = 0;
                BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                    public void run() {
                        activityOf(GroupCleanFragment.this).getPreferences(0).edit().putInt("sort_type_" + GroupCleanFragment.this.mFileType, 0).commit();
                    }
                });
                loadData();
            }
        } else if (spinnerPosition == 1) {
            if (mSortType != 1) {
                mSortType = 1;
                BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
                    public void run() {
                        activityOf(GroupCleanFragment.this).getPreferences(0).edit().putInt("sort_type_" + GroupCleanFragment.this.mFileType, 1).commit();
                    }
                });
                loadData();
            }
        }
    }

    /**
     * Type 2 opens externally as video, and type 1 opens in ImageViewerActivity with the scan
     * type. Type 3 opens the parent folder of a file, or the path itself when it is not a regular
     * file. Any other type uses a generic open. A FileNotFoundException shows file_not_exist, and
     * any other failure shows no_programs_found.
     */
    private void viewFile(UselessFileModel uselessFileModel) {
        try {
            if (uselessFileModel.getFileType() == 2) {
                IntentUtils.openFileWithType(mActivity, uselessFileModel.getPath(), "video/*");
            } else if (uselessFileModel.getFileType() == 1) {
                Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                intent.putExtra("scanType", mScanType);
                intent.setData(Uri.fromFile(new File(uselessFileModel.getPath())));
                startActivity(intent);
            } else if (uselessFileModel.getFileType() == 3) {
                File file = new File(uselessFileModel.getPath());
                if (file.isFile() && file.getParentFile() != null) {
                    file = file.getParentFile();
                }
                IntentUtils.openFolder(mActivity, file.getAbsolutePath());
            } else {
                IntentUtils.openFile(mActivity,uselessFileModel.getPath());
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(mActivity, R.string.file_not_exist, 0).show();
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.no_programs_found, 0).show();
        }
    }


    /**
     * This and the other two Maml methods forward to the empty view only when it exists, which is
     * from onCreateView on.
     */
    public void destoryMaml() {
        if (emptyContainer != null) {
            emptyContainer.destroyMaml();
        }
    }

    /**
     * Shows the loading view, which sortAndFilterData hides when results arrive. Each call gives
     * the activity a new listener holding the current sort order.
     */
    public void loadData() {
        mLoadingView.setVisibility(View.VISIBLE);
        GroupCleanActivity.LoadListener myLoadListener = new MyLoadListener(mSortType);
        mActivity.loadData(mFileType, myLoadListener);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GroupCleanActivity) context;
    }

    /**
     * Both actions collect checked files the same way: checked children of every group, plus
     * checked items that sit directly under the root.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.clean_button:
                Resources resources = mActivity.getResources();
                AppDeleteDialog.newInstance(mActivity, resources.getString(R.string.app_delete_dialog_title),resources.getString(R.string.app_delete_dialog_message), resources.getString(R.string.app_delete_dialog_delete), resources.getString(R.string.cancel), new AppDeleteDialog.DialogCallback() {
                    public void onCancel(AlertDialog dialog) {
                    }

                    public void onConfirm(AlertDialog dialog) {
                        List arrayList = new ArrayList();
                        for (BaseAppUselessModel baseAppUselessModel : mData.getChilds()) {
                            if (baseAppUselessModel instanceof BaseGroupModel) {
                                for (BaseAppUselessModel baseAppUselessModel2 : ((BaseGroupModel) baseAppUselessModel).getChilds()) {
                                    if (baseAppUselessModel2.isChecked()) {
                                        arrayList.add(baseAppUselessModel2);
                                    }
                                }
                            } else if (baseAppUselessModel.isChecked()) {
                                arrayList.add(baseAppUselessModel);
                            }
                        }
                        CleanMasterStatHelper.recordCountEvent(mStatCategory, "types_detail_action");
                        activityOf(GroupCleanFragment.this).showProgressDialog(R.string.app_cleaning, false);
                        // Each run gets a new MyCleanListener, so its counters, timestamps and
                        // buffer start empty.
                        CleanService.getInstance(activityOf(GroupCleanFragment.this)).clean(arrayList, new MyCleanListener());
                        CleanMasterStatHelper.WeChat.recordResultPageAction(mStatCategory,"detail_clean");
                    }
                });
                return;
            case R.id.export:
                CopyConfirmDialog.showCopyConfirmDialog(mActivity, new CopyConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onConfirm(boolean deleteSource) {
                        List arrayList = new ArrayList();
                        for (BaseAppUselessModel baseAppUselessModel : mData.getChilds()) {
                            if (baseAppUselessModel instanceof BaseGroupModel) {
                                for (BaseAppUselessModel baseAppUselessModel2 : ((BaseGroupModel) baseAppUselessModel).getChilds()) {
                                    if (baseAppUselessModel2.isChecked()) {
                                        arrayList.add(baseAppUselessModel2);
                                    }
                                }
                            } else if (baseAppUselessModel.isChecked()) {
                                arrayList.add(baseAppUselessModel);
                            }
                        }
                        activityOf(GroupCleanFragment.this).showProgressDialog(R.string.copy_ing);
                        // Runs on the thread pool executor, so the copy does not wait behind other
                        // AsyncTasks on the default serial executor.
                        new CopyTask(deleteSource, arrayList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                });
        }
    }

    /**
     * Depends on mActivity from onAttach for preferences and the broadcaster. Saved state takes
     * priority over preferences, so a recreated fragment keeps its last order even if the queued
     * preference write has not finished.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = OUT_PATH_QQ;
        // Scan type 8192 selects the second output path; every other value keeps the first.
        if (mScanType == 8192) {
            str = OUT_PATH_WE_CHAT;
        }
        mCopyOutPath = str;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFileType = arguments.getInt(PARAMS_KEY_FILE_TYPE, 0);
        }
        if (savedInstanceState != null) {
            mCurrentFilter = Filter.formId(savedInstanceState.getInt(SAVED_KEY_FILTER, 0));
            mSortType = savedInstanceState.getInt(SAVED_KEY_SORT_TYPE, 0);
        } else {
            // The preference key is sort_type_ followed by the file type, so each type keeps its
            // own order. updateSortType and the broadcast dialog write the same key.
            mSortType = mActivity.getPreferences(0).getInt("sort_type_" + mFileType, 0);
        }
        LocalBroadcaster.getInstance(mActivity).registerReceiver(mSortButtonBroadcastReceiver, new IntentFilter("sort_button_clicked"));
        Log.i(TAG, "onCreate: mFileType=" + mFileType);
    }

    /**
     * The spinner is preset to mSortType before its listener is attached. If it reports that
     * initial selection, updateSortType sees no change and does nothing.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_common_media_layout, container, false);
        mListView = (PinnedHeaderExpandableListView) inflate.findViewById(R.id.expand_list);
        mLoadingView = inflate.findViewById(R.id.loading_view);
        emptyContainer = (EmptyView) inflate.findViewById(R.id.empty_view_container);
        emptyContainer.setHintView(R.string.junk_no_file);
        mCleanButton = (Button) inflate.findViewById(R.id.clean_button);
        if (mCleanButton.getBackground() != null) {
        	mCleanButton.getBackground().setAutoMirrored(true);
        }
        mSpinner = (Spinner) inflate.findViewById(R.id.sort_spinner);
        mSpinner.setSelection(mSortType);
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(this);
        mCleanButton.setOnClickListener(this);
        mExportButton = (Button) inflate.findViewById(R.id.export);
        refreshExportButtonVisible();
        mExportButton.setOnClickListener(this);
        return inflate;
    }

    public void onDestroy() {
        super.onDestroy();
        LocalBroadcaster.getInstance(mActivity).unregisterReceiver(mSortButtonBroadcastReceiver);
        destoryMaml();
    }

    /**
     * Toggles a group. When the collapsed group was the first visible one, it is selected again so
     * the list scrolls back to its header. Expanding is animated.
     */
    public void onHeaderClicked(View view, int groupPosition) {
        boolean wasFirstVisible = false;
        if (mListView.isGroupExpanded(groupPosition)) {
            if (mListView.getFirstVisableGroupPosition() == groupPosition) {
                wasFirstVisible = true;
            }
            mListView.collapseGroup(groupPosition);
            if (wasFirstVisible) {
                mListView.setSelectionGroup(groupPosition);
                return;
            }
            return;
        }
        mListView.expandGroupAnimated(groupPosition, true);
    }

    /**
     * Handles items placed directly under the root. Type 3 items toggle their check state instead
     * of opening, and the refresh updates the size label and buttons.
     */
    @Override
    public void onItemClicked(View childAt, int position) {
        UselessFileModel uselessFileModel = (UselessFileModel) mData.getChildAt(position);
        if (uselessFileModel != null) {
            if (uselessFileModel.getFileType() == 3) {
                uselessFileModel.toogle();
                refreshView();
                return;
            }
            viewFile(uselessFileModel);
        }
    }

    /**
     * Same as the single-index version, but resolves the group first and then the child within it.
     * A null group or child is ignored.
     */
    @Override
    public void onItemClicked(View childAt, int position1, int position2) {
        BaseGroupModel baseGroupModel = (BaseGroupModel) mData.getChildAt(position1);
        if (baseGroupModel != null) {
            UselessFileModel uselessFileModel = (UselessFileModel) baseGroupModel.getChildAt(position2);
            if (uselessFileModel != null) {
                if (uselessFileModel.getFileType() == 3) {
                    uselessFileModel.toogle();
                    refreshView();
                    return;
                }
                viewFile(uselessFileModel);
            }
        }
    }

    /**
     * Reads the spinner's own selected position instead of the callback's position argument.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        updateSortType(mSpinner.getSelectedItemPosition());
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void onPause() {
        super.onPause();
        pauseMaml();
    }

    public void onResume() {
        super.onResume();
        resumeMaml();
    }

    /**
     * These values are read back in onCreate and take priority over preferences there.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(SAVED_KEY_FILTER, mCurrentFilter.getId());
        bundle.putInt(SAVED_KEY_SORT_TYPE, mSortType);
    }

    /**
     * ActionListener callback from the adapters on a selection change; keeps the clean button size
     * and the enabled states current.
     */
    @Override
    public void onSelectedItemChanged() {
        refreshView();
    }

    /**
     * The adapter is built here, after the views exist and mFileType is known, and then the first
     * load starts.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        loadData();
    }

    public void pauseMaml() {
        if (emptyContainer != null) {
            emptyContainer.pauseMaml();
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can pass a batch. Each model detaches
     * itself from its group, and the whole batch gets one refresh.
     */
    public void removeCleanedModels(final BaseAppUselessModel[] baseAppUselessModelArr) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                for (BaseAppUselessModel removeFromParent : baseAppUselessModelArr) {
                    removeFromParent.removeFromParent();
                }
                refreshView();
            }
        });
    }

    public void resumeMaml() {
        if (emptyContainer != null) {
            emptyContainer.resumeMaml();
        }
    }

    /**
     * Estimates the remaining time as (total - count) / speed seconds, shown in hours above 3600,
     * in minutes above 60, and otherwise in seconds, all by integer division. Example: total 1000,
     * count 400 and speed 20 give 30 seconds; speed 1 with 4000 items left gives 4000 s, shown as
     * 1 hour.
     */
    public void updateProgressDialog(int count, int total, int speed) {
        final int cleanedCount = count;
        final int totalCount = total;
        final int cleanSpeed = speed;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                String quantityString;
                Resources resources = activityOf(GroupCleanFragment.this).getResources();
                int remainSeconds = (totalCount - cleanedCount) / cleanSpeed;
                if (remainSeconds > 3600) {
                    int hours = remainSeconds / 3600;
                    quantityString = resources.getQuantityString(R.plurals.scan_remain_hour, hours, Integer.valueOf(hours));
                } else if (remainSeconds > 60) {
                    int minutes = remainSeconds / 60;
                    quantityString = resources.getQuantityString(R.plurals.scan_remain_minutes, minutes, Integer.valueOf(minutes));
                } else {
                    quantityString = resources.getQuantityString(R.plurals.dialog_remain_time_seconds, remainSeconds, Integer.valueOf(remainSeconds));
                }
                // The percentage is count / total as a float times 100, truncated to int; 400 of
                // 1000 gives 40.
                activityOf(GroupCleanFragment.this).updateProgressDialogMsg(resources.getQuantityString(R.plurals.deleting_pics_progress, totalCount, totalCount, Integer.valueOf((int) (((float) cleanedCount / totalCount) * 100.0f))) + resources.getQuantityString(R.plurals.deleting_speed, cleanSpeed, Integer.valueOf(cleanSpeed), quantityString));
            }
        });
    }


    /**
     * These static accessors give the nested classes and callbacks access to private state. They
     * read and write the fields directly, without checks.
     */
    static AdapterContract.Adapter peekAdapter(GroupCleanFragment fragment) {
        return fragment.mAdapter;
    }

    static BaseGroupModel peekData(GroupCleanFragment fragment) {
        return fragment.mData;
    }

    static int peekFileType(GroupCleanFragment fragment) {
        return fragment.mFileType;
    }

    static int peekSortType(GroupCleanFragment fragment) {
        return fragment.mSortType;
    }

    static void setDataOf(GroupCleanFragment fragment, BaseGroupModel baseGroupModel) {
        fragment.mData = baseGroupModel;
    }

    static void setSortTypeOf(GroupCleanFragment fragment, int sortType) {
        fragment.mSortType = sortType;
    }

    static String[] fetchGroupDescArray(GroupCleanFragment fragment) {
        return fragment.getGroupDescArray();
    }

    static void refreshViewOf(GroupCleanFragment fragment) {
        fragment.refreshView();
    }

    static GroupCleanActivity activityOf(GroupCleanFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Returns the shared static path, which is null until some instance's onCreate has run.
     */
    static String getCopyOutPath() {
        return mCopyOutPath;
    }

    static Spinner peekSpinner(GroupCleanFragment fragment) {
        return fragment.mSpinner;
    }

    static View peekLoadingView(GroupCleanFragment fragment) {
        return fragment.mLoadingView;
    }
    static PinnedHeaderExpandableListView peekListView(GroupCleanFragment fragment) {
        return fragment.mListView;
    }

}
