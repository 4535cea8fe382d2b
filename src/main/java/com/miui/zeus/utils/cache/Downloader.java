/*
 * Base for downloaders: subclasses implement download and report each result through notifyFailed
 * or notifySuccess, which forward to the listener when one is set.
 */
package com.miui.zeus.utils.cache;

/**
 * The downloader to download the file by the url
 */
public abstract class Downloader {

    protected DownloaderListener mListener;

    protected void notifyFailed(String url, int errorCode) {
        if (mListener != null) {
            mListener.onDownloadFailed(url, errorCode);
        }
    }

    protected void notifySuccess(String url) {
        if (mListener != null) {
            mListener.onDownloadSuccess(url);
        }
    }

    public void setListener(DownloaderListener listener) {
        mListener = listener;
    }

    public abstract void download(String url, String name, boolean wifiOnly);
}
