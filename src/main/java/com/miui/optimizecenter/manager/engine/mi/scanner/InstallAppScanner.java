/*
 * Lists the user-installed apps that are not protected or whitelisted and builds a model for each
 * one. The model carries the app's size, label, pinyin spelling and last-use time. The listener
 * gets a start notice, a progress and target notice per app, and a finished notice, all under scan
 * type 512.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.models.InstalledAppModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cleanup.StorageStatsUtils;
import app.preload.PreloadPolicy;
import app.usage.UsageProvider;

import utils.WhiteListManager;

import pinyin.PinyinHelper;

public class InstallAppScanner extends AbsScanner {

    private static final String TAG = "InstallAppScanner";

    /**
     * Filled once in the constructor, so whitelist changes made after construction are not seen by
     * this scanner.
     */
    private List<String> mUninstallWhiteList = new ArrayList();

    public InstallAppScanner(Context context, ScanListener listener) {
        super(context, listener);
        mUninstallWhiteList.addAll(WhiteListManager.getInstance(context).getUninstallWhiteList());
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(512);
        }


        Map<String, Long> packageLastUsedList = UsageProvider.getProvider(getContext()).getLastUsedTimes();
        List<PackageInfo> installedApps = null;
        try {
            // Any failure while reading the package list is swallowed; the scan then reports only
            // start and finish, with no apps.
            installedApps = AppCacheManager.obtain(getContext()).getInstalledPackages();
        } catch (Exception ex) {}
        if (installedApps != null) {
            PackageManager packageManager = getContext().getPackageManager();
            for (PackageInfo pkgInfo : installedApps) {
                // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so system apps are skipped along with
                // protected-data and whitelisted packages.
                if (!PreloadPolicy.isProtectedDataApp(getContext(), pkgInfo.packageName) && !mUninstallWhiteList.contains(pkgInfo.packageName) && (pkgInfo.applicationInfo.flags & 1) == 0) {
                    if (!mIsCanceled) {
                        if (mScanListener != null) {
                            mScanListener.onScan(512, pkgInfo.packageName);
                        }
                    }

                    InstalledAppModel model = new InstalledAppModel();
                    model.setPackageName(pkgInfo.packageName);
                    model.setVersionCode(pkgInfo.versionCode);
                    // The first-install time is stored in the cacheSize2 field of the model.
                    model.setCacheSize2(pkgInfo.firstInstallTime);
                    model.setScanType(512);
                    // From API 26 on, size comes from storage stats for the application info;
                    // older versions query the package manager by package name.
                    if (Build.VERSION.SDK_INT >= 26) {
                        model.setSize(StorageStatsUtils.getDataAndAppSize(getContext(), pkgInfo.applicationInfo));
                    } else {
                        model.setSize(StorageStatsUtils.getPackageTotalSize(packageManager, pkgInfo.packageName));
                    }

                    String name = pkgInfo.applicationInfo.loadLabel(packageManager).toString();
                    model.setName(name);

                    if (!TextUtils.isEmpty(name)) {
                        Context context2 = Application.getInstance();
                        // The full pinyin joins every token's spelling and the initials take each
                        // token's first letter, so tokens "wei" and "xin" give pinyin "weixin" and
                        // initials "wx"; empty tokens are skipped.
                        ArrayList arrayList2 = PinyinHelper.getInstance(context2).getTokens(name);
                        if (arrayList2 != null && arrayList2.size() > 0) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            StringBuilder stringBuilder1 = new StringBuilder();
                            for (PinyinHelper.PinyinToken pinyinToken : (ArrayList<PinyinHelper.PinyinToken>)arrayList2) {
                                if (pinyinToken.pinyin != null && pinyinToken.pinyin.length() > 0) {
                                    stringBuilder2.append(pinyinToken.pinyin);
                                    stringBuilder1.append(pinyinToken.pinyin.charAt(0));
                                }
                            }
                            model.setInitials(stringBuilder1.toString());
                            model.setPinyin(stringBuilder2.toString());
                        }
                    }

                    long last_use_time;
                    // Apps with no usage record get -1 as their last-use time.
                    if (packageLastUsedList.containsKey(model.getPackageName()))
                        last_use_time = packageLastUsedList.get(model.getPackageName()).longValue();
                    else
                        last_use_time = -1;

                    // Any time at or below this cutoff, including the -1 for a missing record, is
                    // stored as -1 in size2.
                    if (last_use_time <= 1262275200000L) {   //2010年1月1号凌晨
                        model.setSize2(-1);
                    } else {
                        model.setSize2(last_use_time);
                    }

                    model.updateInstalledState(model.getPackageName());


                    // A cancel or null listener ends the whole loop after the current model is
                    // built, but the finished notice below is still sent.
                    if (!mIsCanceled && this.mScanListener != null)
                        mScanListener.onTargetScan(512, model.getPackageName(), model);
                    else
                        break;
                }
            }
        }

        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(512);
        }
    }
}
