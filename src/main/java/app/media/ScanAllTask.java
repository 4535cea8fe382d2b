/*
 * For each group id, looks up that group's type ids and runs a FolderScanner for each type on the
 * calling thread, forwarding every found model to the callback. Before each type it announces the
 * type id as a string. After all groups it calls scanFinished once. Each scanner gets the type id
 * as its forced group, so the cache is read and written under the type id, not under the model's
 * group id.
 */
package app.media;

import app.clean.cache.CleanItemStore;
import app.clean.cache.CleanTypeMap;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.UselessFileModel;

import java.util.Iterator;
import java.util.List;

public class ScanAllTask implements Runnable
{
    public static interface ScanCallback
    {
        void scanFinished();

        void scanTmId(String msg);

        void scanFileModel(MediaFileModel msg);
    }

    private List ids;
    private CleanItemStore cache;
    private ScanCallback callback;

    public ScanAllTask(List ids, CleanItemStore cache, ScanCallback cb)
    {
        this.ids = ids;
        this.cache = cache;
        this.callback = cb;
    }

    @Override
    public void run()
    {
        Iterator it = this.ids.iterator();

        while (it.hasNext())
        {
            Integer gid = (Integer)it.next();
            List fileTypes = CleanTypeMap.getTypesOfGroup(gid);
            Iterator ftIt = fileTypes.iterator();
            while (ftIt.hasNext())
            {
                final int tmid = (Integer)ftIt.next();
                ScanCallback cb = this.callback;
                if (cb != null)
                    cb.scanTmId(String.valueOf(tmid));
                UselessFileModel model = this.cache.getItem(tmid);
                FolderScanner scanner = new FolderScanner(this.cache, model, tmid);
                scanner.setListener(new FolderScanner.ScanListener() {
                    public void onScanFinished() {
                    }

                    public void onTargetScan(MediaFileModel model) {
                        if (callback != null)
                            callback.scanFileModel(model);
                    }

                });
                // run is called directly rather than on a new thread, so types are scanned one
                // after another. The scanner's own finished callback is an empty no-op here.
                scanner.run();
            }
        }
        if (this.callback != null)
            this.callback.scanFinished();
    }
}
