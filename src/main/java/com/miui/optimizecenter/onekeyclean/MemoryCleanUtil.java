/*
 * Clears background memory in one of two ways, and the caller never waits for either. cleanMemory
 * moves the work onto the IO runner and checks whether ProcessManagerCompat is available. If it
 * is, the code builds a one-key-clean ProcessConfig through reflection and hands it to the
 * platform ProcessManager. If it is not, ProcessCleanTask runs on the IO runner instead. That task
 * gathers the running packages that pass every exemption check, has CleanManager2 clean them, and
 * releases the MemoryCheck instance five seconds later. The object keeps one application context,
 * and every post reuses the same task instance.
 */
package com.miui.optimizecenter.onekeyclean;

import app.preload.PreloadPolicy;
import app.preload.ProcessManagerCompat;
import app.cleanup.BackgroundTaskRunner;
import app.util.FeatureSwitch;
import settings.ProtectedAppList;
import app.util.ReflectUtils;
import clean.CleanManager2;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheck;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanUtil {
    private Context context;
    private ProcessCleanTask cleanTask = new ProcessCleanTask();

    public MemoryCleanUtil(Context context) {
        // Storing the application context means a long-lived runner task never holds the caller's
        // activity or service context.
        this.context = context.getApplicationContext();
    }

    public void cleanMemory() {
        BackgroundTaskRunner.getSharedInstance().postIo(new Runnable() {
            @Override
            public void run() {
                // This branch decides the strategy for each call. When the check is false, the
                // task goes onto the IO runner a second time rather than running inline here.
                if (ProcessManagerCompat.INSTANCE.isAvailable()) {
                    cleanByProcessManager();
                } else {
                    postCleanTask();
                }
            }
        });
    }

    private void postCleanTask() {
        //清理内存
        BackgroundTaskRunner.getSharedInstance().postIo(cleanTask);
    }

    private void cleanByProcessManager() {
        Log.i("MemoryCleanUtil", "cleanByProcessManager");
        ActivityManager amanager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Asks for up to 1001 recent tasks and skips unavailable ones. A null result leaves the id
        // list empty, and the kill call still goes ahead.
        List<RecentTaskInfo> recentTaskInfos = amanager.getRecentTasks(1001, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        List<Integer> taskIdList = new ArrayList<Integer>();
        if (recentTaskInfos != null) {
            for (RecentTaskInfo recentTaskInfo : recentTaskInfos) {
                taskIdList.add(recentTaskInfo.id);
            }
        }
        try {
            Class processConfigClass = Class.forName("miui.process.ProcessConfig");
            // ProcessConfig is built with the platform's own POLICY_ONE_KEY_CLEAN value, read from
            // its static field, so no number is hard-coded here.
            Object processConfig = processConfigClass.getConstructor(int.class).newInstance(
                    (int) ReflectUtils.getStaticFieldValue(processConfigClass, "POLICY_ONE_KEY_CLEAN", int.class));
            ReflectUtils.invokeOwnMethod(processConfig, "setRemovingTaskIdList", new Class[]{List.class},
                    taskIdList);
            ReflectUtils.invokeOwnMethod(processConfig, "setRemoveTaskNeeded", new Class[]{boolean.class},
                    Boolean.TRUE);
            List<String> temp = new ArrayList<String>();
            temp.add(context.getPackageName());
            // Only this app's own package is put on the whitelist, which keeps the cleaner out of
            // its own kill request.
            ReflectUtils.invokeOwnMethod(processConfig, "setWhiteList", new Class[]{List.class}, temp);
            Class processManagerClass = Class.forName("miui.process.ProcessManager");
            ReflectUtils.invokeStaticMethod(processManagerClass, "kill", new Class[]{processConfigClass},
                    processConfig);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class ProcessCleanTask implements Runnable {
        @Override
        public void run() {
            List<String> allPackage = new ArrayList<String>();
            MemoryCheck memoryCheck = MemoryCheck.getInstance(context);
            memoryCheck.initMemoryCheck();
            List<String> whiteList = memoryCheck.getWhiteList();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();

                int currentUserId = FeatureSwitch.getCurrentUserId();
                for (RunningAppProcessInfo info : processes) {
                    String pkg = null;
                    if (info.pkgList != null) {
                        // The first entry of pkgList stands for the whole process. A null pkgList
                        // leaves pkg null, and the checks below then run against null.
                        pkg = info.pkgList[0];
                    }

                    if (whiteList != null && whiteList.contains(pkg)) {
                        continue;
                    }
                    int userId = FeatureSwitch.getUserId(info.uid);
                    if (!ProtectedAppList.getPackageNames().contains(pkg)) {
                        // A process passes when it belongs to the current user, or when it has
                        // user id 999 while the current user is 0. For example, a uid under user
                        // 10 is skipped if the current user is 0.
                        if (userId == currentUserId || (userId == 999 && currentUserId == 0)) {
                            if (!PreloadPolicy.isProtectedDataApp(context, pkg)) {
                                // skip packages already collected and apps whose lock state is 1
                                if (!allPackage.contains(pkg) && memoryCheck.getAppLockState(
                                        pkg, userId) != 1) {
                                    allPackage.add(pkg);
                                }
                            }
                        }
                    }
                }
            }

            // CleanManager2 is called only when at least one package made it through, so an empty
            // list triggers no clean.
            if(allPackage.size() > 0) {
                CleanManager2.getInstance(context).cleanPackages(allPackage);
            }

            //5秒后释放内存扫描类资源
            Handler handler = new Handler(Looper.getMainLooper());
            // The release is posted to the main looper with a 5000 ms delay, so the MemoryCheck
            // data outlives this run by about five seconds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MemoryCheck.getInstance(context).releaseMemoryCheck();
                }
            }, 5000);
        }
    }
}
