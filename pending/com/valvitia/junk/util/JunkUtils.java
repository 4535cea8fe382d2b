/*
 * Routes the junk-cleaning library's platform services through one swappable IJunkUtils engine
 * held in a static field, so library code can call plain static methods. initJunkEngineContext (or
 * setInstance) installs the engine, and each delegating method checks it first. While no engine is
 * set, each method returns a fixed fallback instead of throwing: null, false, 0, 1 or true
 * depending on the method. The one exception is getContext, which prefers a context set separately
 * through setContext.
 */
package com.valvitia.junk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.valvitia.junk.bean.PathItemInfo;
import com.valvitia.junk.intro.IDaoFactory;
import com.valvitia.junk.intro.IJunkCloudConfig;
import com.valvitia.junk.intro.IJunkUtils;
import com.valvitia.junk.intro.IKInfocClientAssist;
import com.valvitia.junk.intro.ILog;
import com.valvitia.junk.intro.IRootStateMonitor;
import com.valvitia.junk.intro.IServiceConfigManager;
import com.valvitia.junk.intro.ISuExec;
import com.valvitia.junk.intro.IWhiteInfoManager;
import com.valvitia.junk.intro.IWhiteList;
import com.valvitia.junk.scan.ApkScanTask;
import com.valvitia.mecloud.IKResidualCloudQuery;

import java.io.File;
import java.util.List;
import java.util.Map;

public class JunkUtils {
	public static final String DEBUG_AFFIX = "__debug__";
	/**
	 * Set only by setContext; while non-null, getContext returns it without consulting the engine.
	 */
	private static Context appContext;
	public static boolean DEBUG = false;
	/**
	 * Target of every delegating call below; stays null until setInstance or initJunkEngineContext
	 * runs, and each method tests it before use.
	 */
	private static IJunkUtils engine;

	public static void ControlWait() {
		if (engine == null)
			return;
		engine.ControlWait();
	}

	public static void checkLanguage() {
		if (engine == null)
			return;
		engine.checkLanguage();
	}

	public static void cleanAllAppCacheSize() {
		if (engine == null)
			return;
		engine.cleanAllAppCacheSize();
	}

	public static Map<String, List<PathItemInfo>> getAllJunkAdv2StdSign() {
		if (engine == null)
			return null;
		return engine.getAllJunkAdv2StdSign();
	}

	public static List<ApkScanTask.TargetFolderParam> getApkTargetFolderParamList() {
		if (engine == null)
			return null;
		return engine.getApkTargetFolderParamList();
	}

	/**
	 * Lookup order matters: an explicitly set context wins, then the engine's context, then null
	 * when neither exists.
	 */
	public static Context getContext() {
		if (appContext != null)
			return appContext;
		if (engine == null)
			return null;
		return engine.getContext();
	}

	/**
	 * Without an engine this reports 1 rather than 0, unlike the numeric fallback of
	 * getDataVersionInt.
	 */
	public static int getCpuNum() {
		if (engine == null)
			return 1;
		return engine.getCpuNum();
	}

	public static String getCurrentLanguage() {
		if (engine == null)
			return null;
		return engine.getCurrentLanguage();
	}

	public static int getDataVersionInt() {
		if (engine == null)
			return 0;
		return engine.getDataVersionInt();
	}
	
	public static File getExternalFilesRootDir() {
		if (engine == null)
			return null;
		return engine.getExternalFilesRootDir();
	}
	public static String getLabelNameOut(String name, PackageInfo packageInfo) {
		if (engine == null)
			return null;
		return engine.getLabelNameOut(name, packageInfo);
	}

	/**
	 * Five-argument form that forwards the package name as well; the four-argument overload at the
	 * end of the class omits it and forwards to the engine's matching overload.
	 */
	public static String getLocalStringResourceOfDatabaseStringData(
			String pkgName, String tableName, String columnName, int id, String defaultValue) {
		if (engine == null)
			return null;
		return engine.getLocalStringResourceOfDatabaseStringData(pkgName, tableName,
				columnName, id, defaultValue);
	}

	public static String getMiniDumpPath() {
		if (engine == null)
			return null;
		return engine.getMiniDumpPath();
	}

	public static IKResidualCloudQuery.IPackageChecker getPackageCheckerImpl() {
		if (engine == null)
			return null;
		return engine.getPackageCheckerImpl();
	}

	public static List<PackageInfo> getPkgInfoList() {
		if (engine == null)
			return null;
		return engine.getPkgInfoList();
	}

	public static IRootStateMonitor getRootStateMonitorImpl() {
		if (engine == null)
			return null;
		return engine.getRootStateMonitorImpl();
	}

	public static IWhiteInfoManager getWhiteInfoManagerImpl() {
		if (engine == null)
			return null;
		return engine.getWhiteInfoManagerImpl();
	}

	public static IWhiteList getWhiteListImpl() {
		if (engine == null)
			return null;
		return engine.getWhiteListImpl();
	}

	/**
	 * Installs the engine first and then the log, service-config, cloud-config, su-exec and DAO
	 * holders, so everything is wired in one call. It must run before the delegating methods
	 * return engine results rather than fallbacks. Calling it again replaces every installed
	 * instance.
	 */
	public static void initJunkEngineContext(IJunkUtils engine_,
			ILog iLog, IKInfocClientAssist iKInfocClientAssist,
			IServiceConfigManager iServiceConfigManager,
			IJunkCloudConfig iJunkCloudConfig, ISuExec iSuExec,
			IDaoFactory iDaoFactory) {
		JunkUtils.setInstance(engine_);
		LogHolder.setInstance(iLog);
		ServiceConfigHolder.setInstance(iServiceConfigManager);
		JunkCloudConfig.setInstance(iJunkCloudConfig);
		SuExecHolder.setInstance(iSuExec);
		DaoFactory.setInstance(iDaoFactory);
	}

	public static boolean isAllowAccessNetwork() {
		if (engine == null)
			return false;
		return engine.isAllowAccessNetwork();
	}

	public static boolean isApkBackupFilter(String path) {
		if (engine == null)
			return false;
		return engine.isApkBackupFilter(path);
	}

	/**
	 * Among the boolean fallbacks, this is the one that answers true while no engine is set.
	 */
	public static boolean isCNVersion() {
		if (engine == null)
			return true;
		return engine.isCNVersion();
	}

	public static String loadLibrary(String libName) {
		if (engine == null)
			return null;
		return engine.loadLibrary(libName);
	}

	public static void nativeCrashedHandler() {
		if (engine == null)
			return;
		engine.nativeCrashedHandler();
	}

	public static void recyclePics(List<String> paths) {
		if (engine == null)
			return;
		engine.recyclePics(paths);
	}

	public static boolean scanApkFile(int mode, int index, String path,
			int flags) {
		if (engine == null)
			return false;
		return engine.scanApkFile(mode, index, path, flags);
	}

	/**
	 * Overrides whatever context the engine would supply; passing null makes getContext delegate
	 * to the engine again.
	 */
	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Replaces the engine directly without touching the other holders that initJunkEngineContext
	 * sets; passing null switches every method back to its fallback.
	 */
	public static void setInstance(IJunkUtils instance) {
		JunkUtils.engine = instance;
	}
	
	/**
	 * Same lookup without a package name; null is returned without an engine even though a
	 * defaultValue is passed in.
	 */
	public static String getLocalStringResourceOfDatabaseStringData(
			String tableName, String columnName, int id, String defaultValue) {
		if (engine == null)
			return null;
		return engine.getLocalStringResourceOfDatabaseStringData(tableName, columnName, id, defaultValue);
	}
}
