/*
 * Appends one line per call to a per-day log file under path/module. The file is named from
 * today's date in yyyy-MM-dd form plus ".log". Once that day's file grows past 100 KiB, the module
 * directory is emptied before the next write.
 */
package com.miui.zeus.logger.impl;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class LogToFile {
    private static final String TAG = "LogToFile";

    // 日志单个文件大小
    private static final long LOG_FILE_MAX_SIZE = 100 * 1024;

    private LogToFile() {
    }

    /**
     * 获取日志文件, 格式：yyyy-MM-dd.log
     */
    private static String getFormatDateLogStr() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        String fileName = sdf.format(new Date());
        fileName += ".log";

        return fileName;
    }

    /**
     * 写日志到文件
     */
    public static void writeToFile(String path, String module, String tag,
                                   String logInfo) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(module)) {
            Log.e(TAG, "Empty log path");
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(logInfo)) {
            Log.e(TAG, "invalid log info");
            return;
        }

        File logDir = new File(path, module);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        final File logFile = new File(logDir, getFormatDateLogStr());
        // length() is 0 when the file does not exist yet, so the first write of a day never enters
        // this branch.
        if (logFile.length() > LOG_FILE_MAX_SIZE) {
            // !< 删除文件夹下所有的文件
            final File[] listFiles = logDir.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                listFiles[i].delete();
            }

            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            String fileNameFormatDate = sdf.format(new Date());
            logFile.renameTo(new File(logDir, fileNameFormatDate + "02"
                    + ".log"));
        }

        // 日志入文件
        BufferedWriter bufWriter = null;
        try {
            // true opens the stream in append mode, so lines accumulate across calls within the
            // same day.
            final FileOutputStream output = new FileOutputStream(logFile,
                    true);

            bufWriter = new BufferedWriter(new OutputStreamWriter(output));
            // The prefix reuses the file-name string, so each entry starts with the date plus
            // ".log", then the tag and the message, separated by spaces.
            bufWriter.write(getFormatDateLogStr() + " " + tag + " " + logInfo + "\n");
            Log.d(TAG, " log to file !");

        } catch (Exception e) {
            Log.e(TAG, "writeToFile : ", e);
        } finally {
            // Closing the writer flushes the buffered text; without it the line could stay in
            // memory and never reach the file.
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (Exception e) {
                    Log.e(TAG, "writeToFile : ", e);
                }
            }
        }
    }
}
