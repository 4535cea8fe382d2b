/*
 * Wraps a Context as a process-wide singleton. The constructor stores itself in theApp before
 * calling init, so code run during init already sees this instance through getInstance();
 * getInstance() returns null until a constructor has run. init captures the phone locale,
 * initializes and then starts the services, and runs startup. Only after that is the static
 * CloudGlue registered. CloudGlue answers the cloud config callbacks by delegating to the filter
 * checker, the native bridge and SecurityInfo. Other code reaches the context, resolver, external
 * files directory and a main-thread Handler through the instance.
 */
package com.fenmevex.security;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmevex.security.core.startup.SecurityStartup;
import com.fenmevex.security.core.SecurityServices;
import com.xiaomi.bridge.NativeBridge;
import com.xiaomi.filter.FilterChecker;
import com.xiaomi.mecloud.CloudRegistry;
import com.xiaomi.mecloud.CleanCloudConfig;

import java.io.File;
import java.util.Locale;

public class XiaomiSecurityApplication {
    private static XiaomiSecurityApplication theApp;
    /**
     * Created once when the class loads and shared by every instance; each constructor call
     * registers this same object again.
     */
    private static CloudGlue sFenmeVexCloudGlue = new CloudGlue();
    public static class CloudGlue extends CleanCloudConfig {
        @Override
        public boolean isFilteredPath(String filePath, String resources) {
            return FilterChecker.getInstance().isFilteredPath(filePath, resources);
        }

        @Override
        public boolean isEnabled() {
            return super.isEnabled();
        }

        @Override
        public String getExtraInfo() {
            return null;
        }

        @Override
        public String getSecurityInfo() {
            return SecurityInfo.getInfo();
        }

        @Override
        public boolean isAllowed() {
            return super.isAllowed();
        }

        @Override
        public String getNativeValue() {
            return NativeBridge.getNativeValue();
        }

        @Override
        public void onPackageInfo(String pkg, String ver) {
        }

        @Override
        public boolean checkContext(Context context) {
            return NativeBridge.checkContext(context);
        }

        @Override
        public boolean isDebug() {
            // Debug mode is reported as off in every case.
            return false;
        }
    }
    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * Set by init; stays null if resources or configuration were null at that moment.
     */
    private Locale mPhoneLocale = null;

    public XiaomiSecurityApplication (Context context) {
        theApp = this;
        mContext = context;
        init();
        CloudRegistry.register(sFenmeVexCloudGlue);
    }

    public static XiaomiSecurityApplication getInstance() {
        return theApp;
    }


    /*获取手机系统的Locale语言*/
    public Locale GetPhoneLocale() {
        // Falls back to the configuration's current locale when init captured none.
        return null != mPhoneLocale ? mPhoneLocale : mContext.getResources()
                .getConfiguration().locale;
    }
    
    /**************************************
     * 功能:获取应用的ApplicationContext* 
     * @return
     ***************************************/
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * 功能：获取ContentResolver
     *
     * @return ContentResolver
     */
    public ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    /**
     * 功能：获取外部存储文件目录
     *
     * @return 外部存储目录
     */
    public File getExternalFilesRootDir() {
        // Null is returned both when the platform gives no external files directory and when one
        // of the caught exceptions occurs, so callers must handle null.
        File externalFilesDir = null;
        try {
            externalFilesDir = mContext.getExternalFilesDir(null);
        } catch (NullPointerException e) {
            externalFilesDir = null;
        } catch (SecurityException e) {
            externalFilesDir = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            externalFilesDir = null;
        }
        return externalFilesDir;
    }

    /**************************************
     * 功能:获取应用Handler* 
     * @return
     ***************************************/
    public synchronized Handler getHandler() {
        // The method is synchronized, so concurrent first calls create only one Handler. It is
        // bound to the main looper, so posted work runs on the main thread.
        if (null == mHandler) {
            Looper looper = mContext.getMainLooper();
            mHandler = new Handler(looper);
        }
        return mHandler;
    }


    public void init() {
        // 获取手机所在地点的语言
        if (mContext.getResources() != null
                && mContext.getResources().getConfiguration() != null) {
            mPhoneLocale = mContext.getResources().getConfiguration().locale;
        }

        // Services are initialized before they are started, and SecurityStartup runs only after
        // both steps.
        SecurityServices.getInstance().init(mContext);
        SecurityServices.getInstance().start();
        SecurityStartup.start();
    }
}
