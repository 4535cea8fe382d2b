/*
 * Records crash reports in two places: every non-empty report goes to an analytics action, and
 * when enabled it is also appended as a text block to a per-day log file. A single shared instance
 * holds the enabled flag, set by the caller before each report, plus a cached APK SHA-1 and the
 * useInternalDir flag, which getCrashDir sets. Before each append the day's file is moved aside
 * under a numbered name once it reaches 1 MiB, and the directory is trimmed to its 30 most
 * recently modified files.
 */
package com.miui.zeus.monitor.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.xiaomi.miglobaladsdk.internal.common.AppContextProvider;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;
import com.xiaomi.miglobaladsdk.internal.system.SystemInfoUtils;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Actions;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

class CrashRecorder {
    private static final String KEY_SHA1 = "sha1";
    private static final String KEY_MIUI_NAME = "miui_name";
    private static final String KEY_MODULE_NAME = "module_name";
    private static final String KEY_DEBUG = "debug";
    private final static String KEY_EXCEPTION = "exception";
    private final static String KEY_VERSION_CODE = "version";
    private final static String KEY_PACKAGE_NAME = "package_name";
    private final static String KEY_TIME = "time";
    private static final String TAG = "CrashMonitorRecorder";
    private static final int MAX_LOG_FILES = 30;
    /**
     * Size at which the day's file is moved aside: 1024 << 10 = 1,048,576 bytes, that is 1 MiB.
     */
    private static final long MAX_APPEND_SIZE = 1024 << 10;

    private static CrashRecorder instance = null;
    /**
     * Set to true by getCrashDir when it picks the app-private directory; saveCrash reads it to
     * decide whether to call FileUtils.setR.
     */
    private boolean useInternalDir;
    private boolean enabled;
    /**
     * Cached hex digest, so the APK is hashed once per process after the first successful read.
     */
    private String apkSha1;
    /**
     * The file name is the date alone, so all crashes of one calendar day append to the same file
     * until it reaches the size cap.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    private Context context;

    /**
     * Double-checked lazy creation, so concurrent first callers build only one recorder.
     */
    public static CrashRecorder getInstance() {
        if (instance == null) {
            synchronized (CrashRecorder.class) {
                if (instance == null) {
                    instance = new CrashRecorder();
                }
            }
        }
        return instance;
    }

    private CrashRecorder() {
        context = AppContextProvider.getContext();
    }

    /**
     * Sends the analytics action first and then calls saveCrash, so the event is tracked even when
     * file saving is disabled.
     */
    public void recordCrash(String exception, String moduleName) {
        SystemInfoUtils.checkNotMainThread();
        // An empty exception returns before either the analytics event or the file write.
        if (TextUtils.isEmpty(exception)) {
            return;
        }
        Action action = Actions.newCustomAction();
        action.addParam(KEY_EXCEPTION, exception);
        action.addParam(KEY_VERSION_CODE, SystemInfoUtils.getVersionCode(context));
        action.addParam(KEY_PACKAGE_NAME, context.getPackageName());
        action.addParam(KEY_TIME, System.currentTimeMillis());
        action.addParam(KEY_SHA1, getApkSha1());
        action.addParam(KEY_MIUI_NAME, SystemInfoUtils.getMiuiVersionName());
        action.addParam(KEY_MODULE_NAME, moduleName);
        // This debug value comes from SystemInfoUtils.isDebug, not from the enabled flag that the
        // service sets.
        action.addParam(KEY_DEBUG, "" + SystemInfoUtils.isDebug());
        AnalyticsUtilHelper.getInstance(context)
                .trackAction("com.miui.systemAdSolution", "systemadsolution_crash", action.getMap());
        saveCrash(exception, moduleName);
    }

    private void saveCrash(String exception, String moduleName) {
        if (context == null || TextUtils.isEmpty(exception)) {
            return;
        }
        // Gate set by setEnabled; CrashMonitorService sets it from the intent's debug extra right
        // before each call.
        if (!enabled) {
            return;
        }

        // Called first because it also sets useInternalDir, which the permission step below reads.
        File crashLogDir = getCrashDir();

        String fileName = dateFormat.format(new Date());
        File crashLogFile = new File(crashLogDir, fileName);
        // Rotation runs before trimming, so a file just moved aside counts toward the 30-file
        // limit, and the next write starts a fresh day file at the original path.
        renameWithIndex(crashLogDir, fileName, crashLogFile);
        trimOldCrashFiles(crashLogDir);
        if (useInternalDir && crashLogFile.exists()) {
            FileUtils.setR(crashLogFile);
        }
        StringBuffer sb = new StringBuffer();
        appendField(sb, KEY_EXCEPTION, exception);
        appendField(sb, KEY_VERSION_CODE, SystemInfoUtils.getVersionCode(context));
        appendField(sb, KEY_PACKAGE_NAME, context.getPackageName());
        appendField(sb, KEY_TIME, System.currentTimeMillis());
        appendField(sb, KEY_SHA1, getApkSha1());
        appendField(sb, KEY_MIUI_NAME, SystemInfoUtils.getMiuiVersionName());
        appendField(sb, KEY_MODULE_NAME, moduleName);
        appendField(sb, KEY_DEBUG, SystemInfoUtils.isDebug());
        sb.append("----------------------------------------------\n");

        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(crashLogFile, "rw");
            // Seeking to the current length turns the "rw" open into an append; a missing file is
            // created empty and written from offset 0.
            randomAccessFile.seek(randomAccessFile.length());
            randomAccessFile.write(sb.toString().getBytes());
            randomAccessFile.close();
        } catch (Exception e) {
            MLog.e(TAG, "saveCrash", e);
        }
    }

    /**
     * Keeps the most recently modified files and deletes the rest.
     */
    private void trimOldCrashFiles(File crashLogDir) {
        File[] files = crashLogDir.listFiles();
        // Nothing is sorted or deleted while the directory holds 30 files or fewer, or when
        // listFiles returns null.
        if (files != null && files.length > MAX_LOG_FILES) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    long lastModifiedTime1 = file1.lastModified();
                    Long lastModifiedTime2 = file2.lastModified();
                    return lastModifiedTime2.compareTo(lastModifiedTime1);
                }
            });
            // After the newest-first sort, every index from 30 up is older than the kept ones; for
            // example 32 files lose the two oldest.
            for (int i = MAX_LOG_FILES; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Moves a full log file aside as prefix@N, N being one above the highest existing index.
     */
    private void renameWithIndex(File crashLogDir, final String prefix, File crashLogFile) {
        // A day file under 1 MiB, or one that does not exist yet (length 0), is left in place.
        if (crashLogFile.length() < MAX_APPEND_SIZE) {
            return;
        }
        File[] files = crashLogDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches earlier numbered copies of the same day, such as prefix@1 and prefix@3.
                return name.startsWith(prefix) && name.contains("@");
            }
        });
        File newFile;
        if (CollectionUtils.isEmpty(files)) {
            String name = prefix + "@1";
            newFile = new File(crashLogDir, name);
        } else {
            int maxNumber = 0;
            for (File file : files) {
                String[] ss = file.getName().split("@");
                // Only names with a digits-only part after the first '@' count toward the highest
                // index; other names are skipped.
                if (ss.length > 1) {
                    String number = ss[1];
                    if (TextUtils.isDigitsOnly(number)) {
                        int current = Integer.valueOf(number);
                        if (current > maxNumber) {
                            maxNumber = current;
                        }
                    }
                }
            }
            // With prefix@1 and prefix@3 present, maxNumber is 3 and the file is renamed to
            // prefix@4, so gaps in the numbers are not reused.
            String name = prefix + "@" + (maxNumber + 1);
            newFile = new File(crashLogDir, name);
        }
        crashLogFile.renameTo(newFile);
    }

    /**
     * Get crash dir
     */
    private File getCrashDir() {
        boolean hasPermission = context.getPackageManager().
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        File crashLogDir;
        // Falls back to the app's files directory when either the external-storage write
        // permission is missing or external storage is not mounted.
        if (!hasPermission || !sdCardAvailable) {
            crashLogDir = new File(context.getFilesDir(), "zeus/monitor/crash/");
            if (!crashLogDir.exists()) {
                crashLogDir.mkdirs();
            }
            FileUtils.setRX(crashLogDir);
            useInternalDir = true;
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("zeus/monitor/crash/").append(context.getPackageName()).append("/");
            // External layout puts each package in its own subdirectory under zeus/monitor/crash
            // on the storage root.
            crashLogDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), stringBuffer.toString());
            if (!crashLogDir.exists()) {
                crashLogDir.mkdirs();
            }
        }
        return crashLogDir;
    }

    private void appendField(StringBuffer sb, String key, Object value) {
        sb.append(key);
        sb.append(":");
        sb.append(value);
        sb.append("\n");
    }

    private String getApkSha1() {
        if (!TextUtils.isEmpty(apkSha1)) {
            return apkSha1;
        }

        String apkPath = context.getPackageResourcePath();
        File file = new File(apkPath);
        if (!file.exists()) {
            // A missing APK or any read or digest error returns null without caching it, so the
            // next call tries again.
            return null;
        }
        char[] hexChar = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Reads the APK in 512 KiB chunks, so a large file is never loaded into memory at
            // once.
            byte[] buffer = new byte[512 * 1024];
            int len;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            while ((len = fis.read(buffer)) != -1) {
                sha1.update(buffer, 0, len);
            }
            byte[] bt = sha1.digest();
            StringBuffer sb = new StringBuffer(bt.length * 2);

            for (int i = 0; i < bt.length; i++) {
                byte b = bt[i];
                // Each byte becomes two lowercase hex digits: for the byte 0xA7, (0xA7 & 0xf0) >>
                // 4 is 10, giving 'a', and 0xA7 & 0x0f is 7, giving '7'; the mask also drops sign
                // bits of negative bytes, so the index stays in 0 to 15.
                sb.append(hexChar[(b & 0xf0) >> 4]);
                sb.append(hexChar[b & 0x0f]);
            }
            // SHA-1 yields 20 bytes, so the cached string is 40 characters.
            apkSha1 = sb.toString();
            return apkSha1;
        } catch (Exception e) {
            MLog.e(TAG, "getApkSHA1", e);
            return null;
        } finally {
            IOUtils.closeSafely((Closeable) fis);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
