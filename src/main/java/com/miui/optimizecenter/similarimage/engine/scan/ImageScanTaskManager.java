/*
 * Coordinates one image scan at a time for a set of registered listeners. startScan, called on the
 * main thread, cancels any running task, marks all four scan types busy and hands a new
 * ImageScanTask to the shared IO runner. The task reports back through the ScanListener callbacks,
 * and each one re-posts its work onto the main looper, so the state and the listener list are
 * changed on one thread. Every posted callback first checks that its task is still the current
 * one, so events from a replaced task are dropped. Per-type results go to SimilarImageDataManager
 * before listeners see them.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.UiThread;

import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;

import java.util.LinkedList;
import java.util.List;

import app.cleanup.BackgroundTaskRunner;

public class ImageScanTaskManager implements ImageScanTask.ScanListener {
    private static final String TAG = "ImageScanL";

    private List<ImageScanListener> imageScanListeners;
    private Context mContext;
    private Handler mHandler;
    /**
     * True from startScan until the current task's onScanFinished runs on the main thread.
     */
    private boolean isScanning;
    private ImageScanTask imageScanTask;
    /**
     * Per-type busy flags, keyed by the type codes 1 to 4 used in inTypeScanning and
     * onTypedScanFinished; startScan sets all of them and each is cleared only by its own
     * typed-finish callback.
     */
    private boolean isScreenShootScanning;
    private boolean isBrightnessScanning;
    private boolean isTedioutScanning;
    private boolean isSimilarScanning;
    private static ImageScanTaskManager sInstance;

    // Singleton instance creation method with synchronization lock
    public static synchronized ImageScanTaskManager getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same manager whatever
        // context they pass.
        if (sInstance == null) {
            sInstance = new ImageScanTaskManager(context);
        }
        return sInstance;
    }

    /**
     * The constructor is public, so managers separate from the shared instance can be built. It
     * keeps the application context, not the one passed in, and binds the handler to the main
     * looper so every posted callback runs there.
     */
    public ImageScanTaskManager(Context context) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.imageScanListeners = new LinkedList<>();
        this.isScanning = false;
        this.mContext = context.getApplicationContext();
    }

    /**
     * Maps a type code to its flag: 1 similar, 2 brightness, 3 the Tediout flag, 4 screenshot; any
     * other code, such as 0, gives false.
     */
    public boolean inTypeScanning(int i) {
        if (i == 1) {
            return this.isSimilarScanning;
        }
        if (i == 2) {
            return this.isBrightnessScanning;
        }
        if (i == 3) {
            return this.isTedioutScanning;
        }
        if (i == 4) {
            return this.isScreenShootScanning;
        }
        return false;
    }

    @Override
    public void onScanFinished(final ImageScanTask imageScanTask) {
        Log.i(TAG, "onScanFinished");
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A task replaced by a later startScan fails this identity check, so its finish
                // cannot clear the newer scan's state.
                if (imageScanTask != ImageScanTaskManager.this.imageScanTask) {
                    return;
                }
                ImageScanTaskManager.this.isScanning = false;
                // Clearing the reference means a later cancelScan with this task's id matches
                // nothing.
                ImageScanTaskManager.this.imageScanTask = null;
                for (ImageScanListener imageScanListener : ImageScanTaskManager.this.imageScanListeners) {
                    imageScanListener.onScanFinished();
                }
            }
        });
    }

    @Override
    public void onStartScan(final ImageScanTask imageScanTask) {
        Log.i(TAG, "onStartScan");
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageScanTask != ImageScanTaskManager.this.imageScanTask) {
                    return;
                }
                for (ImageScanListener imageScanListener : ImageScanTaskManager.this.imageScanListeners) {
                    imageScanListener.onStartScan();
                }
            }
        });
    }

    public boolean isScanning() {
        return this.isScanning;
    }

    public void registerImageScanListener(ImageScanListener imageScanListener) {
        // Duplicate registrations are ignored, so each listener receives each event once.
        if (this.imageScanListeners.contains(imageScanListener)) {
            return;
        }
        this.imageScanListeners.add(imageScanListener);
    }

    @UiThread
    public int startScan() {
        Log.i(TAG, "call start scan");
        // If the image scan task is already in progress, cancel it
        if (this.imageScanTask != null) {
            this.imageScanTask.cancel();
        }
        // Set the scanning status for various categories to true
        this.isScanning = true;
        this.isScreenShootScanning = true;
        this.isBrightnessScanning = true;
        this.isTedioutScanning = true;
        this.isSimilarScanning = true;
        // Create a new image scan task and register a callback
        this.imageScanTask = new ImageScanTask(this.mContext);
        this.imageScanTask.setImageScanListener(this);
        BackgroundTaskRunner.getSharedInstance().postIo(this.imageScanTask);

        // Return the hash code of the image scan task as the task ID
        return this.imageScanTask.hashCode();
    }

    public void unRegisterImageScanListener(ImageScanListener imageScanListener) {
        // Removing a listener that was never registered leaves the list unchanged.
        this.imageScanListeners.remove(imageScanListener);
    }

    @Override
    public void onTargetScan(final ImageScanTask imageScanTask, final int i, final List<ImageModel> list) {
        Log.i(TAG, "onTargetScan type :" + i);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageScanTask != ImageScanTaskManager.this.imageScanTask) {
                    return;
                }
                // The data manager is updated before listeners are told, so a listener that reads
                // it inside onTargetScan sees the new list for type i.
                SimilarImageDataManager.getInstance().updateData(i, list);
                for (ImageScanListener imageScanListener : ImageScanTaskManager.this.imageScanListeners) {
                    imageScanListener.onTargetScan(i, list);
                }
            }
        });
    }

    @Override
    public void onTypedScanFinished(final ImageScanTask imageScanTask, final int type) {
        Log.i(TAG, "onTypedScanFinished type :" + type);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageScanTask != ImageScanTaskManager.this.imageScanTask) {
                    return;
                }
                int i = type;
                // An unknown code changes no flag but is still forwarded to listeners.
                if (i == 1) {
                    ImageScanTaskManager.this.isSimilarScanning = false;
                } else if (i == 2) {
                    ImageScanTaskManager.this.isBrightnessScanning = false;
                } else if (i == 3) {
                    ImageScanTaskManager.this.isTedioutScanning = false;
                } else if (i == 4) {
                    ImageScanTaskManager.this.isScreenShootScanning = false;
                }
                for (ImageScanListener imageScanListener : ImageScanTaskManager.this.imageScanListeners) {
                    imageScanListener.onTypedScanFinished(i);
                }
            }
        });
    }

    @UiThread
    public void cancelScan(int taskId) {
        // Ids from a replaced or finished task no longer match, so a stale cancel cannot stop the
        // current scan. The flags and isScanning are not touched here; only the posted finish
        // callbacks reset them.
        if (this.imageScanTask != null && taskId == this.imageScanTask.hashCode()) {
            Log.i(TAG, "call cancel scan");
            this.imageScanTask.cancel();
        }
    }
}
