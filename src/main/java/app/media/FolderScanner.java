/*
 * Walks the files of one useless-file target breadth first, turns each non-empty regular file into
 * a MediaFileModel, reports it to a listener and stores the found list per group in a
 * CleanItemStore. Before scanning, run asks the store for the group. If it already holds items,
 * they are replayed to the listener and the file system is not touched. A cancel flag is checked
 * between files and before each report. Once set, it stops the walk, drops reports, and skips both
 * the cache write and the finished callback. The group key is the target's own group id unless a
 * forced id was given.
 */
package app.media;

import app.clean.cache.CleanItemStore;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FolderScanner implements Runnable
{

    private ScanListener listener;
    private CleanItemStore cache;
    private boolean cancelled = false;
    /**
     * A value of -1 means no forced group. Any other value replaces the target's group id for both
     * the cache read in run and the cache write in scanTarget.
     */
    private int forcedGroupId = -1;

    @Override
    public void run()
    {
        Iterator it = targets.iterator();
        while (it.hasNext())
        {
            UselessFileModel target = (UselessFileModel) it.next();
            int groupToUse = this.forcedGroupId == -1 ? target.getGroupId() : this.forcedGroupId;
            List cacheItems = this.cache.getItemsOfType(groupToUse);
            // A null or empty cached list counts as a miss, so a group whose last scan found
            // nothing is scanned again on every run.
            if (cacheItems == null || cacheItems.isEmpty())
            {
                scanTarget(target);
            }
            else
            {
                Iterator iterator = cacheItems.iterator();
                while (iterator.hasNext())
                {
                    MediaFileModel item = (MediaFileModel) iterator.next();
                    reportModel(item);
                }
            }
        }
        // Skipped after cancel even if every target had already been handled, so listeners cannot
        // tell a cancelled run from one still going.
        if (!cancelled && listener != null)
        {
            listener.onScanFinished();
        }
    }

    /**
     * Only the constructor adds to this list and it skips null, so it holds zero or one target.
     * With a null target, run only sends the finished callback.
     */
    private List targets = new ArrayList();

    public FolderScanner(CleanItemStore store, UselessFileModel target)
    {
        this.cache = store;
        if (target != null)
        {
            this.targets.add(target);
        }
    }

    public FolderScanner(CleanItemStore store, UselessFileModel target, int forcedGroupId)
    {
        this(store, target);
        this.forcedGroupId = forcedGroupId;
    }

    public void cancel()
    {
        this.cancelled = true;
    }

    public void reportModel(MediaFileModel model)
    {
        // Reports arriving after cancel, or before setListener is called, are dropped, not queued.
        if (this.cancelled || this.listener == null) {
            return;
        }
        this.listener.onTargetScan(model);
    }

    public void scanTarget(UselessFileModel target)
    {
        MediaFileModel mediaFile;
        List cacheList = new ArrayList();
        LinkedList paths = new LinkedList();
        paths.addAll(target.getFileList());

        // The queue starts with the target's file list, and directories append their children to
        // its end, so the walk is breadth first. Example: with list [a/] and a holding b/ and
        // c.jpg, c.jpg is reported while a is listed, and b/ is expanded afterwards.
        while (!paths.isEmpty() && !this.cancelled)
        {
            String path = (String) paths.remove();
            if (path.endsWith(".nomedia")) {
                continue;
            }

            File targetFile = new File(path);
            // Anything that is not a non-empty regular file is treated as a directory. For empty
            // files and missing paths listFiles returns null, so they are skipped by the continue
            // below.
            if (!targetFile.isFile() || targetFile.length() <= 0) {

                File[] files = targetFile.listFiles();
                if (files == null) {
                    continue;
                }

                for (File file : files) {
                    if (this.cancelled) {
                        break;
                    }

                    // Only the .nomedia marker file itself is skipped. Its sibling files in the
                    // same folder are still reported.
                    if (!file.getAbsolutePath().endsWith(".nomedia")) {
                        if (file.isFile() && file.length() > 0) {
                            mediaFile = new MediaFileModel(file, target.getFileType(), target.getId(),
                                    target.getGroupId());
                            cacheList.add(mediaFile);
                            reportModel(mediaFile);
                        } else {
                            paths.add(file.getAbsolutePath());
                        }
                    }
                }

                continue;
            }

            mediaFile = new MediaFileModel(targetFile, target.getFileType(), target.getId(),
                    target.getGroupId());
            cacheList.add(mediaFile);
            reportModel(mediaFile);
        }
        // A cancelled scan writes nothing, so a partial list never lands in the cache and the next
        // run scans again.
        if (!this.cancelled)
            this.cache.putItems(this.forcedGroupId == -1 ? target.getGroupId() : this.forcedGroupId, cacheList);
    }

    public void setListener(ScanListener scanListener)
    {
        this.listener = scanListener;
    }

    public static interface ScanListener
    {
        void onScanFinished();

        void onTargetScan(MediaFileModel model);
    }
}
