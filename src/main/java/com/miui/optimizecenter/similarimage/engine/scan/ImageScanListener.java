/*
 * Callbacks for one scan run. onTargetScan delivers found images tagged by type, and
 * onTypedScanFinished marks a type done before onScanFinished ends the run.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.util.List;

/**
 * Receives the image scan's progress from ImageScanTaskManager, on the main thread. Image types:
 * 1 similar, 2 video covers, 3 screenshots among the camera images, 4 screenshots.
 */
public interface ImageScanListener {
    void onStartScan();

    void onTargetScan(int imageType, List<ImageModel> images);

    void onTypedScanFinished(int imageType);

    void onScanFinished();
}
