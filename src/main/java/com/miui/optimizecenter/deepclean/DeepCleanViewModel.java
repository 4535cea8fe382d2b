/*
 * Holds deep-clean scan state for the activity and gathers scan results into LiveData. startScan2
 * resets all state, chooses the pending types from the device mode and loads storage totals on an
 * IO thread; no scan starts there. cleanSelected then runs either a full scan or a rescan of the
 * type the user picked. ScanResultHandler deduplicates and sums per-type results, posts row and
 * head updates, and passes totals to the UselessManager when the task completes. Subclasses supply
 * the type lists, the image scan and the single-type scans.
 */
package com.miui.optimizecenter.deepclean;

import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.bean.DeepCleanGroupBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanHeadBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import app.cleanup.BackgroundTaskRunner;
import app.util.ConfigUtils;
import app.util.DataSettingsHelper;

abstract class DeepCleanViewModel extends ViewModel {

    /**
     * These fields are not final because resetState swaps in new objects; observers must attach
     * after startScan2.
     */
    protected MutableLiveData scanStartedData = new MutableLiveData();
    protected MutableLiveData scanStatusData = new MutableLiveData();
    protected MutableLiveData itemData = new MutableLiveData();
    protected MutableLiveData headData = new MutableLiveData();

    /**
     * One head object, mutated and posted both by the storage loader and by onTypeFinished, so the
     * observer sees the latest total, free and rubbish values together.
     */
    protected final DeepCleanHeadBean headBean = new DeepCleanHeadBean();
    protected final int deviceMode = ConfigUtils.getDeviceMode();

    /**
     * Id of the combined ScanManager task; -1 until cleanSelected starts one, and each start
     * overwrites it.
     */
    protected int scanId = -1;

    protected int secondScanId = -1;
    private final UselessManager cleanerManager = UselessManager.forContext(Application.getInstance());
    /**
     * The row the user tapped; null means the next cleanSelected runs a full scan.
     */
    protected DeepCleanType selectedType = null;
    protected final ScanResultHandler scanCallback = new ScanResultHandler();

    /**
     * pendingTypes feeds the combined task; availableTypes is filled by the subclass's
     * getOptionalTypes and checked by scanSingleType.
     */
    protected final List pendingTypes = new ArrayList();
    protected final List availableTypes = new ArrayList();

    /**
     * This also empties availableTypes, so getOptionalTypes, called through buildCleanList, must
     * follow startScan2.
     */
    private void resetState() {
        this.selectedType = null;
        this.pendingTypes.clear();
        this.availableTypes.clear();
        this.scanStartedData = new MutableLiveData();
        this.scanStatusData = new MutableLiveData();
        this.itemData = new MutableLiveData();
        this.headData = new MutableLiveData();
    }

    /**
     * Runs on an IO thread, hence postValue. In device mode 3 without DataSettingsHelper support
     * it measures only the data directory path; otherwise it uses the app-wide storage info.
     */
    private void loadStorageInfo() {
        DataSettingsHelper.StorageInfo storageData;
        if (ConfigUtils.getDeviceMode() == 3 && !DataSettingsHelper.isSupported()) {
            storageData = DataSettingsHelper.getPathStorageInfo(Environment.getDataDirectory().getPath());
        } else {
            storageData = DataSettingsHelper.getStorageInfo(Application.getInstance());
        }
        this.headBean.setTotal(storageData.total);
        this.headBean.setFree(storageData.free);
        this.headData.postValue(this.headBean);
    }

    private void scheduleStorageLoad() {
        BackgroundTaskRunner.getSharedInstance().postIo(() -> loadStorageInfo());
    }

    public abstract void scanSingleType(DeepCleanType deepCleanType);

    protected abstract void scanImages();

    public abstract List getDefaultTypes();

    public abstract List getOptionalTypes();

    public LiveData getItemLiveData() {
        return this.itemData;
    }

    /**
     * Builds a fresh head placeholder, a group header with 0L and the default rows. Only when the
     * optional list is non-empty does it add a group header with -1L and the optional rows.
     */
    public List buildCleanList() {
        List retList = new ArrayList();
        retList.add(new DeepCleanHeadBean());
        retList.add(new DeepCleanGroupBean(0L));
        retList.addAll(DeepCleanItemBean.getDeepCleanList(getDefaultTypes()));
        List optionalList = DeepCleanItemBean.getDeepCleanList(getOptionalTypes());
        if (!optionalList.isEmpty()) {
            retList.add(new DeepCleanGroupBean(-1L));
            retList.addAll(optionalList);
        }
        return retList;
    }

    public LiveData getStatusLiveData() {
        return this.scanStatusData;
    }

    public LiveData getScanStartedLiveData() {
        return this.scanStartedData;
    }

    public LiveData getHeadLiveData() {
        return this.headData;
    }

    /**
     * In device mode 3 the pending set is only APP_DATA and INSTALLED_APP when DataSettingsHelper
     * is unsupported, otherwise the defaults. In that mode scanStartedData becomes true so the
     * activity shows its notice. Other modes take the defaults silently.
     */
    public void startScan2(String location) {
        resetState();
        if (this.deviceMode == 3) {
            if (!DataSettingsHelper.isSupported()) {
                this.pendingTypes.addAll(Arrays.asList(new DeepCleanType[]{DeepCleanType.APP_DATA, DeepCleanType.INSTALLED_APP}));
            } else {
                this.pendingTypes.addAll(getDefaultTypes());
            }
            this.scanStartedData.setValue(true);
        } else {
            this.pendingTypes.addAll(getDefaultTypes());
        }
        scheduleStorageLoad();
        CleanMasterStatHelper.DeepClean.recordChannel(location);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i("DeepCleanViewModel", "onCleared()");
        ScanManager.getInstance(Application.getInstance()).cancelTask(this.scanId);
        ScanManager.getInstance(Application.getInstance()).cancelTask(this.secondScanId);
    }

    /**
     * Empty hook, called when DFC is among the types that cleanSelected processes.
     */
    protected void onDfcScan() {
    }

    public void setSelectedType(DeepCleanType deepCleanType) {
        this.selectedType = deepCleanType;
    }

    public void cleanSelected() {
        List cleanTypes = new ArrayList();
        // Clears the selected type's totals, or all totals when nothing is selected, so other rows
        // keep theirs.
        this.scanCallback.resetType(this.selectedType);
        this.cleanerManager.reset();
        // Full scan: scanSingleType gets the first optional type. On non-global builds it is
        // preceded by an IMAGE request unless that first type is IMAGE. All pending types go to
        // the combined task.
        if (this.selectedType == null) {
            if (this.availableTypes.size() > 0) {
                DeepCleanType firstType = (DeepCleanType) this.availableTypes.get(0);
                if (!Build.IS_GLOBAL_BUILD && !DeepCleanType.IMAGE.equals(firstType)) {
                    scanSingleType(DeepCleanType.IMAGE);
                }
                scanSingleType(firstType);
            }
            cleanTypes.addAll(this.pendingTypes);
        } else {
            // Rescan: reloads storage and shows the row at zero at once. An optional type goes
            // through scanSingleType; any other type becomes the only type of the combined task.
            // Clearing selectedType makes the next call a full scan.
            scheduleStorageLoad();
            this.itemData.setValue(new DeepCleanItemBean(this.selectedType, 0, 0L));
            if (this.availableTypes.contains(this.selectedType)) {
                scanSingleType(this.selectedType);
            } else {
                cleanTypes.add(this.selectedType);
            }
            this.selectedType = null;
        }
        // The combined task starts whenever cleanTypes is non-empty, even if it holds only IMAGE
        // or DFC, which add no range and take their own paths.
        if (cleanTypes.size() != 0) {
            ScanRangeSet scanRanges = new ScanRangeSet();
            Iterator<DeepCleanType> it = cleanTypes.iterator();
            while (it.hasNext()) {
                DeepCleanType ctype = it.next();
                Log.i("DeepCleanViewModel", "add clean type :" + ctype);
                switch (ctype) {
                    case APK:
                        scanRanges.addRange(16, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case LARGE_FILE:
                        // LARGE_FILE requests two ranges, one of them the same range that APP_DATA
                        // requests.
                        scanRanges.addRange(2048, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        scanRanges.addRange(128, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case VIDEO:
                        scanRanges.addRange(256, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case APP_DATA:
                        scanRanges.addRange(2048, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case INSTALLED_APP:
                        scanRanges.addRange(512, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED);
                        break;
                    case IMAGE:
                        scanImages();
                        break;
                    case DFC:
                        onDfcScan();
                        break;
                }
            }
            this.scanId = ScanManager.getInstance(Application.getInstance()).startTask(scanRanges, this.scanCallback);
        }
    }

    /**
     * Static accessor that the inner handler uses to reach the private manager.
     */
    static UselessManager getCleanerManager(DeepCleanViewModel deepCleanViewModel) {
        return deepCleanViewModel.cleanerManager;
    }

    /**
     * Receives callbacks from both the combined and the single-type tasks. Dedup sets make a large
     * file reported twice count once, and an app-data package count once however many items it has.
     */
    private class ScanResultHandler extends UselessScanner {
        HashMap countByType;
        HashMap sizeByType;
        private final Set seenFiles;
        private final Set seenPackages;

        private ScanResultHandler() {
            this.sizeByType = new HashMap();
            this.countByType = new HashMap();
            this.seenFiles = new HashSet();
            this.seenPackages = new HashSet();
        }

        @Override
        public void onScanStarted() {
            super.onScanStarted();
            Log.d("DeepCleanViewModel", "startScan ");
        }

        @Override
        public void onScanComplete() {
            super.onScanComplete();
            DeepCleanViewModel.this.scanStatusData.setValue(DeepCleanType.ALL);
            // The arrays are parallel: each size pairs with the type at the same index, and a type
            // with no items sends 0.
            getCleanerManager(DeepCleanViewModel.this).updateSizes(new DeepCleanType[]{DeepCleanType.APP_DATA, DeepCleanType.INSTALLED_APP, DeepCleanType.LARGE_FILE, DeepCleanType.VIDEO, DeepCleanType.APK}, new long[]{getSize(DeepCleanType.APP_DATA), getSize(DeepCleanType.INSTALLED_APP), getSize(DeepCleanType.LARGE_FILE), getSize(DeepCleanType.VIDEO), getSize(DeepCleanType.APK)});
        }

        @Override
        public void onScanCanceled() {
            // Also reports ALL, but skips the superclass call and sends no sizes to the manager.
            DeepCleanViewModel.this.scanStatusData.setValue(DeepCleanType.ALL);
        }

        @Override
        public void onItemFound(DeepCleanType type, String appInfo, BaseAppUselessModel extra) {
            if (type == DeepCleanType.LARGE_FILE) {
                // Keyed by the appInfo string; a repeat returns before any size, count or manager
                // update.
                if (this.seenFiles.contains(appInfo)) {
                    return;
                }
                this.seenFiles.add(appInfo);
            }
            // APP_DATA items without a model are dropped; the rest add their size, but only the
            // first item of a package adds to the count (of apps).
            boolean newPackage = true;
            if (type == DeepCleanType.APP_DATA) {
                if (extra == null) {
                    return;
                }
                newPackage = this.seenPackages.add(extra.getPackageName());
            }
            // Every type reaching here needs a non-null extra, since its size is read without a
            // check. For APP_DATA items A 10, A 5 and B 20, the posted sizes are 10, 15, 35 and
            // the counts 1, 1, 2.
            Long size = (Long) this.sizeByType.get(type);
            if (size == null) {
                size = Long.valueOf(extra.getSize());
            } else {
                size = Long.valueOf(size.longValue() + extra.getSize());
            }
            this.sizeByType.put(type, size);
            Integer count = (Integer) this.countByType.get(type);
            if (count == null) {
                count = 1;
            } else if (newPackage) {
                count = count + 1;
            }
            this.countByType.put(type, count);
            DeepCleanViewModel.this.itemData.setValue(new DeepCleanItemBean(type, count, size.longValue()));
            getCleanerManager(DeepCleanViewModel.this).recordModel(type, extra);
        }

        @Override
        public void onTypeFinished(DeepCleanType type) {
            Log.d("DeepCleanViewModel", "onTypeScanFinished " + type);
            // Chains follow-up scans: a finished WhatsApp scan starts Facebook, and a finished
            // WeChat scan reports WECHAT_CHAT and then starts QQ. setValue dispatches at once, so
            // both statuses reach the observer in order.
            if (type == DeepCleanType.WHAT_APP) {
                DeepCleanViewModel.this.scanSingleType(DeepCleanType.FACEBOOK);
            } else if (type == DeepCleanType.WECHAT) {
                DeepCleanViewModel.this.scanStatusData.setValue(DeepCleanType.WECHAT_CHAT);
                DeepCleanViewModel.this.scanSingleType(DeepCleanType.QQ);
            }
            DeepCleanViewModel.this.scanStatusData.setValue(type);
            // Rubbish is the sum over every type seen so far, not just this one: APK 100 plus
            // VIDEO 300 gives 400. postValue may merge rapid updates, and each update posts the
            // same head object.
            long rubbish = 0;
            for (Map.Entry<DeepCleanType, Long> entry : (Set<Map.Entry<DeepCleanType, Long>>) this.sizeByType.entrySet()) {
                rubbish += entry.getValue().longValue();
            }
            DeepCleanViewModel.this.headBean.setRubbishSize(rubbish);
            DeepCleanViewModel.this.headData.postValue(DeepCleanViewModel.this.headBean);
        }

        @Override
        public void onTypeScanStarted(int type) {
            super.onTypeScanStarted(type);
            Log.d("DeepCleanViewModel", "onTypeScanStarted " + type);
        }

        /**
         * null clears everything; a specific type drops only its own totals and the dedup set it
         * uses. Both paths end with the superclass reset.
         */
        public void resetType(DeepCleanType type) {
            if (type == null) {
                this.countByType.clear();
                this.sizeByType.clear();
                this.seenFiles.clear();
                this.seenPackages.clear();
            } else {
                this.countByType.remove(type);
                this.sizeByType.remove(type);
                if (type == DeepCleanType.LARGE_FILE) {
                    this.seenFiles.clear();
                } else if (type == DeepCleanType.APP_DATA) {
                    this.seenPackages.clear();
                }
            }
            reset();
        }

        /**
         * Returns 0 for a type that has reported no items.
         */
        private long getSize(DeepCleanType type) {
            Long size = (Long) this.sizeByType.get(type);
            if (size == null) {
                return 0;
            }
            return size.longValue();
        }
    }
}
