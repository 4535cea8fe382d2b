/*
 * Walks the file paths of each queued UselessFileModel breadth-first and reports every non-empty
 * file, except those whose path ends in .nomedia, to a ScanListener as a MediaFileModel. run goes
 * through the models in order; a model with a list cached in the AppCleanDataManager for this
 * cleaner type gets that list replayed, and any other model is scanned from disk, with its results
 * then stored as its cache. cancel sets a flag that stops the walk and silences every callback,
 * including onScanFinished. Set the listener before run, because callbacks fire on whatever thread
 * runs the task.
 */
package com.miui.optimizecenter.appcleaner.task;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileScanTask implements Runnable {
    /**
     * Paths ending in this suffix are skipped, whether they come from the queue or turn up as
     * non-empty files in a directory listing.
     */
    private static final String MEDIA_FILE = ".nomedia";
    private static final String VIDEO_FILE = ".mp4";
    private AppCleanerType mAppCleanType;
    /**
     * Checked between queued paths, between directory entries, before every callback and before
     * the cache is saved.
     */
    private boolean mIsCancel = false;
    private ScanListener mScanListener;
    /**
     * Filled by the constructors, which add the given models to this task's own list.
     */
    private List<UselessFileModel> toBeScannedModels = new ArrayList();

    public interface ScanListener {
        void onScanFinished();

        void onTargetScan(MediaFileModel mediaFileModel);
    }

    public void cancel() {
        this.mIsCancel = true;
    }

    @Override
    public void run() {
        // Looked up once per run. When it is null, no cache is read, so every model is scanned
        // from disk.
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
        for (BaseAppUselessModel appUselessModel : this.toBeScannedModels) {
            List<MediaFileModel> cacheMediaFile;
            if (dataManager == null) {
                cacheMediaFile = null;
            } else {
                cacheMediaFile = dataManager.findCache(appUselessModel.getId());
            }
            // A non-null cached list is replayed as-is, with no disk access. An empty cached list
            // therefore produces no callbacks for that model.
            if (cacheMediaFile != null) {
                for (MediaFileModel onScanTarget : cacheMediaFile) {
                    onScanTarget(onScanTarget);
                }
            } else {
                scanModel((UselessFileModel) appUselessModel);
            }
        }
        // Called only when not cancelled, after every model has been replayed or scanned.
        if (!this.mIsCancel && this.mScanListener != null) {
            this.mScanListener.onScanFinished();
        }
    }

    public FileScanTask(List<UselessFileModel> list, AppCleanerType cleanerType) {
        this.toBeScannedModels.addAll(list);
        this.mAppCleanType = cleanerType;
    }

    public FileScanTask(UselessFileModel appUselessModel, AppCleanerType cleanerType) {
        this.toBeScannedModels.add(appUselessModel);
        this.mAppCleanType = cleanerType;
    }

    public void setScanListener(ScanListener scanListener) {
        this.mScanListener = scanListener;
    }

    /**
     * Takes a queued path that does not end in .nomedia and reports it if it is a non-empty file;
     * otherwise it lists it as a directory. Children that are non-empty files are reported at
     * once, and other children are queued. For example, a directory holding a 10-byte x.jpg, an
     * empty .nomedia and a subfolder b reports x.jpg, queues .nomedia (dropped when dequeued) and
     * queues b (expanded later). A queued empty file or missing path lists to null and is dropped.
     */
    private void scanModel(UselessFileModel model) {
        List<MediaFileModel> fileNameCache = new ArrayList<>();
        Queue fileQueue = new LinkedList();
        fileQueue.addAll(model.getFileList());
        while (!fileQueue.isEmpty() && !this.mIsCancel) {
            String filePath = (String) fileQueue.remove();
            if (!filePath.endsWith(MEDIA_FILE)) {
                File file = new File(filePath);
                if (file.isFile() && file.length() > 0) {
                    MediaFileModel fileModel = new MediaFileModel(file, model.getFileType(), model.getId());
                    fileNameCache.add(fileModel);
                    onScanTarget(fileModel);
                } else {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            if (this.mIsCancel) {
                                break;
                            }
                            if (!file2.isFile() || file2.length() <= 0) {
                                fileQueue.add(file2.getAbsolutePath());
                            } else {
                                // Non-empty .nomedia files are caught here, since they are not
                                // queued.
                                if (!file2.getPath().endsWith(MEDIA_FILE)) {
                                    MediaFileModel fileModel = new MediaFileModel(file2, model.getFileType(), model.getId());
                                    fileNameCache.add(fileModel);
                                    onScanTarget(fileModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Saved only after an uncancelled walk, so a cancelled scan never leaves a partial list in
        // the cache for this model id.
        if (!this.mIsCancel) {
            AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(this.mAppCleanType);
            if (dataManager != null) {
                dataManager.saveCache(model.getId(), fileNameCache);
            }
        }
    }

    private void onScanTarget(MediaFileModel model) {
        if (!this.mIsCancel && this.mScanListener != null) {
            this.mScanListener.onTargetScan(model);
        }
    }
}
