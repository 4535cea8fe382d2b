/*
 * Adapts a DiskLruCache to the ResourceCache interface, keying entries by the MD5 of the URL and
 * storing one value per entry. A write is split in two: getEditFileName opens an editor, stores it
 * in mEditorMap under the URL and hands out the file to fill, then completeEdit commits or aborts
 * that editor and flushes the journal. Readers get the file path from a snapshot. open returns
 * null when the underlying cache cannot be opened.
 */
package com.miui.zeus.utils.cache;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDiskLruCache implements ResourceCache {

    private static final String TAG = "ResourceDiskLruCache";

    private String mCachePath;
    private DiskLruCache mDiskLruCache;
    /**
     * Open editors by raw URL; at most one per URL, removed by completeEdit.
     */
    private ConcurrentHashMap<String, DiskLruCache.Editor> mEditorMap = new ConcurrentHashMap<>();

    private ResourceDiskLruCache() {
        super();
    }

    private String getKey(String url) {
        return HashUtils.getMd5(url);
    }

    public static ResourceDiskLruCache open(String cachePath, long maxSize) {
        try {
            ResourceDiskLruCache resourceDiskLruCache = new ResourceDiskLruCache();
            resourceDiskLruCache.mCachePath = cachePath;
            resourceDiskLruCache.mDiskLruCache = DiskLruCache.open(new File(cachePath), 1, 1, maxSize);
            return resourceDiskLruCache;
        } catch (IOException e) {
            MLog.e(TAG, "Failed to open DiskLruCache", e);
        }
        return null;
    }

    @Override
    public boolean completeEdit(String url, boolean success) {
        // The editor is removed before committing, so a failed commit cannot be retried; a URL
        // with no open edit counts as completed.
        DiskLruCache.Editor editor = mEditorMap.get(url);
        mEditorMap.remove(url);
        if (editor == null) {
            return true;
        }

        try {
            if (success) {
                editor.commit();
            } else {
                editor.abort();
            }

            if (mDiskLruCache == null) {
                return false;
            }

            mDiskLruCache.flush();
        } catch (IOException e) {
            MLog.e(TAG, "Fail to commit file cache", e);
            return false;
        } catch (IllegalStateException e) {
            MLog.e(TAG, "Fail to commit file cache", e);
            return false;
        }

        return true;
    }

    @Override
    public String getEditFileName(String url) {
        String editFilePath = null;

        try {
            if (mDiskLruCache == null) {
                return null;
            }

            DiskLruCache.Editor editor = mDiskLruCache.edit(getKey(url));
            // putIfAbsent keeps a second caller for the same URL from replacing the first editor;
            // that caller gets null.
            if (editor != null && mEditorMap.putIfAbsent(url, editor) == null) {
                editFilePath = editor.getOutputFileName(0);
            }
        } catch (IOException e) {
            MLog.e(TAG, "Failed to get edit filename", e);
        }

        return editFilePath;
    }

    public String getLocalFileName(String url) {
        // Plain concatenation: cachePath must end with a separator to name a file inside the cache
        // directory; the cache is not consulted and the file may not exist.
        return mCachePath + getKey(url) + ".0";
    }

    @Override
    public String getReadFileName(String url) {
        String readFilePath = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            if (mDiskLruCache == null) {
                return null;
            }
            DiskLruCache.Snapshot snapshot = mDiskLruCache.get(getKey(url));
            if (snapshot != null) {
                readFilePath = snapshot.getFilename(0);
                // Only the path is returned, so the snapshot is closed at once and the journal
                // flushed.
                snapshot.close();
                mDiskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return readFilePath;
    }
}
