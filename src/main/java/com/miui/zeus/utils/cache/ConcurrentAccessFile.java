/*
 * Wraps a file path so that delete, read and write each hold an exclusive FileLock on that file
 * for the whole operation, keeping separate processes from touching it at once. Each operation
 * builds its own lock, acquires it, works on the file and releases it in finally, returning null
 * or doing nothing when the lock cannot be taken. exists takes no lock. Only read is synchronized
 * on the instance.
 */
package com.miui.zeus.utils.cache;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * ConcurrentAccessFile is used to read/write the file with the concurrent method, and will ensure no-synchronous progress will operate the file at the same time
 */
public class ConcurrentAccessFile {
    public static final String TAG = "ConcurrentAccessFile";

    private String mPath;
    private File mFile;

    public ConcurrentAccessFile(String path) {
        mPath = path;
        mFile = new File(mPath);
    }

    public void delete() {
        FileLock fileLock = new FileLock(mPath);
        try {
            // Acquiring the lock opens the file for append and so creates it when missing, which
            // means exists is normally true here.
            if (fileLock.acquire() && mFile.exists()) {
                mFile.delete();
            }
        } catch (Exception e) {
            MLog.e(TAG, "delete file by the concurrent access file failed.", e);
        } finally {
            fileLock.release();
        }
    }

    public boolean exists() {
        return mFile.exists();
    }

    public synchronized byte[] read() {
        FileLock fileLock = new FileLock(mPath);
        FileInputStream fis = null;
        try {
            // Because acquire creates a missing file, reading a missing path yields its empty
            // contents rather than an exception.
            if (!fileLock.acquire()) {
                return null;
            }
            fis = new FileInputStream(mFile);
            return IOUtils.readInputStream(fis);
        } catch (Exception e) {
            MLog.e(TAG, "read file by the concurrent access file failed.", e);
        } finally {
            fileLock.release();
            IOUtils.closeSafely(fis);
        }
        return null;
    }

    public void write(byte[] value) {
        FileLock fileLock = new FileLock(mPath);
        FileOutputStream fos = null;
        try {
            if (!fileLock.acquire()) {
                return;
            }
            // Not in append mode, so the old contents are truncated before the new bytes are
            // written.
            fos = new FileOutputStream(mFile);
            fos.write(value);
            fos.flush();
        } catch (Exception e) {
            MLog.e(TAG, "write file by the concurrent access file failed.", e);
        } finally {
            // The lock is released before the stream is closed.
            fileLock.release();
            IOUtils.closeSafely(fos);
        }
    }
}
