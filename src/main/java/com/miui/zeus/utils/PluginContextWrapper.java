/*
 * Context wrapper that exposes an APK file's resources and package info alongside the host
 * context. The constructor points a new AssetManager at the APK through a reflective addAssetPath
 * call. It wraps that in Resources using the host's display metrics and configuration, then parses
 * the archive's package info. Reflection failures propagate as constructor exceptions, and
 * getApplicationContext returns the wrapper itself.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.miui.zeus.utils.android.AndroidUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper {

    private String mApkPath;
    private Context mBase;
    private Resources mPluginResource;
    private PackageInfo mPluginPackageInfo;
    private String mPluginPackageName;

    public PluginContextWrapper(Context base, String apkPath)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        super(base);
        mBase = base;
        mApkPath = apkPath;

        AssetManager assetManager = AssetManager.class.newInstance();
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", new Class[] {String.class});
        addAssetPath.invoke(assetManager, new Object[] {mApkPath});
        mPluginResource = new Resources(assetManager,
                base.getResources().getDisplayMetrics(),
                base.getResources().getConfiguration());
        // The package name read here scopes the getIdentifier lookups in getPluginDrawableId.
        mPluginPackageInfo = AndroidUtils.getArchivePackageInfo(mBase, mApkPath, 0);
        mPluginPackageName = mPluginPackageInfo.packageName;
    }

    public static PluginContextWrapper convertGlobalContextToPluginContext() {
        // The unchecked cast throws ClassCastException unless the stored application context is a
        // PluginContextWrapper.
        return (PluginContextWrapper) GlobalHolder.getApplicationContext();
    }

    @Override
    public Context getBaseContext() {
        return mBase;
    }

    public int getPluginDrawableId(String resourceName) {
        // getIdentifier returns 0 when no drawable with that name exists in the APK.
        return mPluginResource.getIdentifier(resourceName, "drawable", mPluginPackageName);
    }

    public String getPluginPackageName() {
        return mPluginPackageName;
    }

    public Resources getPluginResources() {
        return mPluginResource;
    }

    public String getPluginVersionName() {
        return mPluginPackageInfo == null ? null : mPluginPackageInfo.versionName;
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }
}
