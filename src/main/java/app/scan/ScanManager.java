/*
 * Starts scans and relays their events to the UI. startTask builds a ScanTask from a ScanRangeSet,
 * registers it by id under lock, wraps the caller's ScanListener in a ScanCallbackForwarder and
 * posts the task to BackgroundTaskRunner. The forwarder reposts each event to a main-looper
 * handler, holds the listener only weakly, thins out progress paths, and removes the task from the
 * registry on finish or cancel. On finish it also calls and then clears that id's
 * ScanFinishListeners. Both id maps are touched from several threads and are guarded by lock.
 */
package app.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.cleanup.BackgroundTaskRunner;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanManager {
    private static ScanManager instance;
    private Context context;
    /**
     * Bound to the main looper, so every forwarded ScanListener callback runs on the main thread,
     * whichever engine thread reported it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Task id to ScanTask; an entry lives from startTask until the forwarder sees the task finish
     * or cancel.
     */
    private SparseArray scanTasks = new SparseArray();
    /**
     * Task id to a List of ScanFinishListener.
     */
    private SparseArray listeners = new SparseArray();
    private final Object lock = new Object();

    public ScanManager(Context context) {
        // Only the application context is kept, so a long-lived instance does not hold on to the
        // caller's component.
        this.context = context.getApplicationContext();
    }


    public static synchronized ScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
        return instance;
    }

    /**
     * Works before or after startTask for the same id; adding the same listener twice means it is
     * called twice.
     */
    public void addListener(int taskid, ScanManager.ScanFinishListener listener) {
        List<ScanFinishListener> list = null;
        synchronized (lock) {
            list = (List<ScanFinishListener>) listeners.get(taskid);
            if (list == null) {
                list = new ArrayList();
                listeners.put(taskid, list);
            }
            list.add(listener);
        }
    }

    /**
     * An unknown id is ignored. The task stays registered until its engines report and the
     * forwarder's onTaskCancelled removes it.
     */
    public void cancelTask(int taskid) {
        ScanTask task = null;
        synchronized (lock) {
            task = (ScanTask) scanTasks.get(taskid);
            if (task != null)
                task.cancel();
        }
    }

    public boolean hasTask(int taskid) {
        ScanTask task = null;
        synchronized (lock) {
            task = (ScanTask) scanTasks.get(taskid);
        }
        // True only while the task is registered, from startTask until the finish or cancel
        // callback removes it.
        boolean hasTask = task != null ? true : false;
        return hasTask;
    }

    public void removeListeners(int taskid) {
        synchronized (lock) {
            listeners.remove(taskid);
        }
    }

    public void removeListener(int taskid, ScanFinishListener listener) {
        List<ScanFinishListener> list = null;
        synchronized (lock) {
            list = (List<ScanFinishListener>) listeners.get(taskid);
            if (list != null)
                list.remove(listener);
        }
    }

    /**
     * The task is registered before it is posted, so even a task that completes at once finds its
     * entry to remove, and hasTask and cancelTask see it immediately. The id is returned before
     * scanning begins.
     */
    public int startTask(ScanRangeSet request, ScanListener l) {
        ScanTask scanTask = new ScanTask(context, request);
        int taskid = scanTask.getTaskId();
        scanTask.setListener(new ScanCallbackForwarder(l));

        synchronized (lock) {
            scanTasks.put(taskid, scanTask);
        }

        BackgroundTaskRunner.getSharedInstance().post(scanTask);
        return taskid;
    }

    public class ScanCallbackForwarder implements ScanTask.ScanTaskListener {
        /**
         * Weak, so the forwarder does not keep the caller alive; once the listener is collected,
         * the posted callbacks do nothing.
         */
        WeakReference listenerRef;
        private long throttleMs;
        private long lastScanTime;

        public ScanCallbackForwarder(ScanListener listener) {
            lastScanTime = 0;
            throttleMs = 30;
            listenerRef = new WeakReference(listener);
        }

        @Override
        public void onTaskCancelled(ScanTask task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onScanCanceled();
                }
            });
            // The task leaves the registry on the reporting thread without waiting for the posted
            // callback. Cancellation does not call ScanFinishListeners and leaves them registered
            // under this id.
            synchronized (lock) {
                scanTasks.remove(task.getTaskId());
            }
        }

        @Override
        public void onTaskStarted(ScanTask task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onScanStarted();
                }
            });
        }

        @Override
        public void onTaskFinished(ScanTask task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onScanFinished();
                }
            });

            // Unlike the ScanListener callbacks, finish listeners run synchronously on the
            // reporting thread while lock is held.
            int taskid = task.getTaskId();
            synchronized (lock) {
                List<ScanFinishListener> list = (List<ScanFinishListener>) listeners.get(taskid);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ScanFinishListener l = list.get(i);
                        if (l != null)
                            l.onTaskFinished(taskid);
                    }
                    // The list is removed only when it had entries; an empty list left by
                    // removeListener stays in the map.
                    listeners.remove(taskid);
                }
            }

            synchronized (lock) {
                scanTasks.remove(taskid);
            }
        }

        @Override
        public void onScan2(ScanTask task, final int type, final String path) {
            // A path is forwarded only when more than 30 ms have passed since the last forwarded
            // one, or the clock went backwards. With lastScanTime 0, a call at 1000 ms is sent,
            // one at 1020 ms is dropped for good, and one at 1040 ms is sent.
            long interval = System.currentTimeMillis() - lastScanTime;
            if (interval < 0L || interval > throttleMs) {
                lastScanTime = System.currentTimeMillis();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanListener listener = (ScanListener) listenerRef.get();
                        if (listener != null)
                            listener.onScan(type, path);
                    }
                });
            }
        }

        @Override
        public void onTypeScanStarted2(ScanTask task, final int type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onTypeScanStarted(type);
                }
            });
        }

        @Override
        public void onTargetScan2(ScanTask task, final int type, final String path,
                                  final BaseAppUselessModel model) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onTargetScan(type, path, model);
                }
            });
        }

        @Override
        public void onTargetScanFileSize2(ScanTask task, final int type, final String path,
                                          final long size, final int value, final boolean isAdvisedDelete) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onTargetScanFileSize(type, path, size, value, isAdvisedDelete);
                }
            });
        }

        @Override
        public void onTypeScanFinished2(ScanTask task, final int type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = (ScanListener) listenerRef.get();
                    if (listener != null)
                        listener.onTypeScanFinished(type);
                }
            });
        }
    }

    /**
     * Called at most once per registered id, on normal finish only, and then forgotten.
     */
    public interface ScanFinishListener {
        void onTaskFinished(int taskid);
    }
}
