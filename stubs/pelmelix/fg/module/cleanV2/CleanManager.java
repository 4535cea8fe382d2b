// Stand-in for the Tencent cleaning SDK (pelmelix): its clean manager, replaced by a small local
// engine that really walks the device's storage. Own code, written from the callers; there are no
// cloud rules and no network.
//  - easyScan: app-specific cache folders of installed apps (<root>/Android/data/<pkg>/cache),
//    folders of apps that are no longer installed (<root>/Android/{data,obb,media}/<pkg>), and
//    ad folders at the top of each storage root.
//  - scanDisk: app data of installed apps (their Android/data and Android/media folders without
//    the cache); joins the caller's easy scan when one is still queued or running.
//  - scan4app: the files of one app's Android/data and Android/media folders, by file kind.
// Scans run one at a time on the manager's own thread.
package pelmelix.fg.module.cleanV2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanManager {
    private static final String TAG = "PelmelixCleanManager";

    /** Result codes of updateRule. */
    public static final int UPDATE_RESULT_SUCCESS = 0;
    /** onScanError code for a walk that failed. */
    public static final int ERROR_CODE_SCAN_FAILED = -2;

    /** Scan kinds, passed to onDirectoryChange. */
    public static final int SCAN_KIND_EASY = 1;
    public static final int SCAN_KIND_DISK = 2;
    public static final int SCAN_KIND_APP = 4;

    /**
     * Folder names (lower case) at the top of a storage root that ad SDKs fill with cached
     * creatives.
     */
    private static final Set<String> AD_DIR_NAMES = new HashSet<>(Arrays.asList(
            "ad", ".ad", "ads", ".ads", "adcache", ".adcache", "ad_cache", ".ad_cache", "adsdk", ".adsdk",
            "adv", ".adv", "advert", ".advert", "adnet", ".adnet", "splashad", ".splashad", "splash_ad",
            ".splash_ad", "adimages", "ad_images", "admob", ".admob"));

    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    private static final List<String> AUDIO_EXT = Arrays.asList("mp3", "aac", "amr", "m4a", "ogg", "opus", "wav", "flac");

    private final Context mContext;
    private final List<String> mCustomRoots = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pelmelix-clean");
        t.setDaemon(true);
        return t;
    });
    /** Tasks not yet ended, by their callback. */
    private final Map<IScanTaskCallBack, ScanTask> mTasks = new IdentityHashMap<>();

    public CleanManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The rules are local, so there is nothing to fetch: the callback is told the rules are up to
     * date.
     */
    public void updateRule(final IUpdateCallBack callBack, long timeoutMs) {
        if (callBack != null) {
            mExecutor.execute(() -> callBack.updateEnd(UPDATE_RESULT_SUCCESS));
        }
    }

    /**
     * The primary external storage plus the roots appended by the host.
     */
    public List<String> getSdcardRoots() {
        List<String> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            roots.add(primary.getAbsolutePath());
        }
        synchronized (mCustomRoots) {
            for (String root : mCustomRoots) {
                if (!roots.contains(root)) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    public void appendCustomSdcardRoots(String root) {
        if (TextUtils.isEmpty(root)) {
            return;
        }
        synchronized (mCustomRoots) {
            if (!mCustomRoots.contains(root)) {
                mCustomRoots.add(root);
            }
        }
    }

    /**
     * Cancels every scan that has not ended; each still reports onScanCanceled.
     */
    public void cancelScan(int scanKind) {
        synchronized (mTasks) {
            for (ScanTask task : mTasks.values()) {
                task.canceled = true;
            }
        }
    }

    public void onDestroy() {
        cancelScan(0);
    }

    /**
     * Starts the quick scan for cache, leftover and ad folders. Paths or package names in
     * whiteSet are skipped.
     */
    public boolean easyScan(IScanTaskCallBack callBack, Set<String> whiteSet) {
        return submit(callBack, SCAN_KIND_EASY, null, whiteSet);
    }

    public void scanDisk(IScanTaskCallBack callBack, Object options) {
        submit(callBack, SCAN_KIND_DISK, null, null);
    }

    public boolean scan4app(String packageName, IScanTaskCallBack callBack) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return submit(callBack, SCAN_KIND_APP, packageName, null);
    }

    private boolean submit(IScanTaskCallBack callBack, int kind, String packageName, Set<String> whiteSet) {
        if (callBack == null) {
            return false;
        }
        synchronized (mTasks) {
            ScanTask pending = mTasks.get(callBack);
            if (pending != null && kind != SCAN_KIND_APP && pending.kinds != SCAN_KIND_APP) {
                // the same caller's scan has not ended yet: it walks this kind too
                pending.kinds |= kind;
                if (whiteSet != null) {
                    pending.whiteSet.addAll(whiteSet);
                }
                return true;
            }
            ScanTask task = new ScanTask(callBack, kind, packageName, whiteSet);
            mTasks.put(callBack, task);
            mExecutor.execute(task);
        }
        return true;
    }

    private final class ScanTask implements Runnable {
        final IScanTaskCallBack callBack;
        volatile int kinds;
        final String packageName;
        final Set<String> whiteSet = Collections.synchronizedSet(new HashSet<>());
        volatile boolean canceled;
        final RubbishHolder holder = new RubbishHolder();
        private final Map<String, Boolean> installed = new HashMap<>();

        ScanTask(IScanTaskCallBack callBack, int kinds, String packageName, Set<String> whiteSet) {
            this.callBack = callBack;
            this.kinds = kinds;
            this.packageName = packageName;
            if (whiteSet != null) {
                this.whiteSet.addAll(whiteSet);
            }
        }

        @Override
        public void run() {
            boolean failed = false;
            int done = 0;
            try {
                callBack.onScanStarted();
                List<String> roots = uniqueRoots();
                while (true) {
                    int todo;
                    synchronized (mTasks) {
                        // a scanDisk of the same caller may have joined while the walk ran
                        todo = kinds & ~done;
                        if (todo == 0 || canceled) {
                            mTasks.remove(callBack);
                            break;
                        }
                    }
                    walk(roots, todo);
                    done |= todo;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "scan failed", e);
                failed = true;
                synchronized (mTasks) {
                    mTasks.remove(callBack);
                }
            }
            if (canceled) {
                callBack.onScanCanceled(holder);
            } else if (failed) {
                callBack.onScanError(ERROR_CODE_SCAN_FAILED, holder);
            } else {
                callBack.onScanFinished(holder);
            }
        }

        private void walk(List<String> roots, int todo) {
            for (String root : roots) {
                if (canceled) return;
                File dir = new File(root);
                if ((todo & SCAN_KIND_APP) != 0) {
                    scanApp(dir, packageName);
                }
                if ((todo & SCAN_KIND_EASY) != 0) {
                    scanPackageFolders(dir, true);
                    scanAdFolders(dir);
                }
                if ((todo & SCAN_KIND_DISK) != 0) {
                    scanPackageFolders(dir, false);
                }
            }
        }

        private List<String> uniqueRoots() {
            List<String> result = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (String root : getSdcardRoots()) {
                File dir = new File(root);
                if (!dir.isDirectory()) {
                    continue;
                }
                String canonical;
                try {
                    canonical = dir.getCanonicalPath();
                } catch (IOException e) {
                    canonical = dir.getAbsolutePath();
                }
                if (seen.add(canonical)) {
                    result.add(dir.getAbsolutePath());
                }
            }
            return result;
        }

        /**
         * Android/data, obb and media hold one folder per package. With easy, reports the cache of
         * installed packages and whole folders of uninstalled ones; otherwise the app data of
         * installed packages.
         */
        private void scanPackageFolders(File root, boolean easy) {
            Map<String, List<String>> leftovers = new HashMap<>();
            for (String base : new String[]{"Android/data", "Android/obb", "Android/media"}) {
                File baseDir = new File(root, base);
                File[] pkgDirs = baseDir.listFiles(File::isDirectory);
                if (pkgDirs == null) {
                    continue;
                }
                Arrays.sort(pkgDirs);
                for (File pkgDir : pkgDirs) {
                    if (canceled) return;
                    String pkg = pkgDir.getName();
                    if (!looksLikePackage(pkg) || isWhite(pkg) || isWhite(pkgDir.getAbsolutePath())) {
                        continue;
                    }
                    callBack.onDirectoryChange(pkgDir.getAbsolutePath(), easy ? SCAN_KIND_EASY : SCAN_KIND_DISK);
                    boolean isInstalled = isInstalled(pkg);
                    if (easy && isInstalled) {
                        File cache = new File(pkgDir, "cache");
                        if ("Android/data".equals(base) && cache.isDirectory() && !isWhite(cache.getAbsolutePath())) {
                            long size = sizeOf(cache);
                            if (size > 0) {
                                report(new RubbishEntity(RubbishEntity.RUBBISH_TYPE_APP_CACHE, pkg, labelOf(pkg), size,
                                        Collections.singletonList(cache.getAbsolutePath()), "Cache", true, null,
                                        "Cache files the app creates again when needed", RubbishEntity.FILE_TYPE_NORMAL), true);
                            }
                        }
                    } else if (easy) {
                        List<String> paths = leftovers.get(pkg);
                        if (paths == null) {
                            paths = new ArrayList<>();
                            leftovers.put(pkg, paths);
                        }
                        paths.add(pkgDir.getAbsolutePath());
                    } else if (isInstalled) {
                        List<String> paths = new ArrayList<>();
                        long size = 0;
                        File[] children = pkgDir.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                if ("cache".equals(child.getName())) continue;
                                long childSize = sizeOf(child);
                                if (childSize > 0) {
                                    paths.add(child.getAbsolutePath());
                                    size += childSize;
                                }
                            }
                        }
                        if (size > 0) {
                            report(new RubbishEntity(RubbishEntity.RUBBISH_TYPE_APP_DATA, pkg, labelOf(pkg), size, paths,
                                    labelOf(pkg), false, null, "Files this app keeps on the storage",
                                    RubbishEntity.FILE_TYPE_NORMAL), true);
                        }
                    }
                }
            }
            List<String> pkgs = new ArrayList<>(leftovers.keySet());
            Collections.sort(pkgs);
            for (String pkg : pkgs) {
                if (canceled) return;
                List<String> paths = leftovers.get(pkg);
                long size = 0;
                for (String path : paths) {
                    size += sizeOf(new File(path));
                }
                report(new RubbishEntity(RubbishEntity.RUBBISH_TYPE_RESIDUAL, pkg, pkg, size, paths,
                        "Leftovers of an uninstalled app", true, null,
                        "The app that made these files is no longer installed", RubbishEntity.FILE_TYPE_NORMAL), false);
            }
        }

        private void scanAdFolders(File root) {
            File[] dirs = root.listFiles(File::isDirectory);
            if (dirs == null) {
                return;
            }
            Arrays.sort(dirs);
            for (File dir : dirs) {
                if (canceled) return;
                if (!AD_DIR_NAMES.contains(dir.getName().toLowerCase(Locale.ROOT)) || isWhite(dir.getAbsolutePath())) {
                    continue;
                }
                callBack.onDirectoryChange(dir.getAbsolutePath(), SCAN_KIND_EASY);
                long size = sizeOf(dir);
                if (size > 0) {
                    report(new RubbishEntity(RubbishEntity.RUBBISH_TYPE_AD, null, null, size,
                            Collections.singletonList(dir.getAbsolutePath()), dir.getName(), true, null,
                            "Cached ad content", RubbishEntity.FILE_TYPE_NORMAL), false);
                }
            }
        }

        /**
         * One entity per file kind, apart for files in a cache folder (those are suggested).
         */
        private void scanApp(File root, String pkg) {
            Map<String, List<String>> groups = new HashMap<>();
            Map<String, Long> sizes = new HashMap<>();
            for (String base : new String[]{"Android/data", "Android/media"}) {
                File pkgDir = new File(new File(root, base), pkg);
                if (pkgDir.isDirectory()) {
                    collectFiles(pkgDir, false, groups, sizes);
                }
            }
            List<String> keys = new ArrayList<>(groups.keySet());
            Collections.sort(keys);
            boolean isInstalled = isInstalled(pkg);
            for (String key : keys) {
                if (canceled) return;
                boolean inCache = key.startsWith("cache:");
                int fileType = Integer.parseInt(key.substring(key.indexOf(':') + 1));
                report(new RubbishEntity(RubbishEntity.RUBBISH_TYPE_APP_FILE, pkg, labelOf(pkg), sizes.get(key),
                        groups.get(key), inCache ? "Cache" : "Files", inCache, null,
                        inCache ? "Cache files the app creates again when needed" : "Files received or saved by the app",
                        fileType), isInstalled);
            }
        }

        private void collectFiles(File dir, boolean inCache, Map<String, List<String>> groups, Map<String, Long> sizes) {
            if (canceled) return;
            callBack.onDirectoryChange(dir.getAbsolutePath(), SCAN_KIND_APP);
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    collectFiles(child, inCache || "cache".equalsIgnoreCase(child.getName()), groups, sizes);
                } else {
                    String key = (inCache ? "cache:" : "file:") + fileTypeOf(child.getName());
                    List<String> paths = groups.get(key);
                    if (paths == null) {
                        paths = new ArrayList<>();
                        groups.put(key, paths);
                        sizes.put(key, 0L);
                    }
                    paths.add(child.getAbsolutePath());
                    sizes.put(key, sizes.get(key) + child.length());
                }
            }
        }

        private void report(RubbishEntity entity, boolean isInstalled) {
            holder.add(entity, isInstalled);
            callBack.onRubbishFound(entity);
        }

        private boolean isWhite(String key) {
            return whiteSet.contains(key);
        }

        private boolean isInstalled(String pkg) {
            Boolean known = installed.get(pkg);
            if (known == null) {
                try {
                    mContext.getPackageManager().getPackageInfo(pkg, 0);
                    known = true;
                } catch (PackageManager.NameNotFoundException e) {
                    known = false;
                }
                installed.put(pkg, known);
            }
            return known;
        }

        private long sizeOf(File file) {
            if (canceled) return 0;
            if (!file.isDirectory()) {
                return file.length();
            }
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    total += sizeOf(child);
                }
            }
            return total;
        }
    }

    private String labelOf(String pkg) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = info.loadLabel(pm);
            return TextUtils.isEmpty(label) ? pkg : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }

    private static boolean looksLikePackage(String name) {
        return name.indexOf('.') > 0 && !name.startsWith(".");
    }

    private static int fileTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (IMAGE_EXT.contains(ext)) return RubbishEntity.FILE_TYPE_PIC;
        if (VIDEO_EXT.contains(ext)) return RubbishEntity.FILE_TYPE_VIDEO;
        if (AUDIO_EXT.contains(ext)) return RubbishEntity.FILE_TYPE_AUDIO;
        return RubbishEntity.FILE_TYPE_NORMAL;
    }
}
