/*
 * Process-wide crash reporter that installs itself as the default uncaught-exception handler.
 * init, called through the singleton, runs once, skips the crash-reporting process itself, saves
 * the previous default handler and installs this one. On an uncaught exception the stack trace is
 * checked against debug mode and the whitelist; reported traces raise a stored crash counter and
 * go to CrashMonitorService. Afterwards either the process is killed or the saved handler runs,
 * depending on killSelf and on whether the crash was reported outside debug mode.
 */
package com.xiaomi.miglobaladsdk.internal.crash;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.monitor.crash.CrashMonitorService;
import com.xiaomi.miglobaladsdk.internal.system.SystemInfoUtils;
import com.xiaomi.miglobaladsdk.internal.prefs.PreferenceHelper;
import com.miui.zeus.utils.CollectionUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrashMonitor implements Thread.UncaughtExceptionHandler, ICrashMonitor {

    private static final String TAG = "CrashMonitor";
    private static final String CRASH_PROCESS_SUFFIX = ":crash";
    private static final String CRASH_HEADER = "ZEUS-FATAL-EXCEPTION: ";
    private static final String KEY_CRASH_NUM = "key_crash_num";
    private static final String STORE_KEY_PREFIX = "zeus_crash_";
    private Context context;
    private String moduleName;
    /**
     * Only grows; entries are matched as plain substrings of the stack trace, not as patterns.
     */
    private Set<String> whiteList = Collections.synchronizedSet(new HashSet<String>());
    private Thread.UncaughtExceptionHandler defaultHandler;
    private PreferenceHelper prefs;
    /**
     * Set by setDebug and also forced on during handling when SystemInfoUtils.isDebug() is true.
     */
    private boolean debug;
    private boolean killSelf;
    private boolean initialized;
    private static CrashMonitor INSTANCE = new CrashMonitor();

    private CrashMonitor() {
    }

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * @param context 上下文
     * @param module  模块名称
     */
    @Override
    public void init(Context context, String module) {
        // Repeat calls are ignored, so only the first context and module are kept and the handler
        // is installed once.
        if (initialized) {
            return;
        }
        // The process counts as the crash process when its name equals the package name plus
        // ":crash".
        if (isSelfProcess(context)) {
            // 不监控崩溃上报进程自身
            MLog.i(TAG, "Skip monitor itself process");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("moduleName can not null");
        }
        this.context = context;
        this.initialized = true;
        this.moduleName = module;
        this.prefs = new PreferenceHelper(STORE_KEY_PREFIX + "info");
        // The previous handler is captured before replacing it so uncaughtException can chain to
        // it; capturing afterwards would store this monitor and make it call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tr) {
        String threadMsg = getThreadInfo(thread);
        MLog.e(TAG, threadMsg, tr);
        int pid = Process.myPid();
        // handled is true only when the trace was reported outside debug mode.
        boolean handled = handleException(threadMsg, tr);
        // handled with killSelf kills the process; otherwise the saved handler runs; with no saved
        // handler the process is killed anyway.
        if (handled && killSelf) {
            MLog.e(TAG, threadMsg + ", KILL SELF!!!");
            Process.killProcess(pid);
            System.exit(0);
        } else if (defaultHandler != null) {
            MLog.e(TAG, threadMsg + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "!!!");
            defaultHandler.uncaughtException(thread, tr);
        } else {
            MLog.e(TAG, threadMsg + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            Process.killProcess(pid);
            System.exit(0);
        }
    }

    /**
     * Takes the listener and switch that the SDK's init passes; this monitor keeps neither.
     */
    public CrashMonitor setCrashListener(Object listener) {
        return this;
    }

    public CrashMonitor setEnabled(boolean enabled) {
        return this;
    }

    @Override
    public ICrashMonitor setDebug(boolean isDebug) {
        this.debug = isDebug;
        return this;
    }

    public boolean isSelfProcess(Context context) {
        String processName = com.miui.zeus.utils.android.ProcessUtils.getProcessName();
        String selfName = context.getPackageName() + CRASH_PROCESS_SUFFIX;
        return TextUtils.equals(selfName, processName);
    }

    /**
     * @param killSelf true 时已上报的异常直接结束进程，不交给默认处理器；false 时交给默认处理器处理。
     * @return 自身
     */
    @Override
    public ICrashMonitor setKillSelf(boolean killSelf) {
        this.killSelf = killSelf;
        return this;
    }

    /**
     * @param list 异常白名单，非空时只上报堆栈包含其中任一项的异常。
     * @return 自身
     */
    @Override
    public ICrashMonitor setWhiteList(List<String> list) {
        if (!CollectionUtils.isEmpty(list)) {
            whiteList.addAll(list);
        }
        return this;
    }

    private String getThreadInfo(Thread thread) {
        StringBuilder sb = new StringBuilder();
        String threadName = thread.getName();
        if (!TextUtils.isEmpty(threadName)) {
            // Digit runs are collapsed, so a name like pool-3-thread-12 becomes pool-X-thread-X
            // and the same kind of thread reads alike across crashes.
            threadName = thread.getName().replaceAll("[0-9]+", "X");
        }
        sb.append("Module[").append(moduleName).append("] ");
        sb.append("Process[").append(com.miui.zeus.utils.android.ProcessUtils.getProcessName()).append("] ");
        sb.append("Thread[").append(threadName).append("] ");
        sb.append("Debug[").append(SystemInfoUtils.isDebug()).append("]");
        return CRASH_HEADER + sb.toString();
    }

    private boolean handleException(String header, Throwable tr) {
        if (tr == null || context == null) {
            MLog.e(TAG, "tr or context is null");
            return false;
        }

        String stackLog = getStackTrace(tr);
        if (TextUtils.isEmpty(stackLog)) {
            return false;
        }
        // With the OR-assignment, once debug is true it stays true for this and every later
        // report.
        debug |= SystemInfoUtils.isDebug();
        if (debug) {
            // Debug模式下直接上报，与白名单无关，之后交给默认处理。
            report(stackLog);
            return false;
        }
        // Example: with the whitelist holding "com.example", a trace containing "com.example.Foo"
        // is reported and returns true, while any other trace returns false unreported and goes on
        // to the default handler.
        if (!CollectionUtils.isEmpty(whiteList)) {
            // 白名单非空时，只上报堆栈包含白名单项的异常。
            for (String white : whiteList) {
                if (stackLog.contains(white)) {
                    report(stackLog);
                    return true;
                }
            }
            return false;
        }

        // 白名单为空时，任何异常都上报。
        report(stackLog);
        return true;
    }

    private void report(String stackLog) {
        // The counter is raised before the crash is sent.
        incrementCrashCount();
        CrashMonitorService.reportCrash(context, debug, stackLog, moduleName);
    }

    private void incrementCrashCount() {
        // Locking on prefs makes the read, increment and write one step for threads crashing at
        // once, so a stored 4 becomes 5 rather than two threads both writing 5; prefs is set
        // because handleException returns early while context is null.
        synchronized (prefs) {
            int crashCount = prefs.getInt(KEY_CRASH_NUM, 0) + 1;
            prefs.putInt(KEY_CRASH_NUM, crashCount);
        }
    }

    private String getStackTrace(Throwable tr) {
        // printStackTrace also writes the causes; the flush makes sure all of it reaches the
        // StringWriter before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
