/*
 * Runs tasks on the main thread once the RecyclerView has no item animations running. post queues
 * a main-thread wrapper that checks the animation state when it runs. cancelPending drops every
 * message this handler still holds.
 */
package com.miui.optimizecenter.deepclean;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationSafeRunner {
    private final RecyclerView recyclerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnimationSafeRunner(RecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * If no animations are running, the task runs at once. While animating, the animator's
     * isRunning listener posts the task 50 ms later without checking again. While animating with
     * no item animator, the task is not run.
     */
    private void runWhenNotAnimating(final Runnable runTask) {
        if (this.recyclerView.isAnimating()) {
            if (this.recyclerView.getItemAnimator() != null) {
                // defer the task until the running item animations have finished
                this.recyclerView.getItemAnimator().isRunning(() -> postDelayedRun(runTask));
                return;
            }
            return;
        }
        runTask.run();
    }

    private void postDelayedRun(Runnable task) {
        this.mainHandler.postDelayed(task, 50);
    }

    public void post(final Runnable task) {
        this.mainHandler.post(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                AnimationSafeRunner.this.runWhenNotAnimating(task);
            }
        });
    }

    public void cancelPending() {
        this.mainHandler.removeCallbacksAndMessages(null);
    }
}
