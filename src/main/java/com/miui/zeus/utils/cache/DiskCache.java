/*
 * Caches files in one directory, each named after the unsigned 32-bit hashCode of its URL, and
 * limits the cache by file count. put stores data by renaming a temporary file or writing bytes
 * through ConcurrentAccessFile, stamps the modification time and then trims the directory; get
 * returns the path of an existing file and refreshes its modification time, so trimming removes
 * the least recently stored or read files. All public get and put calls synchronize on the
 * instance.
 */
package com.miui.zeus.utils.cache;

import android.text.TextUtils;

import com.miui.zeus.utils.io.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache {

    private String mCacheDir;
    private int mMaxSize;

    public DiskCache(String cacheDir, int maxSize) {
        mCacheDir = cacheDir;
        // A trailing slash is added so paths can be built by concatenation; a null directory stays
        // null.
        if (cacheDir != null && !cacheDir.endsWith("/")) {
            mCacheDir += "/";
        }

        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mMaxSize = Math.min(100, Math.max(0, maxSize));
    }

    private void checkCacheDir() {
        try {
            File cacheFile = new File(mCacheDir);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            } else if (!cacheFile.isDirectory()) {
                // A plain file in the way is replaced by a directory; failures are ignored.
                cacheFile.delete();
                cacheFile.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    public static String getLocalFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Masking turns a negative hash into its unsigned value, so a hashCode of -1 gives
        // 4294967295. URLs with equal hash codes share one file.
        long hashCode = url.hashCode() & 0xFFFFFFFFL;
        return hashCode + "";
    }

    private String getLocalPath(String url) {
        if (url != null) {
            String fileName = getLocalFileName(url);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }

            return mCacheDir + fileName;
        }
        return null;
    }

    private void onCacheAdded() {
        File cacheDir = new File(mCacheDir);
        File[] files = cacheDir.listFiles();
        // With a limit of 100, a directory of 101 files is trimmed to 51.
        if (files != null && files.length > mMaxSize) {
            onEntryRemoved(files);
        }
    }

    private void onEntryRemoved(File[] fileList) {
        if (fileList == null || fileList.length <= 0) {
            return;
        }

        Arrays.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                long modified1 = file1.lastModified();
                long modified2 = file2.lastModified();
                // Oldest modification time first, so the front half is removed.
                return Long.valueOf(modified1).compareTo(modified2);
            }
        });

        // Half the files, rounded down; 101 files remove 50.
        int removeCount = fileList.length / 2;
        for (int index = 0; index < removeCount; index++) {
            File fileItem = fileList[index];
            if ((fileItem != null) && (fileItem.exists())) {
                new ConcurrentAccessFile(fileItem.getAbsolutePath()).delete();
            }
        }
    }

    boolean convertTmpFile2CachedFile(String url, File curTmpFile) {
        if (!TextUtils.isEmpty(url) && curTmpFile != null
                && !curTmpFile.isDirectory() && curTmpFile.exists()) {
            String localPath = getLocalPath(url);
            if (TextUtils.isEmpty(localPath)) {
                return false;
            }

            // Copies, leaving the temporary file in place, and does not stamp the time or trim the
            // cache.
            return FileUtils.copyFile(curTmpFile, new File(localPath));
        }
        return false;
    }

    public synchronized String get(String url){
        String localPath = getLocalPath(url);
        if(!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if(file.exists()) {
                // Refreshing the time on each hit keeps read entries out of the oldest half.
                file.setLastModified(System.currentTimeMillis());
                return localPath;
            }
        }

        return null;
    }

    String getTmpFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String fileName = getLocalFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Only a file name is returned; callers choose its directory.
        return fileName + ".tmp";
    }

    public synchronized void put(String url, File curTmpFile) {
        try {
            if (!curTmpFile.exists()) {
                return;
            }

            checkCacheDir();
            String localPath = getLocalPath(url);
            if (localPath == null || localPath.length() <= 0) {
                return;
            }

            File destFile = new File(localPath);
            if (destFile.exists()) {
                // Removed first so the rename does not meet an existing file.
                destFile.delete();
            }

            curTmpFile.renameTo(destFile);
            destFile.setLastModified(System.currentTimeMillis());
            onCacheAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String url, byte[] dataValue) {

        try {
            checkCacheDir();
            String localPath = getLocalPath(url);
            // A null array throws here and is caught below; an empty array stores nothing.
            if (localPath == null || dataValue.length <= 0) {
                return;
            }

            ConcurrentAccessFile cacheFile = new ConcurrentAccessFile(localPath);
            cacheFile.write(dataValue);
            new File(localPath).setLastModified(System.currentTimeMillis());
            onCacheAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
