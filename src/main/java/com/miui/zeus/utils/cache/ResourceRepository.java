/*
 * Resolves a URL to a local file path. A cache hit returns the path at once, while a miss starts a
 * download into the cache's edit file and returns null, and the outcome arrives later through
 * ResourceListener. The downloader callbacks commit or abandon the cache edit with completeEdit
 * before notifying the listener. mDownloadingUrls holds the URLs in flight, so a repeated request
 * does not start a second download.
 */
package com.miui.zeus.utils.cache;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ResourceRepository首先在本地查找资源，没找到的话会自动去下载
 */
public class ResourceRepository {
    private static final String TAG = "ResourceRepository";

    private Downloader mDownloader;
    private ResourceCache mResourceCache;
    private ResourceListener mResourceListener;
    /**
     * An entry is added just before a download starts and removed in both callbacks, so after a
     * failure the same URL can be requested again.
     */
    private List<String> mDownloadingUrls;
    private DownloaderListener mDownloaderListener = new DownloaderListener() {
        @Override
        public void onDownloadSuccess(String url) {
            mDownloadingUrls.remove(url);
            // A finished download counts as a success only if the cache accepts the edit;
            // otherwise listeners are told it failed.
            if (mResourceCache.completeEdit(url, true)) {
                notifySuccess(url);
            } else {
                notifyFailed(url);
            }
        }

        @Override
        public void onDownloadFailed(String url, int error) {
            mDownloadingUrls.remove(url);
            mResourceCache.completeEdit(url, false);
            notifyFailed(url);
        }
    };

    /**
     * Registers this repository's callback on the downloader, so the downloader passed in reports
     * back here for every download it runs.
     */
    public ResourceRepository(ResourceCache resourceCache, Downloader downloader) {
        mResourceCache = resourceCache;
        mDownloader = downloader;
        mDownloadingUrls = new ArrayList<>();
        mDownloader.setListener(mDownloaderListener);
    }

    public String getResource(String url) {
        return getResource(url, false);
    }

    /**
     * Returns the cached path, or null after starting a download; on null the caller must wait for
     * ResourceListener before the file exists.
     */
    public String getResource(String url, boolean isGuarantee) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = getCachedResource(url);
        if (fileName == null) {
            getRemoteResource(url, isGuarantee);
        } else {
            MLog.d(TAG, "Resource is cached: " + url);
        }
        return fileName;
    }

    public void setResourceListener(ResourceListener listener) {
        mResourceListener = listener;
    }

    public String getCachedResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mResourceCache.getReadFileName(url);
    }

    public void getRemoteResource(String url) {
        getRemoteResource(url, false);
    }

    /**
     * isGuarantee is handed to the downloader unchanged. A URL already in flight returns at once
     * without another download or callback.
     */
    public void getRemoteResource(String url, boolean isGuarantee) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mDownloadingUrls.contains(url)) {
            return;
        }
        mDownloadingUrls.add(url);
        MLog.d(TAG, "Start to download resource: " + url);
        String fileName = mResourceCache.getEditFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            // Creates the edit file's parent directory so the downloader can write there. An index
            // of 0, as in "/name", is skipped because the parent would be the root.
            int index = fileName.lastIndexOf(File.separator);
            if (index > 0) {
                File folder = new File(fileName.substring(0, index));
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        }
        mDownloader.download(url, fileName, isGuarantee);
    }

    private void notifySuccess(String url) {
        MLog.d(TAG, "Download resource successful: " + url);
        if (mResourceListener != null) {
            mResourceListener.onResourceDownloadSuccess(url);
        }
    }

    private void notifyFailed(String url) {
        MLog.d(TAG, "Download resource failed: " + url);
        if (mResourceListener != null) {
            mResourceListener.onResourceDownloadFailed(url);
        }
    }

    public interface ResourceListener {
        void onResourceDownloadSuccess(String url);

        void onResourceDownloadFailed(String url);
    }
}
