/*
 * Callback contract for image cleaning; ImageGridActivity collects the per-item calls and acts
 * only on onCleanFinished.
 */
package com.miui.optimizecenter.similarimage.engine.clean;

import com.miui.optimizecenter.similarimage.data.ImageModel;

/**
 * Progress of an ImageCleanTask: started, each image deleted, finished.
 */
public interface ImageCleanListener {
    void onCleanStart();

    void onItemCleaned(ImageModel imageModel);

    void onCleanFinished();
}
