/*
 * Reports a crash stack trace as a custom analytics action. The action carries the app version,
 * package, time, APK SHA-1, MIUI version name and module. In debug mode only, the same fields are
 * also appended as key:value lines to a per-day file in a crash directory. That directory is on
 * external storage when the write permission is granted and media is mounted, and otherwise under
 * the app's files directory. Day files of 1 MiB or more are moved aside with an @N suffix, and
 * only the 30 most recently modified files are kept.
 */
package com.miui.zeus.monitor.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.GlobalHolder;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;
import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Actions;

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

class CrashMonitorRecorder {
    private static final String TAG = "CrashMonitorRecorder";

    /**
     * Cap on the number of files kept in the crash directory, enforced by deleteInvalidFile.
     */
    private static final int MAX_CRASH_LOG_FILE_COUNT = 30;
    /**
     * 1 MiB; a day file at or above this size is renamed before the next write.
     */
    private static final long MAX_CRASH_LOG_FILE_LENGTH = 1048576L;

    private static final String CRASH_DIR_NAME = "zeus/monitor/crash/";

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static CrashMonitorRecorder sInstance = null;

    private static final String SEPARATOR = ":";

    /**
     * Set once getCrashDir picks the internal directory and never cleared; it decides whether
     * saveCrash calls setR on the file.
     */
    private boolean mIsInner;

    /**
     * Cache for the APK digest, filled on the first successful getApkSHA1 call.
     */
    private String mSha1;

    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TIME = "time";
    private static final String KEY_SHA1 = "sha1";
    private static final String KEY_MIUI_NAME = "miui_name";
    private static final String KEY_MODULE_NAME = "module_name";
    private static final String KEY_DEBUG = "debug";

    private boolean mIsDebug;
    private Context mContext;

    private static final String KEY_CONFIG = "systemadsolution_crash";
    /**
     * Yields eight-digit year-month-day names, so all crashes of one day share one file.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    private static final String TRACKER_MSA_PACKAGE_NAME = "com.miui.systemAdSolution";

    /**
     * Writes one "key:value" line; for example, key "debug" with value true gives "debug:true".
     */
    private void append(StringBuffer sb, String key, Object value) {
        sb.append(key);
        sb.append(SEPARATOR);
        sb.append(value);
        sb.append("\n");
    }

    private void deleteInvalidFile(File crashDir) {
        // keep only the newest files and delete the older ones
        File[] files = crashDir.listFiles();
        if (files != null && files.length > MAX_CRASH_LOG_FILE_COUNT) {
            // Sorts newest first by last-modified time, so indices 30 and up hold the oldest
            // files, which get deleted; 33 files lose their three oldest.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long o1LastModified = o1.lastModified();
                    long o2LastModified = o2.lastModified();
                    return Long.valueOf(o2LastModified).compareTo(o1LastModified);
                }
            });
            for (int i = MAX_CRASH_LOG_FILE_COUNT; i < files.length; ++i) {
                files[i].delete();
            }
        }
    }

    private String getApkSHA1() {
        // Returns the cached hex string without rereading the APK.
        if (!TextUtils.isEmpty(mSha1)) {
            return mSha1;
        }
        String apkPath = mContext.getPackageResourcePath();
        File file = new File(apkPath);
        if (!file.exists()) {
            return null;
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        FileInputStream in = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            // The APK is hashed in 512 KiB chunks, so the whole file never has to sit in memory.
            byte[] buffer = new byte[512 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            byte[] digest = messagedigest.digest();
            StringBuffer sb = new StringBuffer(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                byte byte0 = digest[i];
                // Each byte becomes two lowercase hex digits, high nibble first; 0x3C gives "3c",
                // and a negative byte still works because the mask drops the sign extension.
                sb.append(hexDigits[(byte0 & 0xf0) >> 4]);
                sb.append(hexDigits[byte0 & 0x0f]);
            }
            mSha1 = sb.toString();
            return mSha1;
        } catch (Exception e) {
            MLog.e(TAG, "getApkSHA1", e);
            // On failure null is returned and nothing is cached, so the next call tries again.
            return null;
        } finally {
            IOUtils.closeSafely(in);
        }
    }

    private File getCrashDir() {
        File crashDir;
        PackageManager pm = mContext.getPackageManager();
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission" +
                ".WRITE_EXTERNAL_STORAGE", mContext.getPackageName()));
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Internal storage is used when either the external write permission is missing or no
        // external media is mounted.
        if ((!hasPermission) || (!sdCardExist)) {
            crashDir = new File(mContext.getFilesDir(), CRASH_DIR_NAME);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            FileUtils.setRX(crashDir);
            mIsInner = true;
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(CRASH_DIR_NAME);
            sb.append(mContext.getPackageName());
            sb.append("/");

            String path = sb.toString();
            // External files go to zeus/monitor/crash/<package>/ under the external storage root,
            // so each app keeps its own folder.
            crashDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
        }
        return crashDir;
    }

    /**
     * 静态工厂方法
     */
    public static CrashMonitorRecorder getInstance() {
        //noinspection ConstantConditions
        if (sInstance == null) {
            synchronized (CrashMonitorRecorder.class) {
                //noinspection ConstantConditions
                if (sInstance == null) {
                    sInstance = new CrashMonitorRecorder();
                }
            }
        }
        return sInstance;
    }

    // move a too large log file aside as fileName@N, N one above the highest existing suffix
    private void renameLogFile(File crashDir, final String fileName, File file) {
        // With fileName@1 and fileName@3 present, pos ends at 3 and the full file becomes
        // fileName@4.
        if (file.length() >= MAX_CRASH_LOG_FILE_LENGTH) {
            FilenameFilter filenameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches rotated copies of this day only, since the name must start with the
                    // day string and contain "@".
                    return name.startsWith(fileName) && name.contains("@");
                }
            };
            File newFile;
            File[] files = crashDir.listFiles(filenameFilter);
            if (CollectionUtils.isEmpty(files)) {
                String newName = fileName + "@1";
                newFile = new File(crashDir, newName);
            } else {
                int pos = 0;
                for (File f : files) {
                    String tmpName = f.getName();
                    String[] names = tmpName.split("@");
                    if (names.length > 1) {
                        String suffixNum = names[1];
                        // Suffixes that are not all digits are ignored and leave pos unchanged.
                        if (TextUtils.isDigitsOnly(suffixNum)) {
                            int count = Integer.valueOf(suffixNum);
                            pos = count > pos ? count : pos;
                        }
                    }
                }
                String newName = fileName + "@" + (pos + 1);
                newFile = new File(crashDir, newName);
            }
            // After the rename the old path no longer exists, so the write in saveCrash starts a
            // fresh file for the same day.
            file.renameTo(newFile);
        }
    }

    private void saveCrash(String exception, String moduleName) {
        if (mContext == null || TextUtils.isEmpty(exception)) {
            return;
        }

        if (!mIsDebug) { // only save crashes locally in debug mode
            return;
        }

        File crashDir = getCrashDir();
        String fileName = formatter.format(new Date());
        File file = new File(crashDir, fileName);
        // Rotation runs before cleanup, so a renamed large file is counted among the files
        // deleteInvalidFile may trim.
        renameLogFile(crashDir, fileName, file);

        // delete old files to prevent using up too much space on user's phone
        deleteInvalidFile(crashDir);

        if (mIsInner) {
            if (file.exists()) {
                FileUtils.setR(file);
            }
        }
        StringBuffer sb = new StringBuffer();
        append(sb, KEY_EXCEPTION, exception);
        append(sb, KEY_VERSION, AndroidUtils.getVersionCode(mContext));
        append(sb, KEY_PACKAGE_NAME, mContext.getPackageName());
        append(sb, KEY_TIME, System.currentTimeMillis());
        append(sb, KEY_SHA1, getApkSHA1());
        append(sb, KEY_MIUI_NAME, AndroidUtils.getMIUIVersionName());
        append(sb, KEY_MODULE_NAME, moduleName);
        append(sb, KEY_DEBUG, AndroidUtils.isDebugBuild()); //NON-NLS
        sb.append("----------------------------------------------");
        sb.append("\n");
        try {
            // Seeking to the current length appends the entry, and "rw" mode creates the file if
            // it is missing.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long len = raf.length();
            raf.seek(len);
            // getBytes() encodes with the platform default charset.
            raf.write(sb.toString().getBytes());
            raf.close();
        } catch (Exception e) {
            MLog.e(TAG, "saveCrash", e);
        }
    }

    public void reportCrash(String exception, String moduleName) {
        AndroidUtils.avoidOnMainThread();
        if (TextUtils.isEmpty(exception)) {
            return;
        }
        Action action = Actions.newCustomAction();
        action.addParam(KEY_EXCEPTION, exception);
        action.addParam(KEY_VERSION, AndroidUtils.getVersionCode(mContext));
        action.addParam(KEY_PACKAGE_NAME, mContext.getPackageName());
        action.addParam(KEY_TIME, System.currentTimeMillis());
        action.addParam(KEY_SHA1, getApkSHA1());
        action.addParam(KEY_MIUI_NAME, AndroidUtils.getMIUIVersionName());
        action.addParam(KEY_MODULE_NAME, moduleName);
        action.addParam(KEY_DEBUG, String.valueOf(AndroidUtils.isDebugBuild())); //NON-NLS
        // The action is sent to analytics before saveCrash, so a non-debug crash is tracked even
        // though nothing is written locally.
        AnalyticsUtilHelper.getInstance(mContext).trackAction(TRACKER_MSA_PACKAGE_NAME, KEY_CONFIG, action.getMap());

        saveCrash(exception, moduleName);
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    private CrashMonitorRecorder() {
        // The context is read once from GlobalHolder when the singleton is built and is never
        // refreshed afterwards.
        mContext = GlobalHolder.getApplicationContext();
    }
}
