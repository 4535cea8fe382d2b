/*
 * Runs one scan request across several engines. The constructor takes an id from a static counter.
 * For each engine in EngineDesc order it extracts, and removes from the request, the ranges that
 * engine supports, and it creates an AbsEngine only for engines that got at least one range. run
 * submits each engine's scan to a shared two-thread pool. EngineListener drops targets whose path
 * the recorder contains, relays events to the ScanTaskListener, and counts engine finishes and
 * cancels until the last one triggers the task's final report. setListener must be called before
 * run for the start callback to be delivered.
 */
package app.scan;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.recorder.DeletedModelRecorder;

import settings.CleanMasterSettings;

import app.engine.CleanEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {
    /**
     * Shared by every task, so at most two engine scans run at once across the process.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ScanTask #"
                    + threadNumber.getAndIncrement());
        }
    });
    /**
     * Ids start at 0 and increase by one per task, so no two tasks share an id.
     */
    private static AtomicInteger idGenerator = new AtomicInteger();
    private ScanTaskListener listener;

    /**
     * Assigned in startScan before any engine is submitted, so target callbacks always find it
     * set.
     */
    private DeletedModelRecorder whitelist;
    private Context context;
    private AtomicInteger finishedCount;
    private ScanRangeSet scanRequest;
    private int taskId;
    private int engineCount;
    /**
     * Set by cancel(); the final report is onTaskCancelled even when engines then report a normal
     * finish.
     */
    private boolean cancelled;
    private HashMap engineTasks;
    private AbsEngine.EngineScanListener engineListener;

    public ScanTask(Context context, ScanRangeSet scanRequest) {
        this.finishedCount = new AtomicInteger();
        this.engineTasks = new HashMap();
        this.engineListener = new EngineListener();
        this.engineCount = 0;
        this.context = context;
        this.scanRequest = scanRequest;
        this.taskId = idGenerator.getAndIncrement();
        initEngines();
    }

    private class EngineListener implements AbsEngine.EngineScanListener {
        @Override
        public void onScan(AbsEngine engine, int scanType, String path) {
            if (listener != null)
                listener.onScan2(ScanTask.this, scanType, path);
        }

        @Override
        public void onScanCanceled(AbsEngine engine) {
            Log.i("ScanTask1", "ScanTask " + ScanTask.this.hashCode() + " onScanCanceled engine :" + engine.getClass().getName());
            // A cancel and a finish both count as done, so a canceled engine still lets the task
            // complete.
            countEngineDone();
        }

        @Override
        public void onScanFinished(AbsEngine engine) {
            Log.i("ScanTask1", "ScanTask " + ScanTask.this.hashCode() + " onScanFinished engine :" + engine.getClass().getName());
            countEngineDone();
        }

        @Override
        public void onScanStarted(AbsEngine engine) {
            Log.i("ScanTask1", "ScanTask " + this.hashCode() + " onScanStarted engine :" + engine.getClass().getName());
        }

        @Override
        public void onTargetScan(AbsEngine engine, int scanType, String path,
                                 BaseAppUselessModel useLessApkModel) {
            // Paths held by the recorder are dropped before the null check, and a null model is
            // never forwarded.
            if (whitelist.contains(path) || useLessApkModel == null)
                return;
            useLessApkModel.setIsChecked(useLessApkModel.isAdviseDel());
            if (listener != null)
                listener.onTargetScan2(ScanTask.this, scanType, path, useLessApkModel);
        }

        @Override
        public void onTargetScanFileSize(AbsEngine engine, int scanType, String path,
                                         long fileLength, int value, boolean isAdvisedDelete) {
            if (whitelist.contains(path))
                return;
            if (listener != null)
                listener.onTargetScanFileSize2(ScanTask.this, scanType, path, fileLength, value, isAdvisedDelete);
        }

        @Override
        public void onTypeScanFinished(AbsEngine engine, int scanType) {
            if (listener != null)
                listener.onTypeScanFinished2(ScanTask.this, scanType);
        }

        @Override
        public void onTypeScanStarted(AbsEngine engine, int scanType) {
            if (listener != null)
                listener.onTypeScanStarted2(ScanTask.this, scanType);
        }
    }

    public interface ScanTaskListener {

        void onTaskCancelled(ScanTask task);

        void onTaskStarted(ScanTask task);

        void onTaskFinished(ScanTask task);

        void onScan2(ScanTask task, int type, String path);

        void onTargetScan2(ScanTask task, int type, String path,
                           BaseAppUselessModel model);

        void onTargetScanFileSize2(ScanTask task, int type, String path,
                                   long size, int value, boolean isAdvisedDelete);

        void onTypeScanStarted2(ScanTask task, int type);

        void onTypeScanFinished2(ScanTask task, int type);

    }

    private void initEngines() {
        Log.i("ScanTask1", "ScanTask " + this.hashCode() + " initScan");
        // The weights are changed on the shared EngineDesc objects for the whole process and are
        // left as they were when the setting is anything else.
        applyWeightsByBrand();
        List<EngineDesc> availableEngines = EngineDesc.getOrderedList();
        synchronized (this.engineTasks) {
            for (EngineDesc engineDesc : availableEngines) {
                // Passing true strips every accepted key from the caller's request, so list order
                // decides which engine gets a key that several support.
                ScanRangeSet engineRanges = this.scanRequest.extractRanges(engineDesc, engineDesc.supportFunction, true);
                if (engineRanges != null) {
                    HashMap ranges = engineRanges.scanRanges;
                    if (ranges != null && ranges.size() > 0) {
                        // extractRanges returns flags 0, so the request's flags are copied onto
                        // each engine's set.
                        engineRanges.setFlags(this.scanRequest.getFlags());
                        AbsEngine scanEngine = AbsEngine.createEngine(engineDesc, this.context, this.engineListener);
                        this.engineTasks.put(scanEngine, engineRanges);
                    }
                }
            }
            // Counts only engines that were created, matching the done reports countEngineDone
            // will receive.
            this.engineCount = this.engineTasks.size();
        }
    }

    private void countEngineDone() {
        // Engines report on pool threads, so the count is atomic. With engineCount 2, the second
        // report reaches 2 and notifies once; any later report reaches 3 and does not notify
        // again.
        if (this.finishedCount.incrementAndGet() == this.engineCount) {
            this.notifyFinished();
        }

    }

    private void notifyFinished() {
        if (this.listener != null) {
            if (this.cancelled) {
                this.listener.onTaskCancelled(this);
            } else {
                this.listener.onTaskFinished(this);
            }
        }

    }

    private void setEngineWeights(int xmWeight, int tencentWeight) {
        for (EngineDesc engineDesc : EngineDesc.getOrderedList()) {
            // Matched by name; engines with other names keep their current weights.
            if (engineDesc.name.equals("XIAOMI")) {
                engineDesc.weight = xmWeight;
            } else if (engineDesc.name.equals("TENCENT")) {
                engineDesc.weight = tencentWeight;
            }
        }

    }

    private void applyWeightsByBrand() {
        try {
            if (CleanMasterSettings.getInstance(this.context).getScanEngine() == CleanEngine.BY_XIAOMI) {
                this.setEngineWeights(2, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This only asks the engines to stop; the task's cancelled report comes later, through
     * countEngineDone, once every engine has reported.
     */
    public void cancel() {
        Log.i("ScanTask1", "ScanTask " + this.hashCode() + " cancelScan");
        this.cancelled = true;
        synchronized (this.engineTasks) {
            for (Map.Entry enginetask : (Set<Map.Entry>) this.engineTasks.entrySet()) {
                ((AbsEngine) enginetask.getKey()).cancelScan();
            }
        }
    }

    public int getTaskId() {
        return this.taskId;
    }

    public void setListener(ScanTaskListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        Log.i("ScanTask1", "ScanTask " + this.hashCode() + " startScan");
        // Reported before any engine is submitted, so the forwarder posts the start ahead of every
        // engine event.
        if (this.listener != null)
            this.listener.onTaskStarted(this);
        this.whitelist = DeletedModelRecorder.getInstance(this.context);
        synchronized (this.engineTasks) {
            for (Map.Entry enginetask : (Set<Map.Entry>) this.engineTasks.entrySet()) {
                final AbsEngine engine = (AbsEngine) enginetask.getKey();
                final ScanRangeSet tasks = (ScanRangeSet) enginetask.getValue();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        engine.startScan(tasks);
                    }
                });
            }
            // No engine serves any requested range: nothing will report back, so the task ends
            // here.
            if (this.engineCount == 0) {
                notifyFinished();
            }
        }
    }

    @Override
    public void run() {
        // run exists so ScanManager can post the task to BackgroundTaskRunner; it does only
        // startScan.
        this.startScan();
    }
}
