/*
 * Decides once per process whether it is a secondary process of the app by comparing the current
 * process name with the package name, and caches that answer so later calls skip the lookup.
 */
package com.fenmevex.security;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.miui.optimizecenter.Application;

/**
 * Tells which side of the monitor's IPC this process is: the app's main process dispatches the
 * events, any other process of the app forwards them by broadcast.
 */
public class ReceiverFilter {
    /**
     * Null until the first isIpcSender call; after that it holds the cached answer, which never
     * changes for the life of the process.
     */
    private static Boolean sIpcSender;

    public static synchronized boolean isIpcSender() {
        if (sIpcSender == null) {
            Context context = Application.getAppContext();
            String processName = currentProcessName(context);
            // An unknown process name (null) counts as not a sender, so such a process acts as the
            // main one; a name with a ":suffix" after the package name differs from it and gives
            // true.
            sIpcSender = processName != null && !processName.equals(context.getPackageName());
        }
        return sIpcSender;
    }

    private static String currentProcessName(Context context) {
        // API 28 and later report the process name directly; older levels search the running
        // processes for this pid.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
