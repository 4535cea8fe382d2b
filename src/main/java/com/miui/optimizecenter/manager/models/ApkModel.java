/*
 * Leaf model for an APK file found in a scan. It reports the Android package archive MIME type and
 * adds parsed package status, a version name and a version code to the base file list and size.
 */
package com.miui.optimizecenter.manager.models;

import appinfo.AppStatus;

public final class ApkModel extends BaseAppUselessModel {
    private AppStatus apkInfo;
    private String versionName;
    private int versionCode;

    @Override
    public String getMimeType() {
        return "application/vnd.android.package-archive";
    }

    public final AppStatus getApkInfo() {
        return this.apkInfo;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final void setApkInfo(AppStatus appStatus) {
        this.apkInfo = appStatus;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
