/*
 * Loads the native library at most once per process using double-checked locking on a volatile
 * flag. A failed load leaves the flag false, so a later doLoad call tries again.
 */
package com.valvitia.util.lib;

import android.util.Log;

import com.valvitia.junk.util.JunkUtils;

public class KmiuiutilSoLoader {
	
	public static final String LIB_NAME = "ixiaomifileuext"; // lib name
	private static volatile boolean mLoaded = false;
	private static Object mMutex = new Object();
	
	/**
	 * 加载native library
	 * 
	 *
	 */
	public static boolean doLoad() {
		
		//先判断是否以已被加载
		if (mLoaded)
			return true;
		
		// Second check under the lock, so threads that passed the first check together load only
		// once.
		synchronized (mMutex) {
			if (!mLoaded) {
				try {
					Log.i("KmiuiutilSoLoader","+++++++++++++doLoad "+LIB_NAME);
					String temp = JunkUtils.loadLibrary(LIB_NAME);
					Log.i("KmiuiutilSoLoader","-------------end doLoad :"+temp);
					mLoaded = true;
				} catch (Exception e) {
					e.printStackTrace();
					mLoaded = false;
				} catch (java.lang.Error ee) {
					ee.printStackTrace();
					mLoaded = false;
				}
			}

		}
		
		return mLoaded;
	}

	public static String getSoPath() {
		// Calls loadLibrary again on every call without touching mLoaded, and returns the string
		// it gives.
		String temp = JunkUtils.loadLibrary(LIB_NAME);
		return temp;
	}

}
