/*
 * Keeps fixed sets of package names and uses them to filter installed apps. Both static sets and
 * the priority list are filled once, when the class is first loaded. The priority list is read
 * from a string-array resource through Application.getInstance(), so the application instance must
 * exist by then. getCleanableApps drops system apps unless they are whitelisted, and drops
 * excluded packages in every case. getSortedPackageNames works from that filtered list and returns
 * only the apps named in the priority list, in the order of that list.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import app.util.ReflectUtils;

public abstract class InfoPackageFilter {
    /**
     * Exclusion is checked after the whitelist, so a package in both sets is still dropped.
     */
    public static final HashSet<String> excludedPackages;
    /**
     * Order matters, because an app's index in this list becomes its sort key in
     * getSortedPackageNames.
     */
    public static final ArrayList<String> priorityPackages;
    public static final HashSet<String> preinstalledWhitelist;

    static {
        excludedPackages = new HashSet<>();
        priorityPackages = new ArrayList<>();
        preinstalledWhitelist = new HashSet<>();
        excludedPackages.add("com.mfashiongallery.emag");
        excludedPackages.add("com.miui.klo.bugreport");
        priorityPackages.addAll(Arrays.asList(Application.getInstance().getResources().getStringArray(R.array.process_uninstall_dlg_lable)));
        preinstalledWhitelist.add("com.android.soundrecorder");
        preinstalledWhitelist.add("com.android.contacts");
        preinstalledWhitelist.add("com.android.browser");
        preinstalledWhitelist.add("com.mi.globalbrowser");
        preinstalledWhitelist.add("com.android.stk");
        preinstalledWhitelist.add("com.android.mms");
        preinstalledWhitelist.add("com.android.thememanager");
        preinstalledWhitelist.add("com.android.deskclock");
        preinstalledWhitelist.add("com.android.gallery3d");
        preinstalledWhitelist.add("com.android.updater");
        preinstalledWhitelist.add("com.android.fileexplorer");
        preinstalledWhitelist.add("com.android.calendar");
        preinstalledWhitelist.add("com.xiaomi.calendar");
        preinstalledWhitelist.add("com.android.vending");
        preinstalledWhitelist.add("com.android.apps.tag");
        preinstalledWhitelist.add("com.android.email");
        preinstalledWhitelist.add("com.android.providers.downloads.ui");
        preinstalledWhitelist.add("com.google.android.talk");
        preinstalledWhitelist.add("com.google.android.gm");
        preinstalledWhitelist.add("com.android.camera");
        preinstalledWhitelist.add("com.miui.camera");
        preinstalledWhitelist.add("com.miui.gallery");
        preinstalledWhitelist.add("com.miui.player");
        preinstalledWhitelist.add("com.miui.backup");
        preinstalledWhitelist.add("com.miui.notes");
        preinstalledWhitelist.add("com.xiaomi.market");
        preinstalledWhitelist.add("com.miui.antispam");
        preinstalledWhitelist.add("com.miui.video");
        preinstalledWhitelist.add("net.cactii.flash2");
        preinstalledWhitelist.add("com.xiaomi.gamecenter");
        preinstalledWhitelist.add("com.xiaomi.gamecenter.pad");
        preinstalledWhitelist.add("com.google.android.music");
        preinstalledWhitelist.add("com.google.android.youtube");
        preinstalledWhitelist.add("com.google.android.apps.plus");
        preinstalledWhitelist.add("com.facebook.orca");
        preinstalledWhitelist.add("com.android.chrome");
        preinstalledWhitelist.add("com.xiaomi.account");
        preinstalledWhitelist.add("com.xiaomi.payment");
        preinstalledWhitelist.add("com.mipay.wallet");
        preinstalledWhitelist.add("com.xiaomi.jr");
        preinstalledWhitelist.add("com.android.settings");
        preinstalledWhitelist.add("com.htc.album");
    }

    public static List getCleanableApps(Context context) {
        List<PackageInfo> appInfoList = new ArrayList<>();
        List packageInfoList = AppCacheManager.obtain(context).getInstalledPackages();
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packageInfoList.get(i);
            // Bit 1 of the flags is ApplicationInfo.FLAG_SYSTEM, so a zero result marks an app
            // that is not a system app.
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // System apps are only kept when whitelisted
            if (((applicationInfo.flags & 1) <= 0 || preinstalledWhitelist.contains(applicationInfo.packageName)) && !excludedPackages.contains(applicationInfo.packageName)) {
                appInfoList.add(packageInfo);
            }
        }
        return appInfoList;
    }

    public static List getSortedPackageNames(Context context) {
        Boolean bool;
        List<String> sortedPackageNames = new ArrayList<>();
        try {
            Class cls = Class.forName("miui.securitycenter.applicationlock.ChooserLockSettingsHelperWrapper");
            // The lock check runs by reflection. Any failure, such as a missing class, a missing
            // constructor or an exception inside the method, leaves bool null.
            bool = (Boolean) ReflectUtils.invokeOwnMethod(cls.getConstructor(Context.class).newInstance(context), "isACLockEnabled", null);
        } catch (Exception e) {
            bool = null;
        }
        // Only an explicit false goes on. Both null and true return the empty list.
        if (bool != null && !bool.booleanValue()) {
            List<PackageInfo> cleanableApps = getCleanableApps(context);
            List<DataItem> dataItems = new ArrayList<>();
            List priorityAppsPackages = priorityPackages;
            List<Pair<DataItem, Integer>> priorityApps = new ArrayList<>();
            for (PackageInfo cleanable : cleanableApps) {
                String packageName = cleanable.packageName;
                DataItem appItem = new DataItem(packageName, (Integer) null, packageName);
                // indexOf returns -1 for apps not in the priority list, and those never reach the
                // result. For example, with priority list [A, B, C] and cleanable apps C, X, A,
                // the pairs are (C,2) and (A,0), and the result is A, C.
                int priority = priorityAppsPackages.indexOf(packageName);
                if (priority != -1) {
                    priorityApps.add(new Pair(appItem, Integer.valueOf(priority)));
                }
                dataItems.add(appItem);
            }
            Collections.sort(priorityApps, new Comparator<Pair<DataItem, Integer>>() {
                @Override
                public int compare(Pair<DataItem, Integer> lhs, Pair<DataItem, Integer> rhs) {
                    // The keys are list indexes, so they are non-negative and small, and
                    // subtracting them cannot overflow.
                    return ((Integer) lhs.second).intValue() - ((Integer) rhs.second).intValue();
                }
            });
            for (int i = 0; i < priorityApps.size(); i++) {
                sortedPackageNames.add((String) ((DataItem) ((Pair) priorityApps.get(i)).first).getValue());
            }
        }
        return sortedPackageNames;
    }
}
