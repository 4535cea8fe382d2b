/*
 * Installs a process-wide uncaught-exception handler that counts crashes in shared preferences and
 * passes stack traces to CrashMonitorService, then either kills the process or forwards the crash
 * to the previously installed handler. Configuration setters are chained on the singleton before
 * init. init captures the context, module name and prior handler, and it must run before the count
 * methods, since they lock on the preferences wrapper it creates. In debug mode every crash is
 * reported; otherwise, if names are registered, only traces containing one of them are reported.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.SharedPreferencesWrapper;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.android.ProcessUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CrashMonitor implements Thread.UncaughtExceptionHandler, ICrashMonitor {

    private static final String TAG = "CrashMonitor";

    private static final String CHAMELEON_SHAR_FILE_NAME = "zeus_crash_info";

    private static final String KEY_CRASH_NUM = "key_crash_num";

    private static final String CRASH_MONITOR_PROCESS_SUFFIX = ":crash";

    private SharedPreferencesWrapper mSharedPreferencesWrapper;

    private static CrashMonitor sInstance = new CrashMonitor();
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private Context mContext;
    /**
     * Substrings matched against the stack trace text; an empty set means every non-debug crash
     * counts as monitored.
     */
    private Set<String> mMonitoredPackageOrClassNameSet = Collections.synchronizedSet(new HashSet<String>());
    private boolean mIsDebug;
    private boolean mIsInit;
    private String mModuleName;
    /**
     * When true, a recorded non-debug crash ends the process here instead of reaching the previous
     * handler.
     */
    private boolean mIsForceKill;

    private CrashMonitor() {
    }

    private void addCrashCount() {
        // Locking on the wrapper keeps the read-increment-write step atomic against getCrashNum
        // and clearCrashNum; the wrapper is null until init, so this must come after it.
        synchronized (mSharedPreferencesWrapper) {
            int crashNum = mSharedPreferencesWrapper.getInt(KEY_CRASH_NUM, 0);
            crashNum++;
            mSharedPreferencesWrapper.putInt(KEY_CRASH_NUM, crashNum);
        }
    }

    private String generateExceptionHeader(Thread t) {
        String threadName = t.getName();
        //noinspection ConstantConditions
        if (!TextUtils.isEmpty(t.getName())) {
            // Digits are collapsed so that similar thread names group together, for example
            // "pool-2-thread-15" becomes "pool-X-thread-X".
            threadName = t.getName().replaceAll("[0-9]+", "X"); //NON-NLS
        }
        String processName = ProcessUtils.getCurrentProcessName();
        StringBuilder sb = new StringBuilder();
        sb.append("Module[").append(mModuleName).append("] ");
        sb.append("Process[").append(processName).append("] ");
        sb.append("Thread[").append(threadName).append("] ");
        sb.append("Debug[").append(AndroidUtils.isDebugBuild()).append("]");
        return "ZEUS-FATAL-EXCEPTION: " + sb.toString();
    }

    public static CrashMonitor getInstance() {
        return sInstance;
    }

    private String getStackTrace(Throwable throwable) {
        StringWriter infoWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(infoWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return infoWriter.toString();
    }

    /**
     * 返回：非调试模式下是否记录了此次Crash
     *
     * @param tr throwable
     */
    private boolean handleException(String msg, Throwable tr) {
        // Without a context nothing can be reported, so returning false lets the caller fall
        // through to the default handler.
        if (tr == null || mContext == null) {
            MLog.e(TAG, "tr or context is null");
            return false;
        }
        String stackTrace = getStackTrace(tr);
        if (TextUtils.isEmpty(stackTrace)) {
            return false;
        }
        // OR-ing keeps debug on once setDebugOn(true) was called, and also switches it on for
        // debug builds.
        mIsDebug |= AndroidUtils.isDebugBuild();
        // Debug crashes are always reported but return false, so they still reach the previous
        // handler and are never consumed by force kill.
        if (mIsDebug) {
            startMonitorCrash(stackTrace);
            return false;
        } else {
            // if it is not debug mode and packages or class names are monitored,
            // only monitor crashes that involve one of them
            if (!CollectionUtils.isEmpty(mMonitoredPackageOrClassNameSet)) {
                boolean isMonitored = false;
                for (String monitored : mMonitoredPackageOrClassNameSet) {
                    // Plain substring match, so "com.foo" also matches a frame from "com.foobar".
                    if (stackTrace.contains(monitored)) {
                        isMonitored = true;
                        break;
                    }
                }
                if (!isMonitored) {
                    return false;
                }
            }
        }

        startMonitorCrash(stackTrace);
        return true;
    }

    private void startMonitorCrash(String stackTrace) {
        addCrashCount();
        CrashMonitorService.reportCrash(mContext, mIsDebug, stackTrace, mModuleName);
    }

    @Override
    public void clearCrashNum() {
        synchronized (mSharedPreferencesWrapper) {
            mSharedPreferencesWrapper.remove(KEY_CRASH_NUM);
        }
    }

    @Override
    public ICrashMonitor forceKill(boolean forceKill) {
        mIsForceKill = forceKill;
        return this;
    }

    @Override
    public int getCrashNum() {
        synchronized (mSharedPreferencesWrapper) {
            return mSharedPreferencesWrapper.getInt(KEY_CRASH_NUM, 0);
        }
    }

    @Override
    public void init(Context context, String moduleName) {
        if (mIsInit) {
            return;
        }

        // The crash-reporting process, named after the package plus ":crash", never installs the
        // handler on itself.
        if (isCrashMonitorProcess(context)) {
            MLog.i(TAG, "Skip monitor itself process");
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName can not null");
        }

        mContext = context;
        // mIsInit is set before the handler is installed; any later init call returns at once,
        // even with a different module name.
        mIsInit = true;
        mModuleName = moduleName;
        mSharedPreferencesWrapper = new SharedPreferencesWrapper(CHAMELEON_SHAR_FILE_NAME);
        // in debug mode, if crash happened, record it and then throw up to system default handler
        // otherwise, with force kill on, record a monitored crash and consume this exception
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public boolean isCrashMonitorProcess(Context context) {
        String packageName = context.getPackageName();
        String currentProcessName = ProcessUtils.getCurrentProcessName();
        // For example, package "com.example.app" gives "com.example.app:crash".
        String crashProcessName = packageName + CRASH_MONITOR_PROCESS_SUFFIX;
        return TextUtils.equals(crashProcessName, currentProcessName);
    }

    @Override
    public ICrashMonitor monitorClassName(String className) {
        if (!TextUtils.isEmpty(className)) {
            mMonitoredPackageOrClassNameSet.add(className);
        }

        return this;
    }

    @Override
    public ICrashMonitor monitorPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            mMonitoredPackageOrClassNameSet.add(packageName);
        }

        return this;
    }

    @Override
    public ICrashMonitor setDebugOn(boolean isDebug) {
        mIsDebug = isDebug;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String msg = generateExceptionHeader(thread);
        MLog.e(TAG, msg, throwable);

        int pid = android.os.Process.myPid();
        // handleException always runs because it is the left operand, so the crash is recorded
        // even when force kill is off.
        if (handleException(msg, throwable) && mIsForceKill) {
            MLog.e(TAG, msg + ", KILL SELF!!!");
            android.os.Process.killProcess(pid);
            System.exit(0);
        } else {
            if (mDefaultUncaughtExceptionHandler != null) {
                MLog.e(TAG, msg + ", HANDLE WITH DEFAULT HANDLER: " + mDefaultUncaughtExceptionHandler + "!!!");
                mDefaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            } else {
                // Without a previous handler the process is ended here as well, so execution never
                // continues after an uncaught exception.
                MLog.e(TAG, msg + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
                android.os.Process.killProcess(pid);
                System.exit(0);
            }
        }
    }

    @Override
    public ICrashMonitor monitorPackage(List<String> packageList) {
        if (!CollectionUtils.isEmpty(packageList)) {
            mMonitoredPackageOrClassNameSet.addAll(packageList);
        }

        return this;
    }
}
