/*
 * Base activity for information screens. It queues Runnables to run on the next restart from the
 * stopped state, and leaves hot-news reset and adapter refresh as empty hooks for subclasses.
 */
package com.miui.optimizecenter.information;

import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.information.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class InformationBaseActivity extends BaseActivity {
    private ArrayList<Runnable> mRestartTasks = new ArrayList<>();

    public void resetHotNews(BaseModel hotNewsModel, List<BaseModel> mInitModelList, List<BaseModel> mSubscribeModelList) {
    }

    public abstract void removeModel(BaseModel model);

    public void addRestartTask(Runnable task) {
        mRestartTasks.add(task);
    }

    public void notifyAdapterDataSetChanged() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tasks run in insertion order and are then cleared, so each runs only once. Adding a task
        // from inside a running task would throw ConcurrentModificationException.
        if (mRestartTasks.size() > 0) {
            for (Runnable task : mRestartTasks) {
                task.run();
            }
            mRestartTasks.clear();
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }
}
