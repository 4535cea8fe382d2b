/*
 * Declares a contract for path-based file checks and deletion, size queries, root checks, cache
 * path conversion and per-app junk enumeration, so callers can depend on it without a concrete
 * implementation.
 */
package com.valvitia.junk.intro;

import com.valvitia.junk.bean.JunkFileInfoNew;
import com.valvitia.junk.util.CacheCleanListener;

import java.util.ArrayList;
import java.util.List;

public interface ISuExec {
	public boolean deleteFile(String path);
	public boolean deleteFilesLeftFoder(String path);
	public boolean checkRoot();
	public boolean isFile(String path);
	public boolean isFileExist(String path);
	public long getPathFileSize(String path);
	public long getFileSize(String path);
	/**
	 * Takes the same three arguments as the single-string variant below, but returns a list of
	 * results.
	 */
	public List<String> convertRootCacheCleanCloudPathREG(String appname,String pkgname,String path);
	public String convertRootCacheCleanCloudPath(String appname,String pkgname,String path);
	public ArrayList<String> GetDalvikDirFullPathFiles();
	public JunkFileInfoNew enumJunkFiles(String appname,String pkgname);
	/**
	 * Returns nothing, so any outcome reaches the caller only through the given listener.
	 */
	public void deleteApplicationCacheFiles(String packagename,CacheCleanListener listener);
	public String queryReadOnlyDataBase(String appname,String pkgname,String abpath);
	public boolean isMobileRoot();
}
