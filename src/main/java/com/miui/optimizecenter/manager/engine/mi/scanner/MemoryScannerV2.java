/*
 * Measures the memory of running app processes and reports it as scan type 32, merging all
 * processes of one package and user into one group whose size is the sum of their PSS. startScan
 * walks the running processes and drops whitelisted, skipped, protected, foreign-user and
 * own-package entries. It builds one UselessGroupModel per package and user, and hands each group
 * to the listener once the walk ends. MemoryCheck supplies the whitelist and, when
 * ProcessManagerCompat is unavailable, the app lock state. The mMemoryCheckInitTried flag is set
 * for the span of a scan so that lock lookups made during it do not initialize MemoryCheck again.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import app.preload.ProcessManagerCompat;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessGroupModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.AppUtils;
import app.util.ReflectUtils;
import app.util.FeatureSwitch;
import app.util.AppLabelHelper;
import app.preload.PreloadPolicy;

public class MemoryScannerV2 extends AbsScanner {
    private boolean mMemoryCheckInitTried;

    public MemoryScannerV2(Context context, AbsScanner.ScanListener scanListener) {
        super(context, scanListener);
    }

    /**
     * Calls getProcessPss on the object returned by ActivityManagerNative.getDefault, through
     * reflection. If the lookup yields null or throws, it returns a one-element array holding 0,
     * so a caller reading index 0 sees zero instead of failing.
     */
    public static long[] getProcessPss(int[] iArr) {
        try {
            // ActivityManagerNative.getDefault().getProcessPss(pids) via reflection
            Object invokeStaticMethod = ReflectUtils.invokeStaticMethod(Class.forName("android.app.ActivityManagerNative"), "getDefault", new Class[0]);
            if (invokeStaticMethod != null){
                return (long[]) ReflectUtils.invokeDeclaredMethod(invokeStaticMethod, long[].class, "getProcessPss", new Class[]{int[].class}, new Object[]{iArr});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new long[]{0};
    }

    /**
     * Returns -1 for a null package, otherwise 1 when locked and 0 when not, using
     * ProcessManagerCompat when it is available and MemoryCheck otherwise.
     */
    public int getAppLockStateForUserId(String str, int i) {
        if (str == null) {
            return -1;
        }
        if (ProcessManagerCompat.INSTANCE.isAvailable()) {
            return ProcessManagerCompat.isLocked(str, i) ? 1 : 0;
        }
        MemoryCheck memoryCheck = MemoryCheck.getInstance(getContext());
        // Initializes MemoryCheck lazily only outside a scan, since startScan has already tried
        // initialization and set the flag.
        if (!memoryCheck.isMemoryCheckInit() && !mMemoryCheckInitTried) {
            memoryCheck.initMemoryCheck();
        }
        return memoryCheck.getAppLockState(str, i);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(32);
        }
        MemoryCheck memoryCheck = MemoryCheck.getInstance(getContext());
        // The flag must be set right after init so that getAppLockStateForUserId, called below for
        // each new group, does not re-initialize.
        memoryCheck.initMemoryCheck();
        mMemoryCheckInitTried = true;
        List<String> whiteList = memoryCheck.getWhiteList();
        Context context = getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Keys have the form package:userId, for example "com.example:0", so several processes of
        // one package and user fold into one group.
        Map<String, UselessGroupModel> map = new HashMap();
        if (activityManager != null) {
            int d = FeatureSwitch.getCurrentUserId();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                String[] strArr = runningAppProcessInfo.pkgList;
                // The first package in pkgList stands for the whole process, and it is null when
                // the process has no package list.
                String str = strArr != null ? strArr[0] : null;
                if (whiteList == null || !whiteList.contains(str)) {
                    int[] iArr = new int[]{runningAppProcessInfo.pid};
                    int i = runningAppProcessInfo.uid;
                    long[] processPss = getProcessPss(iArr);
                    int a = FeatureSwitch.getUserId(i);
                    // only the current user's processes; user 999 counts as well when the current user is 0
                    if (!(AppUtils.shouldSkipPackage(context, str) || (a != d && (a != 999 || d != 0)) || PreloadPolicy.isProtectedDataApp(context, str) || TextUtils.equals(str, context.getPackageName()))) {
                        // Reached only for processes that pass every filter, so onScan fires once
                        // per counted process rather than once per group.
                        if (mScanListener != null) {
                            mScanListener.onScan(32, str);
                        }
                        // Scales the PSS value by 1024, so 2048 becomes 2097152.
                        long j = processPss[0] * 1024;
                        UselessGroupModel uselessGroupModel = (UselessGroupModel) map.get(str.concat(":").concat(String.valueOf(a)));
                        // Name, lock state and advice are computed only for a group's first
                        // process. Only a locked app (state 1) is not advised for deletion, so
                        // states 0 and -1 are both advised.
                        if (uselessGroupModel == null) {
                            uselessGroupModel = new UselessGroupModel();
                            map.put(str.concat(":").concat(String.valueOf(a)), uselessGroupModel);
                            uselessGroupModel.setScanType(32);
                            uselessGroupModel.setPackageName(str);
                            uselessGroupModel.setGroupId(a);
                            uselessGroupModel.setFileType(getAppLockStateForUserId(str, a));
                            uselessGroupModel.setName(AppLabelHelper.getAppLabel(context, str).toString());
                            uselessGroupModel.setIsAdviseDel(uselessGroupModel.getFileType() != 1 ? true : false);
                        }
                        // Each further process of the same package and user adds its size to the
                        // group total.
                        uselessGroupModel.setSize(uselessGroupModel.getSize() + j);
                    }
                }
            }
            // Groups are reported only after all processes are summed, so each size is final.
            // HashMap iteration order is unspecified.
            if (map.size() > 0 && mScanListener != null) {
                for (BaseAppUselessModel baseAppUselessModel : map.values()) {
                    mScanListener.onTargetScan(baseAppUselessModel.getScanType(), baseAppUselessModel.getPackageName(), baseAppUselessModel);
                }
            }
        }
        if (!ProcessManagerCompat.INSTANCE.isAvailable()) {
            memoryCheck.releaseMemoryCheck();
        }
        // Clearing the flag lets lock lookups outside a scan initialize MemoryCheck on demand
        // again.
        mMemoryCheckInitTried = false;
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(32);
        }
    }
}
