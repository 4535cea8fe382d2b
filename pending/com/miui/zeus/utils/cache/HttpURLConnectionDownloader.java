/*
 * Downloads a URL into a given file on the shared network executor and reports the result to the
 * inherited listener. download filters requests, records the URL in mUrls and queues a
 * DownloaderRunnable, which performs the request, removes the URL and writes the response body to
 * the destination path before calling notifySuccess or notifyFailed. Every failure reports error
 * code -1.
 */
package com.miui.zeus.utils.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.logger.TaskRunner;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.http.HttpRequest;
import com.miui.zeus.utils.http.HttpResponse;
import com.miui.zeus.utils.http.URLClient;
import com.miui.zeus.utils.io.IOUtils;
import com.miui.zeus.utils.network.NetworkUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public class HttpURLConnectionDownloader extends Downloader{

    private static final String TAG = "HttpURLConnectionDownloader";
    /**
     * Five times TimeUtils.ONE_MINUTE_IN_MS, passed as the request timeout for every download.
     */
    protected static final int DEFAULT_DOWNLOAD_TIME_OUT = 5 * TimeUtils.ONE_MINUTE_IN_MS;

    private Context mContext;
    /**
     * URLs queued or in flight; download drops a URL while it is present, and the runnable removes
     * it once the response arrives.
     */
    private Set<String> mUrls = new HashSet<>();
    public HttpURLConnectionDownloader(Context context) {
        // Only the application context is kept; it serves the Wi-Fi check in download.
        mContext = context.getApplicationContext();
    }

    private class DownloaderRunnable implements Runnable {

        private String mUrl;
        private String mDestFilename;

        public DownloaderRunnable(String url, String filename) {
            mUrl = url;
            mDestFilename = filename;
        }

        @Override
        public void run() {
            URLClient client = new URLClient();
            HttpResponse httpResponse = client.performRequest(HttpRequest.build(mUrl), DEFAULT_DOWNLOAD_TIME_OUT);
            if (httpResponse == null) {
                // The URL leaves the set before the callback, so the listener can request it again
                // from inside onDownloadFailed.
                mUrls.remove(mUrl);
                notifyFailed(mUrl, -1);
                return;
            }
            // Removed before the body is saved, so a repeat request for the same URL may be queued
            // while this file is still being written.
            mUrls.remove(mUrl);
            if (!httpResponse.isSuccess()) {
                notifyFailed(mUrl, -1);
                return;
            }
            InputStream inputStream = httpResponse.getInputStream();
            if (inputStream != null) {
                FileOutputStream fos = null;
                try {
                    // API 26 and later copy with Files.copy, replacing an existing file; older
                    // versions stream through a FileOutputStream, which also truncates.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Files.copy(inputStream, Paths.get(mDestFilename), StandardCopyOption.REPLACE_EXISTING);
                    } else {
                        byte[] buffer = new byte[8 * 1024];
                        fos = new FileOutputStream(mDestFilename);
                        int length;
                        while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                    }
                } catch (IOException e) {
                    MLog.e(TAG, "Failed to download and save file", e);
                    notifyFailed(mUrl, -1);
                    return;
                } finally {
                    // fos stays null on the Files.copy path; both streams are closed whether
                    // saving succeeded or threw.
                    IOUtils.closeSafely(fos);
                    IOUtils.closeSafely(inputStream);
                }
            }
            // Reached after a successful save, and also when the response carries no input stream.
            notifySuccess(mUrl);
        }
    }

    @Override
    public void download(String url, String destFilename, boolean wifiOnly) {
        // Duplicate, non-Wi-Fi and empty-destination requests return without any listener
        // callback.
        if (mUrls.contains(url)) {
            return;
        }
        if (wifiOnly && !NetworkUtils.isWifiAccessible(mContext)) {
            return;
        }
        if (TextUtils.isEmpty(destFilename)) {
            return;
        }
        mUrls.add(url);
        TaskRunner.sNetworkExecutor.execute(new DownloaderRunnable(url, destFilename));
    }
}
