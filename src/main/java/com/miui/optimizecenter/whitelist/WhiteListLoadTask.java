/*
 * Runs as an AsyncTask. doInBackground reads the easy-scan set from WhiteListManager, sorts each
 * entry into a category by its shape, and builds one WhiteListGroup per category with a list of
 * WhiteListItem under it. The result map is ordered by GroupComparator. onPostExecute copies it
 * into the activity's checkedItems, then sends message 2020 to the activity's messageHandler. Once
 * the activity is gone, finishing or destroyed, the result is dropped, so a slow read never
 * touches a dead screen.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import grouping.CleanCategory;
import grouping.GroupComparator;
import grouping.WhiteListGroup;
import utils.WhiteListManager;

/**
 * Reads the user's white list off the main thread and groups it by category for
 * WhiteListActivity: a package name is an app's cache, an .apk path a package file, and any other
 * path a folder or file the scans leave alone. The screen gets the groups through message 2020.
 */
public class WhiteListLoadTask extends AsyncTask<Void, Void, Map> {
    /**
     * Held weakly so the running task does not keep a closed screen reachable.
     */
    private final WeakReference<WhiteListActivity> activityRef;
    private final Context context;
    /** True when the list is read again after entries were removed. */
    private final boolean afterClean;

    public WhiteListLoadTask(WhiteListActivity activity, boolean afterClean) {
        this.activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.afterClean = afterClean;
    }

    @Override
    protected Map doInBackground(Void... voids) {
        Map groups = new TreeMap(new GroupComparator());
        // Keeps one group object per category, because the result map is keyed by group and each
        // later entry must find the same instance.
        Map<CleanCategory, WhiteListGroup> byCategory = new TreeMap<>();
        Set<String> entries = WhiteListManager.getInstance(context).getEasyScanSet();
        PackageManager pm = context.getPackageManager();
        for (String entry : entries) {
            CleanCategory category;
            String name;
            // For example, an entry without a slash is a package name and becomes CACHE with the
            // app's label. /sdcard/a.APK becomes APK named a.APK, since the extension is compared
            // lowercased. /sdcard/Foo becomes RESIDUAL named Foo.
            if (entry.indexOf('/') < 0) {
                category = CleanCategory.CACHE;
                name = labelOf(pm, entry);
            } else if (entry.toLowerCase().endsWith(".apk")) {
                category = CleanCategory.APK;
                name = new File(entry).getName();
            } else {
                category = CleanCategory.RESIDUAL;
                name = new File(entry).getName();
            }
            WhiteListGroup group = byCategory.get(category);
            if (group == null) {
                group = new WhiteListGroup(category);
                byCategory.put(category, group);
                // A new group's list is created once, and later entries of that category append to
                // it.
                groups.put(group, new ArrayList<WhiteListItem>());
            }
            ((List) groups.get(group)).add(new WhiteListItem(category, entry, name));
        }
        return groups;
    }

    /**
     * Falls back to the package name itself when no installed app has that name.
     */
    private static String labelOf(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    @Override
    protected void onPostExecute(Map groups) {
        WhiteListActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // clear followed by putAll replaces the contents while keeping the activity's own map
        // instance.
        activity.checkedItems.clear();
        activity.checkedItems.putAll(groups);
        activity.messageHandler.sendEmptyMessage(2020);
    }
}
