/*
 * Runs disk junk scans over the storage roots from getStoragePaths, using pairs of a path engine
 * (DeepCleanEngine) and a SAF engine (DeepCleanSAFEngine) held in ScanTaskBase fields. Every scan
 * method first configures one engine pair through prepareEngines, which sets white paths, root
 * paths and rule strings from the session's ScanConfig, and only then calls scanPath. doScan scans
 * each root from "/" plus /android/data, and doScanEx scans the extra paths under each root.
 * doScanAnData1 to 3 drain the shared pendingItems queue with the primary, ex or third engine pair
 * before a one-time final pass. The stopped flag is checked between paths, so a stop takes effect
 * once the current scanPath call returns.
 */
package pelmelix.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.DeepCleanSAFEngine;

public class DiskScanTask extends ScanTaskBase {
    // Appends the entries of set to paths; when relative is set, entries below a storage root are added without that root,
    // otherwise entries below /storage/emulated/ are left out.
    private String[] mergeWhitePaths(List roots, String[] paths, Set set, boolean relative) {
        // Example with roots ["/storage/emulated/0"] and set {"/storage/emulated/0/Download",
        // "/sdcard/a"}: relative mode yields "/Download" and drops "/sdcard/a" because no root
        // prefixes it, while absolute mode keeps only "/sdcard/a". A null or empty set returns
        // paths unchanged, even when paths is null.
        if (set != null && !set.isEmpty()) {
            Set hashSet;
            if (!relative) {
                hashSet = new HashSet();
                for (String path : (Set<String>) set) {
                    // Both sides are lowercased, so the prefix test ignores case.
                    if (!path.toLowerCase().startsWith("/storage/emulated/".toLowerCase())) {
                        hashSet.add(path);
                    }
                }
            } else {
                hashSet = new HashSet();
                if (!(roots == null || roots.isEmpty())) {
                    for (String root : (List<String>) roots) {
                        if (!TextUtils.isEmpty(root)) {
                            // A path that matches several roots adds one relative entry per root;
                            // the HashSet merges identical results.
                            for (String fullPath : (Set<String>) set) {
                                if (!TextUtils.isEmpty(fullPath) && fullPath.startsWith(root)) {
                                    String relativePath = fullPath.substring(root.length());
                                    if (!TextUtils.isEmpty(relativePath)) {
                                        hashSet.add(relativePath);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no configured white paths, the result holds only the entries derived from the
            // set, which may be an empty array.
            if (paths == null || paths.length == 0) {
                return (String[]) hashSet.toArray(new String[0]);
            }
            // New entries are appended after the configured ones; duplicates between the two
            // groups are not removed.
            String[] copyOf = Arrays.copyOf(paths, paths.length + hashSet.size());
            int length = paths.length;
            for (String str : (Set<String>) hashSet) {
                copyOf[length] = str;
                length++;
            }
            return copyOf;
        }
        return paths;
    }

    // Runs only once per task: scans all storage roots with the SD engine.
    private void lastScanSd(String tag, ScanSession scanSession, DeepCleanEngine deepCleanEngine) {
        // getAndSet marks the pass done before the null checks, so a call with a null session or
        // engine still uses up the pass.
        if (!this.sdDone.getAndSet(true) && scanSession != null && deepCleanEngine != null) {
            long currentTimeMillis = System.currentTimeMillis();
            List roots = getStoragePaths();
            if (roots != null && !roots.isEmpty()) {
                // This pass replaces the white paths that prepareEngines gave the engine with the
                // root-relative form.
                String[] whitePaths = mergeWhitePaths(roots, scanSession.getConfig().getWhitePaths(), pathSet, true);
                if (whitePaths != null) {
                    deepCleanEngine.setWhitePaths(whitePaths);
                }
                for (String root : (List<String>) roots) {
                    if (!this.stopped) {
                        deepCleanEngine.scanPath(root, "/", this.scanCallback);
                    }
                }
                ScanLogger.info("ScanTime", "ScanDisk doLastScanSD " + tag + " costTime = " + (System.currentTimeMillis() - currentTimeMillis) + ", storageSize = " + roots.size());
            }
        }
    }

    // Runs only once per task: scans /android/data with the SAF engine.
    private void lastScanSaf(String tag, ScanSession scanSession, DeepCleanSAFEngine deepCleanSAFEngine) {
        if (!this.safDone.getAndSet(true) && scanSession != null && deepCleanSAFEngine != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // The absolute form is used, so white-path entries under /storage/emulated/ are left
            // out for the SAF pass. This pass is not gated on ScanFlags.safScanEnabled or stopped.
            String[] whitePaths = mergeWhitePaths(getStoragePaths(), scanSession.getConfig().getWhitePaths(), pathSet, false);
            if (whitePaths != null) {
                deepCleanSAFEngine.setWhitePaths(whitePaths);
            }
            deepCleanSAFEngine.scanPath("", "/android/data");
            ScanLogger.info("ScanTime", "ScanDisk doLastScanSaf " + tag + " costTime = " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    private void drainQueue(String tag, ScanSession session, DeepCleanEngine sdEngine, DeepCleanSAFEngine safEngine) {
        if (session != null) {
            // The queue is read until it is empty or until stopped is set; poll can still return
            // null, and the check below skips that case.
            while (!this.pendingItems.isEmpty() && !this.stopped) {
                ScanPathItem scanPathItem = (ScanPathItem) this.pendingItems.poll();
                if (scanPathItem != null && !TextUtils.isEmpty(scanPathItem.path)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Items without a root are handled by the SAF engine
                    if (TextUtils.isEmpty(scanPathItem.root)) {
                        if (safEngine != null) {
                            safEngine.scanPath(scanPathItem.root, scanPathItem.path);
                        }
                    } else if (sdEngine != null) {
                        sdEngine.scanPath(scanPathItem.root, scanPathItem.path, this.scanCallback);
                    }
                    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                    // Only paths that take more than 1000 ms are logged, with root and path
                    // joined.
                    if (currentTimeMillis2 > 1000) {
                        ScanLogger.warn("ScanTime", (Object) new StringBuilder("ScanDisk " + tag + " costTime = ").append(currentTimeMillis2).append(", scanPath = ").append(scanPathItem.root).append(scanPathItem.path).toString());
                    }
                }
            }
            // Because sdDone and safDone belong to the task, each final pass is run only by the
            // first of doScanAnData1 to 3 to get here, using its own engines.
            if (sdEngine != null) {
                lastScanSd(tag, session, sdEngine);
            }
            if (safEngine != null) {
                lastScanSaf(tag, session, safEngine);
            }
        }
    }

    /**
     * The listener and the pending list go to ScanTaskBase; pendingItems is the queue that
     * drainQueue later polls.
     */
    public DiskScanTask(ScanListener scanListener, ArrayList pendingItems, int i) {
        super(scanListener, pendingItems, 1, i);
    }

    @Override
    protected boolean checkEnvironment() {
        // Without a session nothing is recorded; a session that exists but is not ready gets
        // result code -2.
        if (this.session == null) {
            return false;
        }
        if (this.session.isReady()) {
            return true;
        }
        this.session.setResultCode(-2);
        return false;
    }

    /**
     * Returns false without touching the session when both engines are null, and sets result code
     * -2 when the config has no root paths. scanSession must be non-null whenever an engine is
     * given, because its config is read unconditionally.
     */
    private boolean prepareEngines(List list, ScanSession scanSession, DeepCleanEngine deepCleanEngine, DeepCleanSAFEngine deepCleanSAFEngine, Set set) {
        if (deepCleanEngine == null && deepCleanSAFEngine == null) {
            return false;
        }
        ScanConfig config = scanSession.getConfig();
        // White paths are applied before the root-path check, so the engines keep them even when
        // this method then returns false.
        String[] whitePaths = mergeWhitePaths(list, config.getWhitePaths(), set, false);
        if (!(deepCleanEngine == null || whitePaths == null)) {
            deepCleanEngine.setWhitePaths(whitePaths);
        }
        if (!(deepCleanSAFEngine == null || whitePaths == null)) {
            deepCleanSAFEngine.setWhitePaths(whitePaths);
        }
        String[] rootPaths = config.getRootPaths();
        if (rootPaths == null || rootPaths.length == 0) {
            scanSession.setResultCode(-2);
            return false;
        }
        if (deepCleanEngine != null) {
            deepCleanEngine.setRootPaths(rootPaths);
        }
        if (deepCleanSAFEngine != null) {
            deepCleanSAFEngine.setRootPaths(rootPaths);
        }
        List comRubRules = config.getComRubRules();
        if (comRubRules != null) {
            int size = comRubRules.size();
            // Each RuleItem becomes one string written by RuleItem.appendTo. The builder is reset
            // for each item so strings do not pile up; for example, three rules give a
            // three-element array in list order.
            String[] rules = new String[size];
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            while (i < size) {
                stringBuilder.setLength(0);
                RuleItem.appendTo(stringBuilder, (RuleItem) comRubRules.get(i));
                rules[i] = stringBuilder.toString();
                i++;
            }
            if (deepCleanEngine != null) {
                deepCleanEngine.setComRubRule(rules);
            }
            if (deepCleanSAFEngine != null) {
                deepCleanSAFEngine.setComRubRule(rules);
            }
        }
        List otherFilterRules = config.getOtherFilterRules();
        // A null rule list leaves that engine setting unchanged, while an empty list sets an empty
        // array.
        if (otherFilterRules != null) {
            int size2 = otherFilterRules.size();
            String[] filters = new String[size2];
            StringBuilder stringBuilder2 = new StringBuilder();
            int i2 = 0;
            while (i2 < size2) {
                stringBuilder2.setLength(0);
                RuleItem.appendTo(stringBuilder2, (RuleItem) otherFilterRules.get(i2));
                filters[i2] = stringBuilder2.toString();
                i2++;
            }
            if (deepCleanEngine != null) {
                deepCleanEngine.setOtherFilterRule(filters);
            }
            if (deepCleanSAFEngine != null) {
                deepCleanSAFEngine.setOtherFilterRule(filters);
            }
        }
        return true;
    }

    @Override
    protected boolean doScan() {
        if (this.session == null) {
            return false;
        }
        // A null or empty root list records result code -3. A failing prepareEngines returns false
        // with whatever code it set.
        List roots = getStoragePaths();
        if (roots != null) {
            if (!roots.isEmpty()) {
                // Passing extraPaths here adds the extra paths outside /storage/emulated/ to the
                // white paths of the main scan, while doScanEx scans them with the ex engines.
                if (prepareEngines(roots, this.session, this.sdEngine, this.safEngine, this.extraPaths)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    for (String kill : (List<String>) roots) {
                        if (!this.stopped) {
                            this.sdEngine.scanPath(kill, "/", this.scanCallback);
                        }
                    }
                    // The SAF pass runs only when ScanFlags.safScanEnabled is set and no stop was
                    // requested during the root loop.
                    if (!(this.safEngine == null || this.stopped || !ScanFlags.safScanEnabled)) {
                        this.safEngine.scanPath("", "/android/data");
                    }
                    ScanLogger.info("ScanTime", "ScanDisk doScan costTime = " + (System.currentTimeMillis() - currentTimeMillis));
                    return true;
                }
                return false;
            }
        }
        this.session.setResultCode(-3);
        return false;
    }

    @Override
    protected boolean doScanEx() {
        if (this.session == null) {
            return false;
        }
        List roots = getStoragePaths();
        if (roots != null && !roots.isEmpty()) {
            // No extra set is merged, so the ex engines get only the configured white paths.
            if (prepareEngines(roots, this.session, this.exSdEngine, this.exSafEngine, null)) {
                long currentTimeMillis = System.currentTimeMillis();
                if (!(this.extraPaths == null || this.extraPaths.isEmpty())) {
                    // Every extra path is scanned under every root and then once through SAF with
                    // an empty root. For example, two extra paths and two roots make four
                    // path-engine calls and up to two SAF calls.
                    for (String extraPath : (Set<String>) this.extraPaths) {
                        for (String root : (List<String>) roots) {
                            if (!(this.exSdEngine == null || this.stopped)) {
                                this.exSdEngine.scanPath(root, extraPath, this.scanCallback);
                            }
                        }
                        if (!(this.exSafEngine == null || this.stopped || !ScanFlags.safScanEnabled)) {
                            this.exSafEngine.scanPath("", extraPath);
                        }
                    }
                }
                ScanLogger.info("ScanTime", "ScanDisk doScanEx costTime = " + (System.currentTimeMillis() - currentTimeMillis));
                return true;
            }
            return false;
        }
        this.session.setResultCode(-3);
        return false;
    }

    @Override
    protected boolean doScanAnData1(List list) {
        // The list argument is used only to build white paths in prepareEngines; the paths to scan
        // come from pendingItems.
        if (!prepareEngines(list, this.session, this.sdEngine, this.safEngine, null)) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        drainQueue("AnData1", this.session, this.sdEngine, this.safEngine);
        ScanLogger.info("ScanTime", "ScanDisk doScanAnData1 costTime = " + (System.currentTimeMillis() - currentTimeMillis));
        return true;
    }

    @Override
    protected boolean doScanAnData2(List list) {
        if (!prepareEngines(list, this.session, this.exSdEngine, this.exSafEngine, null)) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        drainQueue("AnData2", this.session, this.exSdEngine, this.exSafEngine);
        ScanLogger.info("ScanTime", "ScanDisk doScanAnData2 costTime = " + (System.currentTimeMillis() - currentTimeMillis));
        return true;
    }

    @Override
    protected boolean doScanAnData3(List list) {
        if (!prepareEngines(list, this.session, this.thirdSdEngine, this.thirdSafEngine, null)) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        drainQueue("AnData3", this.session, this.thirdSdEngine, this.thirdSafEngine);
        ScanLogger.info("ScanTime", "ScanDisk doScanAnData3 costTime = " + (System.currentTimeMillis() - currentTimeMillis));
        return true;
    }

    @Override
    protected void notifyState() {
        // Reports 1 when the session is complete and 0 otherwise; nothing is reported without a
        // session or listener.
        if (this.session != null && this.listener != null) {
            if (this.session.isCompleted()) {
                this.listener.onStateChanged(1);
            } else {
                this.listener.onStateChanged(0);
            }
        }
    }
}
