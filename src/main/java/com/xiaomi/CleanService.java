/*
 * Implements an Android bound service that exposes cleaner scans over Binder through the
 * IXiaomiCleaner stub that onBind returns. Most scan methods follow one pattern: build a scanner,
 * set its flags and package or white lists, attach an adapter that joins the caller's AIDL
 * callback to a new ScanResultHolder, then execute with that same holder. Directory label queries
 * and privacy scans run on their own named threads and report only through their callbacks. White
 * directories given to setWhiteDirs stay on the stub instance and are read by later cache scans on
 * that stub.
 */
package com.xiaomi;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.fenmevex.security.core.SecurityServices;
import com.evnevo.cleaner.bean.JunkInfoBase;
import com.valvitia.junk.scan.BigFileScanTask;
import com.valvitia.junk.scan.IScanTaskCallback;
import com.valvitia.junk.scan.TaskCtrlImpl;
import com.xiaomi.callactive.CallActivator;
import com.xiaomi.config.ContextInitializer;
import com.xiaomi.core.engine.AppCore;
import com.xiaomi.filter.PackageFilter;
import com.xiaomi.func.cache.PackageInfoProvider;
import com.xiaomi.init.InitConfig;
import com.xiaomi.manager.CacheManager;
import com.xiaomi.mecloud.CloudFileIndex;
import com.xiaomi.mecloud.CloudIndexHolder;
import com.xiaomi.privacy.cleaner.mode.AbstractCleaner;
import com.xiaomi.privacy.cleaner.mode.PrivacyCleanerFactory;
import com.xiaomi.scanner.AdDirScanner;
import com.xiaomi.scanner.CacheScanner;
import com.xiaomi.scanner.NativeBridge;
import com.xiaomi.scanner.ResidualScanner;
import com.xiaomi.scanner.ScanResultHolder;
import com.xiaomi.scanner.SysFixedFileScanner;
import com.xiaomi.scanner.SystemCacheScanner;
import com.xiaomi.sdk.IAdDirCallback;
import com.xiaomi.sdk.IAppPrivacyCallback;
import com.xiaomi.sdk.IBigFileCallback;
import com.xiaomi.sdk.IBrowserPrivacyCallback;
import com.xiaomi.sdk.ICacheCallback;
import com.xiaomi.sdk.ICallPrivacyCallback;
import com.xiaomi.sdk.IHistoryPrivacyCallback;
import com.xiaomi.sdk.IPrivacyDataCallback;
import com.xiaomi.sdk.IQueryInfoCallback;
import com.xiaomi.sdk.IResidualCallback;
import com.xiaomi.sdk.ISMSPrivacyCallback;
import com.xiaomi.sdk.ISysFixedFileCallback;
import com.xiaomi.sdk.ISystemCacheCallback;
import com.xiaomi.sdk.IXiaomiCleaner;
import com.xiaomi.util.DirectoryListings;
import com.xiaomi.util.IProgressCtrl;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.List;

public class CleanService extends Service {
	private static final int SCAN_MODE = 2;

	@Override
	public IBinder onBind(Intent intent) {
		// A new stub is built on every call, so white directories set on one stub are not seen by
		// another.
		return new KSCleanerImp();
	}

	@Override
	public void onCreate() {
		// The delayed activation is queued on the main thread's looper before AppCore.init runs,
		// but it can only run after onCreate, including AppCore.init, has returned.
		super.onCreate();
		scheduleCallActivation();
		AppCore.init();
	}

	/**
	 * Binds a BigFileCallbackAdapter over the caller's callback and control object onto the task,
	 * then returns the merge callback that maps message codes onto task calls; codes other than 1,
	 * 10 and 6 are ignored.
	 */
	private IScanTaskCallback createBigFileCallback(final BigFileScanTask aTask, IBigFileCallback aCallback, TaskCtrlImpl aCtrl) {
		final BigFileScanTask task = aTask;

		aTask.bindCallbackObj(new BigFileCallbackAdapter(aCallback, aCtrl));
		return new IScanTaskCallback() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2, Object obj) {
				// messages 1 and 10 end the task, 6 delivers a found item
				switch (what) {
					case 1: {
						task.finishScanTask(1);
						break;
					}
					case 10: {
						task.finishScanTask(2);
						break;
					}
					case 6: {
						// The payload of message 6 is cast without a check, so any other object
						// type throws ClassCastException here.
						task.putJunkInfoBase((JunkInfoBase) obj);
						break;
					}
				}
			}
		};
	}

	/**
	 * Uses a Handler on the calling thread's looper, the main thread when called from onCreate,
	 * and passes the application context rather than the service after 10000 ms.
	 */
	private void scheduleCallActivation() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CallActivator.getInstance().activate(getApplicationContext());
			}
		}, 10000);
	}

	/**
	 * Binder implementation of IXiaomiCleaner; for remote callers its methods run on Binder
	 * threads, so work not handed to another thread runs on the caller's Binder thread.
	 */
	public class KSCleanerImp extends IXiaomiCleaner.Stub {
		/**
		 * Null until setWhiteDirs is called; cache scans through scanCacheForWhite read it,
		 * scanPrivacyCache does not.
		 */
		private String[] whiteDirs;

		@Override
		public void scanCache(int flags, ICacheCallback callback) {
			// With a null white list, flag bit 1 still adds 16 but no packages are filtered out.
			scanCacheForWhite(flags, callback, null);
		}

		@Override
		public void scanCacheForWhite(int flags, ICacheCallback callback, String[] whitePackageNames) {
			CacheScanner scanner = new CacheScanner();
			PackageManager packageManager = CleanService.this.getPackageManager();
			List<PackageInfo> packageInfos = PackageInfoProvider.getInstance().getInstalledPackages(0);

			scanner.setPackageManager(packageManager);
			scanner.setPackages(packageInfos);
			scanner.setWhiteDirs(whiteDirs);
			// flag bit 1 applies the white list, bit 2 adds 0x20 to the scan flags
			int scanFlag = 128;
			if ((flags & 1) != 0) {
				scanFlag |= 16;
				// A null or empty white list keeps every installed package; otherwise the filtered
				// list replaces the one already set above.
				if (whitePackageNames != null && whitePackageNames.length > 0) {
					PackageFilter filter = new PackageFilter(whitePackageNames);
					packageInfos = filter.filter(packageInfos);
					scanner.setPackages(packageInfos);
				}
			}
			if ((flags & 2) != 0) {
				scanFlag |= 0x20;
			}

			scanner.setFlags(scanFlag);
			ScanResultHolder resultHolder = new ScanResultHolder();
			// The same holder goes to the adapter and to execute, so the adapter reports from the
			// results the scan collects.
			scanner.setListener(new CacheCallbackAdapter(callback, resultHolder));
			scanner.execute(resultHolder);
		}

		@Override
		public void SetEnableAutoUpdate(boolean auto) {
			ContextInitializer.getInstance(CleanService.this).setAutoUpdate(auto);
		}

		@Override
		public boolean IsEnableAutoUpdate() {
			return ContextInitializer.getInstance(CleanService.this).isAutoUpdate();
		}

		@Override
		public String GetDataVersion() {
			return SecurityServices.getInstance().getDataVersion();
		}

		@Override
		public void scanResidual(int flags, IResidualCallback callback) {
			scanResidualForWhite(flags, callback, null);
		}

		@Override
		public void scanResidualForWhite(int flags, IResidualCallback callback, String[] whitePackageNames) {
			ResidualScanner scanner = new ResidualScanner();
			// flag bit 1 applies the white list, bit 2 adds 0x200; 0x400 is always set
			int scanFlag = 0;
			if ((flags & 1) != 0) {
				scanFlag |= 266;
				// whitePackageNames is null when called from scanResidual, and it is passed on as
				// is.
				scanner.setWhiteList(whitePackageNames);
			}
			if ((flags & 2) != 0) {
				scanFlag |= 0x200;
			}
			scanFlag |= 0x400;
			scanner.setFlags(scanFlag);
			ScanResultHolder resultHolder = new ScanResultHolder();
			scanner.setListener(new ResidualCallbackAdapter(callback, resultHolder));
			scanner.execute(resultHolder);
		}

		@Override
		public void scanAdDir(IAdDirCallback callback) {
			// Built with a null argument and null context, and its flags do not depend on the
			// caller.
			AdDirScanner scanner = new AdDirScanner(null);
			scanner.setContext(null);

			int scanFlag = 1291;
			scanner.setFlags(scanFlag);
			ScanResultHolder resultHolder = new ScanResultHolder();
			scanner.setListener(new AdDirCallbackAdapter(callback, resultHolder));
			scanner.execute(resultHolder);
		}

		@Override
		public long pathCalcSize(final String pathName) {
			// A null path returns 0 without touching the file system.
			if (pathName == null) {
				return 0;
			}

			// sumSizes fills three totals; only the first is returned.
			long[] results = new long[]{0, 0, 0};
			// isStop always returns false, so the walk cannot be cancelled and runs to the end on
			// the calling thread.
			DirectoryListings.sumSizes(new File(pathName), results, new IProgressCtrl() {
				@Override
				public boolean isStop() {
					return false;
				}
			});
			return results[0];
		}

		@Override
		public void init(final String partnerID, final String key) {
			// CacheManager is attached before the config is handed to the ContextInitializer
			// singleton.
			CacheManager.getInstance().attach(getApplicationContext());
			InitConfig config = new InitConfig(getApplicationContext(), partnerID, key);
			ContextInitializer contextInit = ContextInitializer.getInstance(getApplicationContext());
			contextInit.setConfig(config);
		}

		@Override
		public int getVersion() {
			return SCAN_MODE;
		}

		@Override
		public String[] getCanDeleteResidualFilePaths(String packageName) {
			// This and getResidualFilePaths differ only in the boolean passed to queryPaths.
			return ResidualPathQuery.queryPaths(packageName,
					CleanService.this.getApplicationContext(), false);
		}

		@Override
		public String[] getResidualFilePaths(String packageName) {
			return ResidualPathQuery.queryPaths(packageName,
					CleanService.this.getApplicationContext(), true);
		}

		@Override
		public void setWhiteDirs(String[] whiteDirs) {
			this.whiteDirs = whiteDirs;
		}

		@Override
		public void queryDirInfo(final List<String> paths, final IQueryInfoCallback queryCallback) {
			// Checked before the thread starts, so a bad call throws at once and starts no work.
			if (paths == null || paths.isEmpty() || queryCallback == null) {
				throw new InvalidParameterException();
			}
			final String parentName = "queryDirThread";
			new Thread(parentName) {
				@Override
				public void run() {
					// The index comes from a shared holder and is reset and pointed at the cache
					// root and external storage root on every query.
					CloudFileIndex index = CloudIndexHolder.instance.getIndex();
					String indexPath = NativeBridge.getCacheRoot();
					String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					index.reset();
					index.setSource(indexPath);
					index.setRoot(rootPath);
					try {
						// Callback order is onStartQuery with the path count, then per path
						// onQueryItem with a one-based count and onQueryItemEnd with the label,
						// then onQueryFinish.
						queryCallback.onStartQuery(paths.size());

						int count = 0;
						for (final String path : paths) {
							boolean isCancel = queryCallback.onQueryItem(path, ++count);
							// A true return stops the loop without onQueryItemEnd for that path,
							// but onQueryFinish is still called.
							if (isCancel) {
								break;
							}

							CloudFileIndex.FileEntry[] fileEntries = index.findEntries(path, true, true, indexPath);
							String label = "";
							if (fileEntries != null && fileEntries.length > 0) {
								// Entries are read from last to first and the first non-empty
								// label wins; for entries labelled x then y the result is y, and
								// with no label it stays the empty string.
								for (int i = fileEntries.length - 1; i >= 0; i--) {
									if (fileEntries[i] != null && fileEntries[i].info != null
											&& fileEntries[i].info.label != null && !TextUtils.isEmpty(fileEntries[i].info.label.text)) {
										label = fileEntries[i].info.label.text;
										break;
									}
								}
							}

							queryCallback.onQueryItemEnd(path, label);
						}
						queryCallback.onQueryFinish();
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		}

		@Override
		public void scanSysFixedFile(ISysFixedFileCallback callback) {
			// Runs with no flags or package list, only the listener and holder.
			SysFixedFileScanner scanner = new SysFixedFileScanner();
			ScanResultHolder resultHolder = new ScanResultHolder();
			scanner.setListener(new SysFixedFileCallbackAdapter(callback, resultHolder));
			scanner.execute(resultHolder);
		}

		@Override
		public void scanSystemCache(ISystemCacheCallback callback) {
			SystemCacheScanner scanner = new SystemCacheScanner();
			ScanResultHolder resultHolder = new ScanResultHolder();
			scanner.setListener(new SystemCacheCallbackAdapter(callback, resultHolder));
			scanner.setPackageManager(CleanService.this.getPackageManager());
			// Uses the same installed-package source as the cache scan but sets no flags and no
			// white list.
			scanner.setPackages(PackageInfoProvider.getInstance().getInstalledPackages(0));
			scanner.execute(resultHolder);
		}

		@Override
		public void scanBigFile(IBigFileCallback callback) {
			TaskCtrlImpl ctrl = new TaskCtrlImpl();
			BigFileScanTask task = new BigFileScanTask();
			// The merge callback is set before scan starts, and the same control object is shared
			// by the task and the adapter.
			task.setMergeCallback(createBigFileCallback(task, callback, ctrl));
			task.scan(ctrl);
		}

		@Override
		public boolean IsEnableNetworkAccess() {
			return NativeBridge.isNetworkAccessEnabled(CleanService.this);
		}

		@Override
		public void SetEnableNetworkAccess(boolean enabled) {
			NativeBridge.setNetworkAccessEnabled(CleanService.this, enabled);
		}

		@Override
		public void scanPrivacyData(final IPrivacyDataCallback callback) {
			// Each privacy scan builds its own factory and thread, so concurrent scans do not
			// share a factory.
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						// Prepares a looper on this new thread so code run by the factory can
						// create Handlers here.
						Looper.prepare();
						// Steps run in order initialize, scan, finish; an exception in any step
						// ends the thread silently and skips the later steps.
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.ALL);
						privacyCleanerFactory.finish();
					} catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public void scanCallPrivacyData(final ICallPrivacyCallback callback) {
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setCallCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						Looper.prepare();
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER);
						privacyCleanerFactory.finish();
					} catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public void scanSMSPrivacyData(final ISMSPrivacyCallback callback) {
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setSmsCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						Looper.prepare();
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.SMS_CLEANER);
						privacyCleanerFactory.finish();
					} catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public void scanHistoryPrivacyData(final IHistoryPrivacyCallback callback) {
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setHistoryCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						Looper.prepare();
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.HISTORY_CLEANER);
						privacyCleanerFactory.finish();
					} catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public void scanBrowserPrivacyData(final IBrowserPrivacyCallback callback) {
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setBrowserCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						Looper.prepare();
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.BROWSER_CLEANER);
						privacyCleanerFactory.finish();
					} catch (Exception e) {
					}
				}
			}.start();
		}

		@Override
		public void scanAppPrivacyData(final IAppPrivacyCallback callback) {
			final PrivacyCleanerFactory privacyCleanerFactory = new PrivacyCleanerFactory(CleanService.this);
			privacyCleanerFactory.setAppCallback(callback);
			final String parentName = "PrivacyCleanActivity_asyncInitFactory";
			new Thread(parentName) {
				@Override
				public void run() {
					try {
						Looper.prepare();
						privacyCleanerFactory.initialize();
						privacyCleanerFactory.scan(AbstractCleaner.CLEANER_TYPE.APP_DATA_CLEANER);
						privacyCleanerFactory.finish();
					} catch (Exception e) {

					}
				}
			}.start();
		}

		@Override
		public void scanPrivacyCache(final ICacheCallback aCallback) {
			// Unlike scanCacheForWhite, this scan uses flags 0, skips whiteDirs and never filters
			// packages.
			CacheScanner scanner = new CacheScanner();
			PackageManager packageManager = CleanService.this.getPackageManager();
			List<PackageInfo> packageInfos = PackageInfoProvider.getInstance().getInstalledPackages(0);

			scanner.setPackageManager(packageManager);
			scanner.setPackages(packageInfos);
			scanner.setFlags(0);
			ScanResultHolder resultHolder = new ScanResultHolder();
			scanner.setListener(new CacheCallbackAdapter(aCallback, resultHolder));
			scanner.execute(resultHolder);
		}
	}
}
