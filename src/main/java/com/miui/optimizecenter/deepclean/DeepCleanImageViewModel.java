/*
 * Concrete deep-clean view model: six fixed types, plus WhatsApp and Facebook rows when those apps
 * are installed. Images are scanned by ImageScanTaskManager through an ImageScanCounter. The
 * counter turns batches into running IMAGE totals on itemData and marks IMAGE done on
 * scanStatusData. The messenger types run as separate ScanManager tasks whose id goes into
 * secondScanId. onCleared cancels the image scan and unregisters the listener after the base class
 * cancels its own tasks.
 */
package com.miui.optimizecenter.deepclean;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.Arrays;
import java.util.List;

import appclean.AppCleanPaths;
import app.scan.ScanManager;
import app.scan.ScanRangeSet;
import util.AppInstallUtils;

public class DeepCleanImageViewModel extends DeepCleanViewModel {
    /**
     * Kept so onCleared can cancel the image scan; -1 until an image scan starts.
     */
    private int scanId2 = -1;
    private final ImageScanListener imageListener;

    public DeepCleanImageViewModel() {
        this.imageListener = new ImageScanCounter();
    }

    @Override // com.miui.optimizecenter.deepclean.DeepCleanViewModel
    protected void scanImages() {
        // The listener is registered before startScan, so it sees the scan from its start.
        ImageScanTaskManager.getInstance(Application.getInstance()).registerImageScanListener(this.imageListener);
        SimilarImageDataManager.getInstance().reset();
        this.scanId2 = ImageScanTaskManager.getInstance(Application.getInstance()).startScan();
    }

    @Override // com.miui.optimizecenter.deepclean.DeepCleanViewModel
    public List getDefaultTypes() {
        return Arrays.asList(DeepCleanType.APK, DeepCleanType.VIDEO, DeepCleanType.INSTALLED_APP, DeepCleanType.APP_DATA, DeepCleanType.LARGE_FILE, DeepCleanType.IMAGE);
    }

    /**
     * Rebuilds availableTypes in place and returns that same list, so scanSingleType accepts only
     * the types present at the last call. The order is WhatsApp then Facebook, and a full
     * cleanSelected starts with the first.
     */
    @Override // com.miui.optimizecenter.deepclean.DeepCleanViewModel
    public List getOptionalTypes() {
        this.availableTypes.clear();
        Application application = Application.getInstance();
        if (AppInstallUtils.isInstalled(application, AppCleanPaths.whatsAppPackage)) {
            this.availableTypes.add(DeepCleanType.WHAT_APP);
        }
        if (AppInstallUtils.isInstalled(application, AppCleanPaths.facebookPackage)) {
            this.availableTypes.add(DeepCleanType.FACEBOOK);
        }
        return this.availableTypes;
    }

    @Override // com.miui.optimizecenter.deepclean.DeepCleanViewModel
    protected void onCleared() {
        super.onCleared();
        ImageScanTaskManager.getInstance(Application.getInstance()).cancelScan(this.scanId2);
        ImageScanTaskManager.getInstance(Application.getInstance()).unRegisterImageScanListener(this.imageListener);
    }

    @Override // com.miui.optimizecenter.deepclean.DeepCleanViewModel
    public void scanSingleType(DeepCleanType deepCleanType) {
        if (this.availableTypes.contains(deepCleanType)) {
            int scanType = -1;
            if (deepCleanType == DeepCleanType.WHAT_APP) {
                scanType = 32768;
            } else if (deepCleanType == DeepCleanType.FACEBOOK) {
                scanType = 65536;
            }
            if (scanType != -1) {
                this.secondScanId = ScanManager.getInstance(Application.getInstance()).startTask(new ScanRangeSet().addRange(scanType, ScanRangeSet.ScanRange.SCAN_RANGE_ADVANCED), this.scanCallback);
            }
        }
    }

    /**
     * Running totals for one image scan, reset by onStartScan. Its callbacks call setValue, so
     * they must arrive on the main thread.
     */
    private class ImageScanCounter implements ImageScanListener {
        private int imageCount;
        private long imageSize;

        private ImageScanCounter() {
        }

        @Override // com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener
        public void onTypedScanFinished(int type) {
        }

        @Override // com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener
        public void onStartScan() {
            this.imageCount = 0;
            this.imageSize = 0;
        }

        @Override // com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener
        public void onTargetScan(int type, List images) {
            // Each batch adds its count and summed sizes, then posts the cumulative totals. For
            // example, batches of 3 and 2 one-MB images post (3, 3 MB), then (5, 5 MB). A null
            // batch reposts the current totals.
            if (images != null) {
                this.imageCount += images.size();
                for (ImageModel model : (List<ImageModel>) images) {
                    this.imageSize += model.getSize();
                }
            }
            DeepCleanImageViewModel.this.itemData.setValue(new DeepCleanItemBean(DeepCleanType.IMAGE, this.imageCount, this.imageSize));
        }

        @Override // com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener
        public void onScanFinished() {
            // Reports IMAGE as finished on the same stream the combined task uses.
            DeepCleanImageViewModel.this.scanStatusData.setValue(DeepCleanType.IMAGE);
        }
    }
}
