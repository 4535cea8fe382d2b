/*
 * Public contract for the crash monitor: chainable setters for force kill, debug mode and
 * monitored names, plus init, crash-count access and a check for the dedicated crash process.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;

import java.util.List;

public interface ICrashMonitor {

    ICrashMonitor forceKill(boolean isForceKill);

    ICrashMonitor monitorClassName(String className);

    ICrashMonitor monitorPackage(String packageName);

    ICrashMonitor monitorPackage(List<String> packageList);

    int getCrashNum();

    void clearCrashNum();

    boolean isCrashMonitorProcess(Context context);

    void init(Context applicationContext, String moduleName);

    ICrashMonitor setDebugOn(boolean isDebug);
}
