/*
 * Wraps an exclusive java.nio lock on one file path. acquire releases anything held, opens the
 * file for append, creating but never truncating it, and blocks until the lock is granted; any
 * exception, including a second overlapping lock taken in the same process, makes it return false.
 * release frees the lock and closes the stream, and can be called repeatedly.
 */
package com.miui.zeus.utils.cache;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * FileLock is use for acquiring the lock of the file
 */
class FileLock {
    private static final String TAG = "FileLock";

    private FileOutputStream mOs = null;
    private java.nio.channels.FileLock mFileLock = null;
    private String mPath;

    public FileLock(String path) {
        mPath = path;
    }

    /**
     * Acquire the file lock
     *
     * @return true - acquire the lock successful
     */
    public boolean acquire() {
        release();
        try {
            mOs = new FileOutputStream(new File(mPath), true);
            mFileLock = mOs.getChannel().lock();
            return mFileLock != null;
        } catch (Exception e) {
            MLog.e(TAG, "acquire the file lock failed.", e);
        }
        return false;
    }

    /**
     * Release the file lock
     */
    public void release() {
        if (mFileLock != null) {
            try {
                mFileLock.release();
            } catch (Exception e) {
                MLog.e(TAG, "release the file lock failed.", e);
            } finally {
                mFileLock = null;
            }
        }
        if (mOs != null) {
            IOUtils.closeSafely(mOs);
            mOs = null;
        }
    }
}
