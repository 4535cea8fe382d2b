/*
 * Finds large files by a depth-first walk below the external storage root and reports them in two
 * stages. The walk only posts messages, and results reach the ResultCallback only when the merge
 * callback calls back into putJunkInfoBase and finishScanTask. Bind both callbacks before scan;
 * either may be null, and then its events are dropped. found and finished sit behind the instance
 * lock, so those entry points may be called from a thread other than the walk's. onFinish fires at
 * most once for each task object.
 */
package com.valvitia.junk.scan;

import android.os.Environment;

import com.evnevo.cleaner.bean.JunkInfoBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks shared storage for files of at least BIG_FILE_MIN_SIZE. Each one found goes to the merge
 * callback as message 6, the end as message 1 (done) or 10 (stopped by the controller); the merge
 * callback hands them back through putJunkInfoBase / finishScanTask, which tell the bound
 * ResultCallback. Runs on the calling thread.
 */
public class BigFileScanTask {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly this length counts as big.
     */
    public static final long BIG_FILE_MIN_SIZE = 10L * 1024 * 1024;

    /** Receives the task's results. */
    public interface ResultCallback {
        void onStart(int count);

        void onScanItem(String path, int index);

        void onFound(JunkInfoBase info);

        /** reason: 1 done, 2 stopped. */
        void onFinish(int reason);
    }

    /** A big file found by the task. */
    public static class BigFile extends JunkInfoBase {
        private final String path;

        /**
         * Path and size are read once, at construction; later changes to the file are not
         * reflected.
         */
        public BigFile(File file) {
            super(TYPE_GENERIC);
            this.path = file.getAbsolutePath();
            setFileType(FileType.File);
            setSize(file.length());
        }

        public String getPath() {
            return path;
        }

        @Override
        public String getDisplayName() {
            return new File(path).getName();
        }

        /**
         * Orders by size, largest first, so a 20 MB file sorts before a 12 MB one; equal sizes
         * compare as 0.
         */
        @Override
        public int compareTo(JunkInfoBase another) {
            return Long.compare(another.getSize(), getSize());
        }
    }

    private ResultCallback callbackObj;
    private IScanTaskCallback mergeCallback;
    /**
     * Everything passed to putJunkInfoBase, in call order; outside code reads it only through
     * getFound's copy.
     */
    private final List<JunkInfoBase> found = new ArrayList<>();
    /**
     * Set by the first finishScanTask call and never cleared, so later calls do nothing.
     */
    private boolean finished;

    public void bindCallbackObj(ResultCallback callbackObj) {
        this.callbackObj = callbackObj;
    }

    public void setMergeCallback(IScanTaskCallback mergeCallback) {
        this.mergeCallback = mergeCallback;
    }

    /**
     * onStart gets only the number of top-level entries of the storage root, and onScanItem
     * numbers them from 1: with 5 entries the indexes run 1 to 5. A missing root or an unreadable
     * listing gives count 0 and goes straight to the final message.
     */
    public void scan(IScanTaskController ctrl) {
        File root = Environment.getExternalStorageDirectory();
        File[] top = root != null ? root.listFiles() : null;
        int count = top != null ? top.length : 0;
        if (callbackObj != null) {
            callbackObj.onStart(count);
        }
        boolean stopped = false;
        for (int i = 0; i < count && !stopped; i++) {
            if (callbackObj != null) {
                callbackObj.onScanItem(top[i].getAbsolutePath(), i + 1);
            }
            stopped = walk(top[i], ctrl);
        }
        // Checks the controller again, so a stop requested after the last entry's walk still ends
        // as MSG_STOPPED, not MSG_FINISHED.
        stopped = stopped || (ctrl != null && ctrl.checkStop());
        post(stopped ? IScanTaskCallback.MSG_STOPPED : IScanTaskCallback.MSG_FINISHED, null);
    }

    /** Returns true when the controller stopped the walk. */
    private boolean walk(File f, IScanTaskController ctrl) {
        // Checked before every entry, file or directory, so a stop takes effect at the next
        // visited entry rather than after a whole top-level folder.
        if (ctrl != null && ctrl.checkStop()) {
            return true;
        }
        if (f.isFile()) {
            if (f.length() >= BIG_FILE_MIN_SIZE) {
                post(IScanTaskCallback.MSG_FOUND, new BigFile(f));
            }
            return false;
        }
        // listFiles returns null for an unreadable directory and for an entry that is neither file
        // nor directory; such entries are skipped.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                // A true from any child unwinds the whole recursion at once, without visiting the
                // remaining siblings.
                if (walk(child, ctrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * arg1 and arg2 are always 0; the found item, if any, travels in obj.
     */
    private void post(int what, Object obj) {
        if (mergeCallback != null) {
            mergeCallback.callbackMessage(what, 0, 0, obj);
        }
    }

    public synchronized void putJunkInfoBase(JunkInfoBase info) {
        found.add(info);
        if (callbackObj != null) {
            callbackObj.onFound(info);
        }
    }

    /**
     * Returns a snapshot copy, so a caller can iterate it while more items are added.
     */
    public synchronized List<JunkInfoBase> getFound() {
        return new ArrayList<>(found);
    }

    /**
     * The reason is passed through unchanged; only the first call reaches onFinish.
     */
    public synchronized void finishScanTask(int reason) {
        if (finished) {
            return;
        }
        finished = true;
        if (callbackObj != null) {
            callbackObj.onFinish(reason);
        }
    }
}
