/*
 * Watches downloads run by the Android system DownloadManager and passes their outcome on to
 * registered listeners. A single instance from getInstance holds the context and the
 * DownloadManager. Each download is watched by a DownloadObserver, a ContentObserver whose
 * onChange hands a status query to TaskRunner.singleThreadExecutor. The query reads the download's
 * row by id, maps its reason code to text, and reports start, progress, failure or success
 * depending on the status. Failure and success remove the key from the shared download-id map and
 * unregister the observer, then notify every listener in sListeners.
 */
package com.miui.zeus.utils.down;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.logger.TaskRunner;
import com.miui.zeus.utils.cache.IResourceDownloadTrack;
import com.miui.zeus.utils.cache.ResourceTrackWrapper;
import com.miui.zeus.utils.concurrent.ThrowableCaughtRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceDownloadHelper {
    private final static String TAG = "ResourceDownloadHelper";

    private Context mContext;
    private DownloadManager mSysDownloadManager;

    private static volatile ResourceDownloadHelper sInstance;
    /**
     * Static and concurrent, keyed by download key; clean drops a key's entry when its download
     * ends.
     */
    private static Map<String, Long> sDownloadingIdMap = new ConcurrentHashMap<>();
    /**
     * CopyOnWriteArrayList lets the notify loops iterate while listeners register or unregister on
     * other threads, without ConcurrentModificationException.
     */
    private static List<DownloadManagerListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps the decimal string form of a DownloadManager ERROR_ or PAUSED_ reason code to readable
     * text. The constructor fills it, and getInstance runs the constructor only on its first call.
     */
    private static Map<String, String> sDownloadReasonCodeMap = new HashMap<>();

    /**
     * Synchronized lazy singleton: the Context from the first call is kept for the life of the
     * process, and contexts passed later are ignored.
     */
    public static synchronized ResourceDownloadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResourceDownloadHelper(context);
        }
        return sInstance;
    }

    private ResourceDownloadHelper(Context context) {
        mContext = context;
        initDownloadReasonCodeMap();
        mSysDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

    }

    /**
     * Only forgets the key's download id; the system download itself is left untouched.
     */
    private void clean(String key) {
        MLog.i(TAG, "clean the download of key:" + key);
        sDownloadingIdMap.remove(key);
    }

    /**
     * Failure codes and pause codes share one map because queryDownloadStatus reads the same
     * COLUMN_REASON value for both STATUS_FAILED and STATUS_PAUSED.
     */
    private void initDownloadReasonCodeMap() {
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_FILE_ERROR), "File error");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_UNHANDLED_HTTP_CODE), "HTTP code error");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_HTTP_DATA_ERROR), "HTTP data error");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_TOO_MANY_REDIRECTS), "Too many redirections");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_INSUFFICIENT_SPACE), "Not enough storage space");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_DEVICE_NOT_FOUND), "Could not find device");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_CANNOT_RESUME), "Can not resume");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.ERROR_FILE_ALREADY_EXISTS), "File already exists");

        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.PAUSED_WAITING_TO_RETRY), "Interrupted, try again");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.PAUSED_WAITING_FOR_NETWORK), "Could not connect to the network");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.PAUSED_QUEUED_FOR_WIFI), "Could not connect to Wi-Fi");
        sDownloadReasonCodeMap.put(String.valueOf(DownloadManager.PAUSED_UNKNOWN), "An unknown error occurred");

    }

    /**
     * The map entry and observer are removed before listeners run, so this download's observer
     * gets no further change notifications. The reason is the text from sDownloadReasonCodeMap or
     * "UNKNOWN ERROR".
     */
    private void onDownloadFail(String key, String reason, ContentObserver downloadObserver) {
        clean(key);
        mContext.getContentResolver().unregisterContentObserver(downloadObserver);

        MLog.i(TAG, String.format("onDownloadFail, key:%s", key));
        for (DownloadManagerListener downloadManagerListener : sListeners) {
            // Each listener has its own try, so an exception from one is logged and the remaining
            // listeners still run.
            try {
                downloadManagerListener.onDownloadFail(key, reason);
            } catch (Exception e) {
                Log.e(MLog.addAdPrefix(TAG), "onDownloadFail exception");
            }
        }
    }

    private void onDownloadStart(String key) {
        MLog.i(TAG, String.format("onDownloadStart, key:%s", key));
        for (DownloadManagerListener downloadManagerListener : sListeners) {
            try {
                downloadManagerListener.onDownloadStart(key);
            } catch (Exception e) {
                Log.e(MLog.addAdPrefix(TAG), "onDownloadStart exception");
            }
        }
    }

    /**
     * Matches onDownloadFail without a reason: it cleans the key and unregisters the observer
     * before telling listeners.
     */
    private void onDownloadSuccess(String key, ContentObserver downloadObserver) {
        // unregister this downloadObserver
        clean(key);
        mContext.getContentResolver().unregisterContentObserver(downloadObserver);

        MLog.i(TAG, String.format("onDownloadSuccess, key:%s", key));
        for (DownloadManagerListener downloadManagerListener : sListeners) {
            try {
                downloadManagerListener.onDownloadSuccess(key);
            } catch (Exception e) {
                Log.e(MLog.addAdPrefix(TAG), "onDownloadSuccess exception");
            }
        }
    }

    /**
     * Called on every STATUS_RUNNING change, so listeners may see the same percentage more than
     * once.
     */
    private void onDownloadingProgress(String key, int progress) {
        MLog.i(TAG, String.format("onDownloadingProgress, key:%s, progress:%d", key, progress));
        for (DownloadManagerListener downloadManagerListener : sListeners) {
            try {
                downloadManagerListener.onDownloadingProgress(key, progress);
            } catch (Exception e) {
                Log.e(MLog.addAdPrefix(TAG), "onDownloadingProgress exception", e);
            }
        }
    }

    /**
     * One instance per download: it holds the key reported to listeners, the DownloadManager id
     * used to query, an optional tracker, and whether start has been reported yet.
     */
    private class DownloadObserver extends ContentObserver {

        private String mKey;
        private long mDownloadId;
        private IResourceDownloadTrack mResourceDownloadTrack;
        /**
         * Set by the first RUNNING update with positive progress, which keeps onDownloadStart to a
         * single call per observer.
         */
        private boolean mIsStart;

        /**
         * The two-argument form passes a null tracker, which queryDownloadStatus still routes
         * through ResourceTrackWrapper.
         */
        public DownloadObserver(String key, long downloadId) {
            this(key, downloadId, null);
        }

        public DownloadObserver(String key, long downloadId, IResourceDownloadTrack resourceDownloadTrack) {
            // No Handler is given, so the system delivers onChange on a thread of its own choosing
            // rather than through a looper.
            super(null);
            this.mKey = key;
            this.mDownloadId = downloadId;
            this.mResourceDownloadTrack = resourceDownloadTrack;
            MLog.i(TAG, String.format("DownloadObserver key:%s, downloadId:%d", key, downloadId));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            MLog.i(TAG, "DownloadObserver " + mDownloadId + " Download " + uri + " updated");
            // The cursor query runs on TaskRunner.singleThreadExecutor, not on the callback
            // thread.
            TaskRunner.singleThreadExecutor.execute(new ThrowableCaughtRunnable(TAG, "onChange exception") {
                @Override
                protected void execute() {
                    queryDownloadStatus(mResourceDownloadTrack);
                }
            });
        }


        /**
         * Reads the row for mDownloadId once per change notification and acts on its status. An
         * empty cursor does nothing, and any exception is logged while the cursor is still closed.
         */
        private void queryDownloadStatus(IResourceDownloadTrack iResourceDownloadTrack) {
            Cursor cursor = null;
            try {
                IResourceDownloadTrack resourceDownloadTrack = ResourceTrackWrapper
                        .getResourceTrackWrapper(iResourceDownloadTrack);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(mDownloadId);
                cursor = mSysDownloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int titleIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                    int fileSizeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int bytesDLIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // clientId holds the COLUMN_REASON code as a string, the key into
                    // sDownloadReasonCodeMap.
                    String clientId = String.valueOf(cursor.getInt(reasonIdx));
                    cursor.getString(titleIdx);
                    int fileSize = cursor.getInt(fileSizeIdx);
                    int bytesDL = cursor.getInt(bytesDLIdx);
                    // The percentage is computed in double: 512 of 2048 bytes gives 25. With
                    // fileSize 0 and nothing downloaded the result is NaN, which the int cast
                    // turns into 0.
                    int progress = (int) (bytesDL * 100.0 / fileSize);
                    MLog.i(TAG, String.format("Downloading key:%s, downloadId:%d, progress:%d, totalSize:%d, downloadedSize:%d",
                            mKey, mDownloadId, progress, fileSize, bytesDL));
                    String clientReason = sDownloadReasonCodeMap.get(clientId);
                    // Any code that initDownloadReasonCodeMap did not enter is reported as
                    // "UNKNOWN ERROR".
                    if (!sDownloadReasonCodeMap.containsKey(clientId)) {
                        clientReason = "UNKNOWN ERROR";
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PENDING:
                            MLog.i(TAG, "Downloading STATUS_PENDING");
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            MLog.i(TAG, "Downloading STATUS_RUNNING");
                            // only record the first start of the downloader
                            if (!mIsStart && progress > 0) {
                                onDownloadStart(mKey);
                                mIsStart = true;
                            }

                            onDownloadingProgress(mKey, progress);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            MLog.i(TAG, "Downloading STATUS_PAUSED, reason:" + clientReason);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            MLog.w(TAG, "Downloading STATUS_FAILED, reason:" + clientReason);
                            // The tracker is told first; then onDownloadFail cleans up and
                            // notifies listeners.
                            resourceDownloadTrack.downloadFailed(clientReason);
                            onDownloadFail(mKey, clientReason, this);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Same order as failure: the tracker first, then cleanup and
                            // listeners.
                            resourceDownloadTrack.downloadSuccess();
                            onDownloadSuccess(mKey, this);
                            break;
                        default:
                            MLog.i(TAG, "download status " + status + ", " + progress + ", " + clientReason);
                            break;
                    }


                }
            } catch (Exception e) {
                Log.e(MLog.addAdPrefix(TAG), "queryDownloadStatus ", e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Synchronizing on the list makes the contains check and the add one step, so a listener is
     * never registered twice.
     */
    public static void registerListener(DownloadManagerListener downloadManagerListener) {
        synchronized (sListeners) {
            if (!sListeners.contains(downloadManagerListener)) {
                sListeners.add(downloadManagerListener);
            }
        }
    }

    /**
     * Unregistering a listener that was never registered does nothing.
     */
    public static void unregisterListener(DownloadManagerListener downloadManagerListener) {
        synchronized (sListeners) {
            if (sListeners.contains(downloadManagerListener)) {
                sListeners.remove(downloadManagerListener);
            }
        }
    }
}
