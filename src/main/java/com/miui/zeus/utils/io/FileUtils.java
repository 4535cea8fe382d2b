/*
 * Static helpers for local file work: copying a file or stream to a destination, deleting files
 * and directory trees, checking existence, renaming, granting permissions to all users, writing
 * bytes or text, and reading a file back as a string. Most methods report failure through a false,
 * null or empty result rather than throwing, and log errors through MLog. copyFile delegates to
 * copyToFile, the String overloads of deleteFile and rename wrap the File versions, and
 * saveStringToFile goes through saveBytesToFile.
 */
package com.miui.zeus.utils.io;

import android.text.TextUtils;

import com.miui.zeus.logger.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";
    /**
     * copyToFile uses four times this, a 4096-byte buffer, while readFile uses its own 1024-byte
     * buffer.
     */
    private static final int BYTE_LENGTH = 1024;

    private FileUtils() {
    }

    /**
     * Copy the contents of this file to that.
     *
     * @param srcFile source file to copy from.
     * @param dstFile dest file to copy to.
     * @return true if copy successful.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        // Stays false when the source cannot be opened, so a missing source file gives false.
        boolean result = false;
        try {
            final InputStream is = new FileInputStream(srcFile);
            try {
                result = copyToFile(is, dstFile);
            } finally {
                is.close();
            }
        } catch (final IOException e) {
            // Ignore
        }
        return result;
    }

    /**
     * Copy data from a source stream to destFile. Return true if succeed,
     * return false if failed.
     */
    public static boolean copyToFile(InputStream inputStream, String destFile) {
        return copyToFile(inputStream, new File(destFile));
    }

    /**
     * Copy data from a source stream to destFile. Return true if succeed,
     * return false if failed.
     */
    public static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            // An existing destination is removed first; if it cannot be deleted, nothing is
            // written and the result is false.
            if (destFile.exists()) {
                if (!destFile.delete()) {
                    return false;
                }
            }
            // Logs the target path and whether it still exists, which should be false after the
            // delete.
            MLog.i(TAG, "1:" + destFile.getAbsolutePath() + " " + destFile.exists());
            final FileOutputStream out = new FileOutputStream(destFile);
            try {
                final byte[] buffer = new byte[BYTE_LENGTH * 4];
                // read returns -1 at end of stream, ending the loop; a read of 0 bytes just writes
                // nothing and continues.
                for (int c = inputStream.read(buffer); c >= 0; c = inputStream.read(buffer)) {
                    out.write(buffer, 0, c);
                }
            } finally {
                // Runs even when a read or write throws, before that IOException reaches the outer
                // catch and yields false, leaving a partial file in place.
                out.flush();
                try {
                    // Forces the data to storage before closing; a failed sync is only printed, so
                    // the copy still returns true.
                    out.getFD().sync();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                IOUtils.closeSafely(out);
            }
            return true;
        } catch (final IOException e) {
            MLog.e(TAG, "copy inputStream exception", e);
            return false;
        }
    }

    /**
     * Delete file
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Delete contents of a directory
     */
    public static void deleteContents(File dir) {
        // A null directory, or one whose listing fails or is not a directory, is left as is.
        if (dir == null) {
            return;
        }
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            // Subdirectories are emptied first because File.delete removes only empty directories;
            // the top directory itself is kept and delete results are ignored.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * Delete file
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        // Depth-first: children are removed before the directory, so the final delete can succeed.
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File file1 : files) {
                    deleteFile(file1);
                }
            }
        }
        file.delete();
    }

    /**
     * @return whether the file exists
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * @return whether the file exists
     */
    public static boolean exists(File path) {
        return path != null && path.exists();
    }

    public static String getNameFromPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // For "/a/b/c.txt" this gives "c.txt"; a path without a separator gives null, and one
            // ending in a separator gives "".
            int pos = path.lastIndexOf(File.separator);
            if (pos >= 0) {
                return path.substring(pos + 1);
            }
        }
        return null;
    }

    /**
     * Rename a file.
     */
    public static boolean rename(String srcFile, String destFile) {
        return !TextUtils.isEmpty(srcFile) && !TextUtils.isEmpty(destFile)
                && rename(new File(srcFile), new File(destFile));
    }

    /**
     * Rename a file.
     */
    private static boolean rename(File srcFile, File destFile) {
        boolean ret = false;
        try {
            // renameTo reports failure as false; exceptions it throws are caught and logged, also
            // giving false.
            ret = srcFile.renameTo(destFile);
        } catch (Exception e) {
            MLog.e(TAG, "rename exception", e);
        }
        return ret;
    }

    public static void setR(File file) {
        // The false argument applies the permission to everyone, not only the owner.
        file.setReadable(true, false);
    }

    public static void setRW(File file) {
        file.setReadable(true, false);
        file.setWritable(true, false);
    }

    public static void setRWX(File file) {
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    public static void setRX(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    public static boolean saveBytesToFile(byte[] bytes, File file) {
        boolean result = false;
        FileOutputStream fos = null;
        // Null bytes return false without touching the file; otherwise the file is opened for
        // overwriting.
        if (bytes != null) {
            try {
                try {
                    fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.flush();
                    result = true;
                } catch (Exception e) {
                    MLog.e(TAG, "saveBytesToFile exception", e);
                    // After a failed write the partial file is deleted so no half-written content
                    // remains.
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } finally {
                IOUtils.closeSafely(fos);
            }
        }
        return result;
    }

    public static boolean saveStringToFile(String fileContent, File file) {
        if (fileContent == null) {
            return false;
        }
        // A newline is always appended, and getBytes encodes with the platform default charset.
        fileContent += "\n";
        return saveBytesToFile(fileContent.getBytes(), file);
    }

    /**
     * @description read text file to string
     * your should read the file in another thread, not UI thread.
     */
    public static String readFile(File textFile) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(textFile);
            byte[] buf = new byte[1024];
            int len = fis.read(buf);
            // On any exception the bytes read so far are returned, so a missing file yields an
            // empty string.
            while (len > 0) {
                content.write(buf, 0, len);
                len = fis.read(buf);
            }
        } catch (Exception e) {
            MLog.e(TAG, "readFile");
        } finally {
            IOUtils.closeSafely(fis);
        }
        return content.toString();
    }

    /**
     * @description append slash to the path （ if path end with Slash , just return source path ）
     * @return String
     */
    public static String toEndsWithSlash(String strPath) {
        // Only "/" is checked, not File.separator; a null path throws.
        return strPath.endsWith("/") ? strPath : strPath + "/";
    }
}
