/*
 * Defines the contract for a residual-file query service, plus the plain data holders and integer
 * constant groups its results and states use. Queries go out by package name or directory name.
 * Results come back either directly from the sync overloads, as PkgQueryResult objects, or through
 * IPkgQueryCallback and IDirQueryCallback for the asynchronous forms. A few static helpers in
 * FlagChecker, Flags and QueryChecks test bits and fields of these holders. Implementations can be
 * given an IPackageChecker and expose an IFileChecker that takes a TimeController.
 */
package com.valvitia.mecloud;

import java.util.Collection;
import java.util.Set;

public interface IKResidualCloudQuery {
	public static class DirItem {
		public int type;
		public String dirName;
		public boolean exists;
		public int flags;
		public Object extra;
		public String path;
		public boolean valid;
		public QueryState state;
	}

	public static class ErrorCodes {
		public static final int ERROR_A = -10;
		public static final int ERROR_B = -10;
		public static final int ERROR_C = -11;
	}

	public static class FileItem {
		public boolean isDir;
		public String fileName;
		public String filePath;
		public DirItem owner;
		public int fileSize;
	}

	public static class FlagChecker {

		/**
		 * Tests only bit 0, the same bit as Flags.FLAG_READ: 5 gives true, 4 gives false.
		 */
		public static boolean isFlagSet(int val) {
			return (val & 1) != 0;
		}
	}

	public static class Flags {
		public static final int FLAG_READ = 1;
		public static final int FLAG_EXEC = 2;
		public static final int FLAG_WRITE = 4;
		public static final int FLAG_HIDDEN = 64;

		/**
		 * Tests bit 6 (value 64) alone, so 65 is hidden and 63 is not.
		 */
		public static boolean isHidden(int val) {
			return (val & FLAG_HIDDEN) != 0;
		} 
	}

	public static class Hit {
		public int hitType;
		public String hitName;
		public int hitCount;
	}

	public static class Kind {
		public static final int KIND_0 = 0;
		public static final int KIND_1 = 1;
		public static final int KIND_2 = 2;
		public static final int KIND_3 = 3;
	}

	public static class Level {
		public static final int LEVEL_0 = 0;
		public static final int LEVEL_1 = 1;
		public static final int LEVEL_2 = 2;
		public static final int LEVEL_3 = 3;
		public static final int LEVEL_4 = 4;
		public static final int LEVEL_5 = 5;
	}

	public static class Mode {
		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;
		public static final int MODE_3 = 3;
		public static final int MODE_4 = 4;
	}

	public static class PathInfo {
		public boolean valid;
		public String path;
		public String pathLabel;
		public String name;
	}

	public static class Phase {
		public static final int PHASE_0 = 0;
		public static final int PHASE_1 = 1;
		public static final int PHASE_3 = 3;
	}

	public static class PkgQueryResult {
		public Object extra;
		public String label;
		public String pkgName;
		public ResultGroup dirGroup;
		public int status;
		public int count;
		public boolean hasError;
		public boolean finished;

		/**
		 * Starts with status -1, a value outside every StatusCode constant, and a zero count; the
		 * other fields keep Java defaults.
		 */
		public PkgQueryResult() {
			this.status = -1;
			this.count = 0;
		}
	}

	public static class QueryChecks {
		/**
		 * Equals 2^24 - 1, so it keeps the low 24 bits of an int.
		 */
		public static final int MASK_24 = 16777215;

		/**
		 * Dereferences state, so a null argument throws; 101 matches StatusCode.STATUS_101.
		 */
		public static boolean isCodeOneOhOne(QueryState state) {
			return 101 == state.code;
		}

		/**
		 * Both bounds are exclusive: 0 and 16777215 give false, while 1 and 16777214 give true.
		 */
		public static boolean isInRange(int val) {
			return val > 0 && val < 16777215;
		}

		/**
		 * Drops the high 8 bits, sign included: 16777221 becomes 5, and -1 becomes 16777215.
		 */
		public static int maskTo24Bit(int val) {
			return val & 16777215;
		}

		/**
		 * Returns false at once only when pkgNames, sizes and dirNames are all null or empty. If
		 * any one holds an element, the answer depends on type alone. For example, one package
		 * name with type 3 gives true, but with type 4 it gives false.
		 */
		public static boolean hasPayload(QueryState state) {
			if (state.pkgNames == null || state.pkgNames.isEmpty()) {
				if (state.sizes == null || state.sizes.isEmpty()) {
					if (state.dirNames == null || state.dirNames.isEmpty()) {
						return false;
					}
				}
			}

			int type = state.type;
			return type == 2 || type == 3 || type == 5;
		}
	}

	public static class QueryState {
		public int type;
		public int flagBits;
		public String key;
		public int code;
		public PathInfo pathInfo;
		public Collection<String> names;
		public int level;
		public Collection<String> pkgNames;
		public int state;
		public int mode;
		public int priority;
		public TimeController controller;
		public int retryCount;
		public Collection<String> dirNames;
		public boolean enabled;
		public Collection<Long> sizes;
		public Collection<Hit> details;

		/**
		 * Only enabled is set here; every other field keeps its Java default (0, null or false).
		 */
		public QueryState() {
			this.enabled = true;
		}
	}

	public static class ResultGroup {
		public int type;
		public int size;
		public String key;
		public Collection<FileItem> items;

		/**
		 * Size starts at -1 rather than 0, and type at 0.
		 */
		public ResultGroup() {
			this.type = 0;
			this.size = -1;
		}
	}

	public static class Stage {
		public static final int STAGE_0 = 0;
		public static final int STAGE_1 = 1;
		public static final int STAGE_2 = 2;
		public static final int STAGE_3 = 3;
		public static final int STAGE_4 = 4;
		public static final int STAGE_5 = 5;
		public static final int STAGE_6 = 6;
	}

	public static class StatusCode {
		public static final int STATUS_0 = 0;
		public static final int STATUS_1 = 1;
		public static final int STATUS_2 = 2;
		public static final int STATUS_3 = 3;
		public static final int STATUS_4 = 4;
		public static final int STATUS_5 = 5;
		public static final int STATUS_6 = 6;
		public static final int STATUS_7 = 7;
		public static final int STATUS_8 = 8;
		public static final int STATUS_9 = 9;
		public static final int STATUS_101 = 101;
	}

	/**
	 * Holder of a code array and two package-name sets; IFileChecker.check receives it with each
	 * path.
	 */
	public static class TimeController {
		public int[] codes;
		public Set<String> allowedPkgs;
		public Set<String> blockedPkgs;
	}

	public static interface IDirQueryCallback {
		public void onStart(int id);

		public void onResult(int id, Collection<DirItem> items,
				boolean finished);

		public void onNames(int id, Collection<String> names);

		public boolean checkStop();
	}

	public static interface IFileChecker {
		public boolean check(String path, TimeController controller);
	}

	public static abstract interface IPackageChecker {
		public abstract Collection<String> getPackageNames();
		public abstract Collection<String> getInstalledNames();
		public abstract String resolveLabel(String pkgName);
	}

	public static interface IPkgQueryCallback {
		public void onProgress(int i);

		public void onResult(int id, Collection<PkgQueryResult> results,
				boolean finished);

		public boolean checkStop();
	}

	public abstract boolean initialize();

	public abstract void unInitialize();

	public abstract String getLanguage();

	public abstract boolean setLanguage(String lang);

	public abstract String getDefaultLanguage();

	public abstract String getSdCardRootPath();

	public abstract boolean setSdCardRootPath(String path);

	public abstract boolean setFirstCleanedStatus(byte status);

	public abstract void setDirNetQueryTimeController(DirNetQueryTimeController controller);

	public abstract void setIsDisableNetQueryWhenUsing2GNetwork(boolean disable);

	public void cleanPathEnumCache();

	/**
	 * Blocking forms, one for a single package and one for a collection, each with a force flag
	 * and timeout; results come back as PkgQueryResult values rather than through a callback.
	 */
	public PkgQueryResult syncQueryByPkgName(String pkgName, boolean force, long timeout);

	public Collection<PkgQueryResult> syncQueryByPkgName(Collection<String> pkgNames, boolean force,
			long timeout) ;

	/**
	 * Asynchronous forms report through the given callback, and the boolean return is the only
	 * immediate answer. The directory form also carries an int id, which IDirQueryCallback methods
	 * receive.
	 */
	public boolean queryByPkgName(Collection<String> pkgNames, IPkgQueryCallback callback, boolean priority,
			boolean noRetry);

	public boolean queryByDirName(int id, Collection<String> dirNames, IDirQueryCallback callback,
			boolean priority, boolean noRetry);
	public boolean setScanId(int id);

	public boolean setPackageChecker(IPackageChecker checker);

	void discardAllQuery();

	int waitForComplete(long time,boolean isDebug, ResidualQueryTask.WaitTarget targetPkgDirItem);
	
	public IFileChecker getFileChecker();
	
	/**
	 * Local lookups return arrays of DirItem; the second form takes an explicit includeSub flag,
	 * which the first does not.
	 */
	DirItem[] localQueryDirAndSubDirInfo(String dirPath, boolean force, String language);

	DirItem[] localQueryDirInfo(String dirPath, boolean force, boolean includeSub,
			String language);
}
