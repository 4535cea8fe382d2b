/*
 * Finds the playback length of video files in the background and stores it on each MediaFileModel,
 * running at most three lookups at once. A static map records which models have a running task,
 * and a static queue holds tasks that arrive while three are running. When a task ends,
 * onPostExecute frees its slot, tells its listener, and starts the oldest queued task, so the
 * queue drains one task per finished task. A request for a model that already has a running task
 * is ignored.
 */
package com.miui.optimizecenter.appcleaner.task;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

public class VideoDurationObtainTask extends AsyncTask<Void, Void, Void> {
    private static final int MAX_RUNNING_TASK_COUNT = 3;
    private static final int MAX_SHOW_BLOCK_ITEM_COUNT = 18;
    /**
     * Keyed by model; an entry lives from start until onPostExecute, so its size is the number of
     * running lookups.
     */
    private static HashMap<MediaFileModel, VideoDurationObtainTask> sRunningTasks = new HashMap();
    /**
     * Waiting tasks in arrival order; only running tasks are checked for duplicates, so the same
     * model can wait here more than once.
     */
    private static LinkedList<VideoDurationObtainTask> mBlockedTask = new LinkedList();
    private Context mContext;
    private MediaFileModel mModel;
    /**
     * Held weakly so a queued or running task does not keep its listener alive; a collected
     * listener is just not told.
     */
    private WeakReference<VideoTaskExecStatusListener> mStatusListenerRef;

    public interface VideoTaskExecStatusListener {
        void notifyVideoTaskFinished();
    }

    private VideoDurationObtainTask(Context context, MediaFileModel model) {
        this.mContext = context.getApplicationContext();
        this.mModel = model;
    }

    public static void obtainVideoDuration(Context context, MediaFileModel model, VideoTaskExecStatusListener listener) {
        if (sRunningTasks.get(model) == null) {
            VideoDurationObtainTask task = new VideoDurationObtainTask(context, model);
            task.setStatusListener(listener);
            if (sRunningTasks.size() < 3) {
                sRunningTasks.put(model, task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // Queue the task; once the queue is full the oldest waiting task is dropped
                mBlockedTask.offer(task);
                // Example: with 3 running and 17 waiting, an 18th offer makes the size 18, so the
                // head is polled and 17 remain.
                if (mBlockedTask.size() >= 18) {
                    mBlockedTask.poll();
                }
            }
        }
    }

    public MediaFileModel getModel() {
        return this.mModel;
    }

    public void setStatusListener(VideoTaskExecStatusListener listener) {
        this.mStatusListenerRef = new WeakReference(listener);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any failure, including a null duration string making parseLong throw, leaves the
        // duration at 0; the retriever is released in every case.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(this.mContext, Uri.fromFile(new File(this.mModel.getPath())));
                // 9 is MediaMetadataRetriever.METADATA_KEY_DURATION
                this.mModel.setDuration(Long.parseLong(retriever.extractMetadata(9)));
                return null;
            } catch (Exception e) {
                this.mModel.setDuration(0);
                return null;
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread. The model is removed before it is nulled, and the next queued
        // task is started straight into the freed slot, so 3 running minus 1 plus 1 keeps the
        // count at 3.
        WeakReference<VideoTaskExecStatusListener> weakReference;
        super.onPostExecute(result);
        sRunningTasks.remove(this.mModel);
        if (!(this.mStatusListenerRef == null || (weakReference = this.mStatusListenerRef) == null)) {
            VideoTaskExecStatusListener listener = weakReference.get();
            if (listener != null) {
                listener.notifyVideoTaskFinished();
            }
        }
        if (!mBlockedTask.isEmpty()) {
            VideoDurationObtainTask task = mBlockedTask.poll();
            if (task != null) {
                sRunningTasks.put(task.getModel(), task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        this.mModel = null;
    }
}
