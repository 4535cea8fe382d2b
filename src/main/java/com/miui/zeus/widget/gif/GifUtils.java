/*
 * Checks whether a file or stream holds a GIF by its first bytes. The path and File overloads open
 * a stream and hand it to the InputStream check, and they return false for a missing file or any
 * error.
 */
package com.miui.zeus.widget.gif;

import com.miui.zeus.logger.MLog;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifUtils {

	private static final String TAG = "GifUtils";

	private static final String GIF_TYPE = "GIF";

	private GifUtils() {

	}

	public static boolean isGifFile(String filePath) {
		File file = null;
		if (!FileUtils.exists(filePath)) {
			return false;
		} else {
			file = new File(filePath);
		}

		return isGifFile(file);
	}

	public static boolean isGifFile(File f) {
		if (!FileUtils.exists(f)) {
			return false;
		}

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(f);
			return isGifFile(fin);
		} catch (Exception e) {
			MLog.e(TAG, "Counld not check if the file[" + f.getAbsolutePath() + "] is a gif.", e);
			return false;
		} finally {
			IOUtils.closeSafely(fin);
		}
	}

	/**
	 * Consumes six bytes and neither closes nor resets the stream; closing is left to the caller.
	 */
	public static boolean isGifFile(InputStream input) {
		if (input == null) {
			return false;
		}

		try {
			StringBuffer suffix = new StringBuffer();
			//流中的前6个字节，分析gif头文件，包括文件类型和版本号
			for (int j = 0; j < 6; j++) {
				// read returns -1 at end of stream, which becomes char 0xFFFF, so a stream shorter
				// than three bytes fails the check.
				suffix.append((char) input.read());
			}
			if (!suffix.toString().startsWith(GIF_TYPE)) {
				return false;
			}

			return true;
		} catch (Exception e) {
			MLog.e(TAG, "isGifFile", e);
			return false;
		}
	}
}
