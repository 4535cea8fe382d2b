/*
 * Finds installed apps that are not running and not system apps, whose cache exceeds 1 MiB while
 * CacheSizeHelper reports zero data size, and reports each as a cleanable cache item of scan type
 * 4. The path "system_cache :" plus the package name is used both as the model path and as the key
 * passed to onTargetScan. Cancellation is polled between packages. onTypeScanFinished(4) is sent
 * on normal completion, on cancel and on any exception or error.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.PackageCleanModel;

import cache.CacheSizeHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.cleanup.StorageStatsUtils;

import app.util.LogUtils;
import com.miui.optimizecenter.R;

public class SystemCacheScanner extends AbsScanner {
    private static final long MIN_CACHE_SIZE = 1048576;
    /**
     * Prefix for the model path, giving, for example, "system_cache :com.example.app".
     */
    private static final String SYSTEM_CACHE_ROOT_PATH = "system_cache :";
    private static final String TAG = "SystemCacheScanner";

    public SystemCacheScanner(Context context, ScanListener listener) {
        super(context, listener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(4);
        }
        try {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Collects every package of every running process, and packages in this set are
            // skipped entirely.
            Set<String> runningPackages = new HashSet();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                runningPackages.addAll(Arrays.asList(runningAppProcessInfo.pkgList));
            }
            List<PackageInfo> installedPackages = AppCacheManager.obtain(getContext()).getInstalledPackages();
            PackageManager packageManager = getContext().getPackageManager();
            CacheSizeHelper instance = CacheSizeHelper.getInstance(getContext());
            for (PackageInfo packageInfo : installedPackages) {
                if (runningPackages.contains(packageInfo.packageName)) {
                    LogUtils.debug(TAG, "whiteList : " + packageInfo.packageName);
                } else if ((packageInfo.applicationInfo.flags & 1) != 0) {
                    LogUtils.debug(TAG, "systemApp : " + packageInfo.packageName);
                } else if (mIsCanceled) {
                    if (mScanListener != null) {
                        mScanListener.onTypeScanFinished(4);
                        return;
                    }
                    return;
                } else {
                    if (mScanListener != null) {
                        mScanListener.onScan(4, packageInfo.packageName);
                    }
                    long appCacheSize = StorageStatsUtils.getAppCacheSize(getContext(), packageManager, packageInfo.applicationInfo);
                    long dataSize = instance.getDataSize(packageInfo.packageName);
                    // The comparison is strict and in bytes, so a cache of exactly 1048576 bytes
                    // is not reported. The cache is also ignored whenever any data size is
                    // recorded for the package.
                    if (appCacheSize > 1048576 && dataSize == 0) {
                        BaseAppUselessModel packageCleanModel = new PackageCleanModel();
                        packageCleanModel.setName(getContext().getString(R.string.system_cache_item_name));
                        packageCleanModel.setPackageName(packageInfo.packageName);
                        packageCleanModel.setPath(SYSTEM_CACHE_ROOT_PATH + packageInfo.packageName);
                        packageCleanModel.setScanType(4);
                        packageCleanModel.setIsAdviseDel(true);
                        packageCleanModel.setSize(appCacheSize);
                        LogUtils.debug(TAG, "packageInfo.packageName : " + packageInfo.packageName + " , packageCacheSize : " + appCacheSize);
                        mScanListener.onTargetScan(4, packageCleanModel.getPath(), packageCleanModel);
                    }
                }
            }
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(4);
            }
        } catch (Exception e) {
            Log.e(TAG, "system cache scan error ", e);
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(4);
            }
        } catch (Throwable th) {
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(4);
            }
            throw th;
        }
    }
}
