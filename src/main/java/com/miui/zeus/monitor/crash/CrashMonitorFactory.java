/*
 * Exposes the CrashMonitor singleton only through ICrashMonitor, and holds the crash broadcast
 * action name.
 */
package com.miui.zeus.monitor.crash;

public class CrashMonitorFactory {
    public static final String CRASH_BROADCAST_ACTION = "com.miui.zeus.monitor.CrashAction";

    private CrashMonitorFactory() {
    }

    public static ICrashMonitor getCrashMonitor() {
        return CrashMonitor.getInstance();
    }
}
