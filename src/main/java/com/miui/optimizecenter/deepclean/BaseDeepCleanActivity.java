/*
 * Drives one deep-clean results page. On creation it takes the shared ScanResult for the
 * subclass's DeepCleanType from UselessManager. A scan can then add found items, re-sorting as
 * each arrives, and each item offers delete, open folder, ignore or open through a choice dialog.
 * Deletions go through CleanService to DeepCleanCallback, which removes the cleaned models on the
 * UI thread and pushes the new total size to UselessManager. The page refreshes only after the
 * progress dialog is dismissed, and onDestroy releases the confirm dialog and cancels any scan
 * task still running.
 */
package com.miui.optimizecenter.deepclean;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.scan.ScanListener;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import app.util.IntentUtils;

import dialog.ChoiceDialog;
import dialog.ProgressDialog;
import app.recorder.DeletedModelRecorder;
import clean.CleanCallback;
import clean.CleanService;
import com.miui.optimizecenter.R;

/**
 * Base for a deep-clean page of one DeepCleanType. Subclasses supply the category, the sort order
 * and the refresh hooks.
 */
public abstract class BaseDeepCleanActivity extends BaseActivity {
    /**
     * Maps a choice-dialog action code to the string resource for its button, read by
     * showActionDialog; only codes 0, 1, 3 and 4 have titles, so callers may pass only those.
     */
    private static HashMap actionTitleIds = new HashMap();
    /**
     * Maps a DeepCleanType to the confirm message used by confirmDelete; APK is absent because
     * confirmDelete builds its message from a plural, and any other type that reaches
     * confirmDelete needs an entry here.
     */
    private static HashMap scanTypeTitleIds = new HashMap();
    /**
     * When true, DeepCleanCallback removes each cleaned model from scanResult and UselessManager
     * before refreshing; a subclass can clear it to keep cleaned models listed.
     */
    protected boolean autoRemove = true;
    private ScanListener scanCallback = new DeepScanCallback();
    /**
     * Created by the first confirmDelete call and released in onDestroy.
     */
    protected DeepCleanConfirmHelper confirmDialog;
    protected String pageTitle;
    protected  ProgressDialog progressDialog;
    /**
     * When set, a finished clean skips onDataRefreshed.
     */
    protected boolean needRescan;
    /**
     * Shared result for getScanType(), fetched in onCreate; scan callbacks add children to it and
     * clean callbacks remove them.
     */
    protected ScanResult scanResult;
    /**
     * Id returned by ScanManager.startTask; -1 means no scan was started, so onDestroy has nothing
     * to cancel.
     */
    protected int scanTaskId = -1;
    private DeepCleanCallback cleanCallback = new DeepCleanCallback();

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    protected abstract void onModelUpdated(BaseAppUselessModel baseAppUselessModel);

    static {
        actionTitleIds.put(0, R.string.deepclean_action_delete);
        actionTitleIds.put(1, R.string.deepclean_action_open_folder);
        actionTitleIds.put(3, R.string.deepclean_action_ignore);
        actionTitleIds.put(4, R.string.deepclean_action_open);
        scanTypeTitleIds.put(DeepCleanType.VIDEO, R.string.deepclean_delete_msg_video);
        scanTypeTitleIds.put(DeepCleanType.LARGE_FILE, R.string.deepclean_delete_msg_files);
        scanTypeTitleIds.put(DeepCleanType.APP_DATA, R.string.deepclean_delete_msg_app_data);
        scanTypeTitleIds.put(DeepCleanType.IMAGE, R.string.deepclean_delete_msg_files);
        scanTypeTitleIds.put(DeepCleanType.INSTALLED_APP, R.string.deepclean_delete_msg_files);
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getScanType() is abstract, so a subclass must be able to answer it before its own
        // onCreate body runs.
        scanResult = UselessManager.getInstance(this).getResult(getScanType());
    }

    @Override // com.miui.optimizecenter.common.base.BaseActivity
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.release();
        }
        // Passing null makes hideProgressDialog drop the dialog reference as well as dismissing
        // it.
        hideProgressDialog(null);
        if (this.scanTaskId != -1) {
            ScanManager.getInstance(this).cancelTask(this.scanTaskId);
        }
    }

    /**
     * Reuses the held dialog with a new message, or creates a cancelable one; any exception while
     * creating or showing it is swallowed, so the scan or delete that follows still starts.
     */
    protected void showProgressDialog(int messageId) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.create(this, null, getResources().getString(messageId), true, false);
                progressDialog.setCancelable(true);
            } else {
                progressDialog.setMessage(getString(messageId));
            }
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * dismissThen runs the runnable after dismissal; the reference is cleared only for a null
     * runnable, so a dialog hidden with a follow-up is kept and reused by the next
     * showProgressDialog.
     */
    protected void hideProgressDialog(final Runnable runnable) {

        if (progressDialog != null) {
            try {

                progressDialog.dismissThen(runnable);
                if (runnable == null) {
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every scan end path goes through here, so the list is re-read only after the scanning dialog
     * has gone.
     */
    private void refreshAfterProgress() {
        hideProgressDialog(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * Hook run first in refreshData, before sizes are pushed and children re-sorted; empty by
     * default.
     */
    public void onBeforeRefresh() {
    }

    /**
     * Publishes this type's current result size to UselessManager, re-sorts the children with the
     * subclass comparator, then lets the subclass redraw.
     */
    private void refreshData() {
        onBeforeRefresh();
        UselessManager.getInstance(this).updateSizes(new DeepCleanType[]{getScanType()}, new long[]{scanResult.getSize()});
        scanResult.sortChild(getSortComparator());
        onDataRefreshed();
    }

    public abstract void onDataRefreshed();

    public abstract Comparator getSortComparator();

    public abstract DeepCleanType getScanType();

    /**
     * Builds the scan range set for the page's type, shows the scanning dialog and keeps the task
     * id for cancellation; LARGE_FILE adds three ranges, the other listed types one each, and any
     * unlisted type starts a task with an empty set.
     */
    protected void startScan() {
        ScanRangeSet ranges = new ScanRangeSet();
        switch (getScanType()) {
            case VIDEO:
                ranges.addRange(256, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case APK:
                ranges.addRange(16, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case INSTALLED_APP:
                ranges.addRange(512, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case LARGE_FILE:
                ranges.addRange(2048, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                ranges.addRange(128, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                ranges.addRange(4096, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case APP_DATA:
                ranges.addRange(2048, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            default:
                break;
        }
        showProgressDialog(R.string.deepclean_scanning);
        // Scan events come back through scanCallback.
        this.scanTaskId = ScanManager.getInstance(this).startTask(ranges, this.scanCallback);
    }

    /**
     * A file path is turned into its parent folder so the folder holding the file opens; a
     * directory path is opened as is. FileNotFoundException and any other failure show different
     * toasts.
     */
    protected void openFileLocation(BaseAppUselessModel model) {
        try {
            File file = new File(model.getPath());
            if (file.isFile()) {
                file = file.getParentFile();
            }
            IntentUtils.openFolder(this, file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Toast.makeText(this, R.string.useless_file_not_found, 0).show();
        } catch (Exception e2) {
            Toast.makeText(this, R.string.useless_file_open_failed, 0).show();
        }
    }

    /**
     * Used by the ignore action: records the model with DeletedModelRecorder, then confirms with a
     * short toast.
     */
    protected void recordDeletedModel(BaseAppUselessModel model) {
        DeletedModelRecorder.getInstance(this).record(model);
        Toast.makeText(this, R.string.deepclean_ignored, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before deleting a single model; on confirm it shows the deleting dialog and hands the
     * model to CleanService, with the result arriving through cleanCallback. Cancel does nothing.
     */
    protected void confirmDelete(final BaseAppUselessModel model) {
        Resources resources = getResources();
        if (this.confirmDialog == null) {
            this.confirmDialog = new DeepCleanConfirmHelper(this);
        }
        String string = resources.getString(R.string.deepclean_delete_title);
        String quantityString;
        if (getScanType() == DeepCleanType.APK) {
            // APK uses a plural message with count 1, since exactly one model is deleted here.
            quantityString = resources.getQuantityString(R.plurals.deepclean_delete_apk_confirm, 1, 1);
        } else {
            quantityString = resources.getString(((Integer) scanTypeTitleIds.get(getScanType())).intValue());
        }
        this.confirmDialog.showConfirmDialog(this, string, quantityString, new DeepCleanConfirmHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean removeCloudImage) {
                BaseDeepCleanActivity.this.showProgressDialog(R.string.deepclean_deleting);
                CleanService.getInstance(BaseDeepCleanActivity.this).cleanModel(model, BaseDeepCleanActivity.this.cleanCallback);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Cleans several models without a confirmation or progress dialog; results reach the same
     * callback as single deletes.
     */
    protected void cleanModels(List<BaseAppUselessModel> models) {
        CleanService.getInstance(this).cleanModels(models, this.cleanCallback);
    }

    /**
     * Cancels the confirm dialog if one has been created.
     */
    protected void dismissConfirmDialog(List<BaseAppUselessModel> actions) {
        if (this.confirmDialog != null) {
            this.confirmDialog.cancel();
        }
    }

    /**
     * Shows one button per action code under the model's description, or its name when the
     * description is empty, rendered as HTML; a null model shows nothing. For example, actions (0,
     * 1) give delete and open-folder buttons, and picking delete leads to confirmDelete.
     */
    protected void showActionDialog(final BaseAppUselessModel model, int... actions) {
        if (model == null) {
            return;
        }
        Resources resources = getResources();
        String[] actionTitles = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            actionTitles[i] = resources.getString(((Integer) actionTitleIds.get(Integer.valueOf(actions[i]))).intValue());
        }
        ChoiceDialog.show(this, Html.fromHtml(TextUtils.isEmpty(model.getDesc()) ? model.getName() : model.getDesc()), actionTitles, actions, new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(int which, int action) {
                switch (action) {
                    case 0:
                        BaseDeepCleanActivity.this.confirmDelete(model);
                        break;
                    case 1:
                        BaseDeepCleanActivity.this.openFileLocation(model);
                        break;
                    case 3:
                        // Ignore removes the model from the result children, records it, stores
                        // the reduced size for this type and then closes the confirm dialog.
                        UselessManager.getInstance(BaseDeepCleanActivity.this).removeModel(BaseDeepCleanActivity.this.scanResult.getChildren(), model);
                        BaseDeepCleanActivity.this.recordDeletedModel(model);
                        UselessManager.getInstance(BaseDeepCleanActivity.this).updateSizes(new DeepCleanType[]{BaseDeepCleanActivity.this.getScanType()}, new long[]{BaseDeepCleanActivity.this.scanResult.getSize()});
                        List arrayList = new ArrayList();
                        arrayList.add(model);
                        BaseDeepCleanActivity.this.dismissConfirmDialog(arrayList);
                        break;
                    case 4:
                        try {
                            // Opens the file itself with its MIME type, with the same two failure
                            // toasts as openFileLocation.
                            IntentUtils.openFile(BaseDeepCleanActivity.this, model.getPath(), model.getMimeType());
                        } catch (FileNotFoundException e) {
                            Toast.makeText(BaseDeepCleanActivity.this, R.string.useless_file_not_found, 0).show();
                        } catch (Exception e2) {
                            Toast.makeText(BaseDeepCleanActivity.this, R.string.useless_file_open_failed, 0).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Keeps only items of this page's type, adding each to scanResult and re-sorting on every item
     * so the list stays ordered while the scan runs.
     */
    private class DeepScanCallback extends UselessScanner {
        private long lastTime = 0L;

        @Override
        public void onItemFound(DeepCleanType category, String key, BaseAppUselessModel model) {
            if (category == BaseDeepCleanActivity.this.getScanType()) {
                BaseDeepCleanActivity.this.scanResult.addChild(model);
                BaseDeepCleanActivity.this.scanResult.sortChild(BaseDeepCleanActivity.this.getSortComparator());
                BaseDeepCleanActivity.this.onModelUpdated(model);
            }
        }

        @Override
        public void onScanCanceled() {
            // A canceled scan still refreshes the page with whatever was found.
            BaseDeepCleanActivity.this.refreshAfterProgress();
        }

        @Override
        public void onScanFinished() {
            super.onScanFinished();
            // The large-file page refreshes in onScanComplete, once its held-back files are in.
            if (BaseDeepCleanActivity.this.getScanType() != DeepCleanType.LARGE_FILE) {
                BaseDeepCleanActivity.this.refreshAfterProgress();
            }
        }

        @Override
        public void onScanComplete() {
            super.onScanComplete();
            // Large-file pages refresh here; other types have already refreshed in onScanFinished.
            BaseDeepCleanActivity.this.refreshAfterProgress();
        }
    }

    /**
     * Applies clean results to this page.
     */
    private class DeepCleanCallback extends CleanCallback {
        @Override
        public void onCleanFinished(final List models) {
            // A null list leaves the page and the dialogs untouched.
            if (models != null) {
                // List edits and dialog changes happen on the UI thread.
                BaseDeepCleanActivity.this.runOnUiThread(new Runnable() {
                    // Runs after the deleting dialog is dismissed: it refreshes unless needRescan
                    // is set, shows a toast on non-international builds, and closes the confirm
                    // dialog.
                    private void afterDismiss(List list) {
                        if (!BaseDeepCleanActivity.this.needRescan) {
                            BaseDeepCleanActivity.this.onDataRefreshed();
                        }
                        if (!BaseDeepCleanActivity.this.isInternationalBuild()) {
                            Toast.makeText(BaseDeepCleanActivity.this, R.string.deepclean_clean_done, 0).show();
                        }
                        BaseDeepCleanActivity.this.dismissConfirmDialog(list);
                    }

                    @Override
                    public void run() {
                        if (BaseDeepCleanActivity.this.autoRemove) {
                            for (int i = 0; i < models.size(); i++) {
                                BaseAppUselessModel model = (BaseAppUselessModel) models.get(i);
                                BaseDeepCleanActivity.this.scanResult.removeChild(model);
                                UselessManager.getInstance(BaseDeepCleanActivity.this).removeModel(BaseDeepCleanActivity.this.scanResult.getChildren(), model);
                            }
                        }
                        // The size is pushed after removal so the stored total leaves out the
                        // cleaned models.
                        UselessManager.getInstance(BaseDeepCleanActivity.this).updateSizes(new DeepCleanType[]{BaseDeepCleanActivity.this.getScanType()}, new long[]{BaseDeepCleanActivity.this.scanResult.getSize()});
                        // A runnable is passed, so progressDialog stays held for reuse.
                        BaseDeepCleanActivity.this.hideProgressDialog(() -> afterDismiss(models));
                    }
                });
            }
        }
    }
}
