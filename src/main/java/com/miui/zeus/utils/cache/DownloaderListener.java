/*
 * Two outcome hooks for a download, each keyed by the url that was fetched.
 */
package com.miui.zeus.utils.cache;

/**
 * Told how a Downloader's download of a url ended.
 */
public interface DownloaderListener {
    void onDownloadSuccess(String url);

    void onDownloadFailed(String url, int errorCode);
}
