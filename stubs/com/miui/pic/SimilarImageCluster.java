// Stand-in for the similar-image clustering library, a native engine that can't be had here.
// Plain: its native code never loads, so the app's similar-image scan is skipped (the callers check
// isNativeCodeLoaded) while the burst and screenshot scans still run.
package com.miui.pic;

import com.miui.pic.data.ClusterImages;

public class SimilarImageCluster {

    public static boolean isNativeCodeLoaded() {
        return false;
    }

    public void extractSIFTFeature(String imagePath, String siftPath) {
        throw new UnsupportedOperationException("similar-image engine not available");
    }

    public void addImage(String path, String siftPath, long dateTakenSeconds) {
    }

    public Object[] cluster(int mode) {
        return new ClusterImages[0];
    }

    public void reset() {
    }
}
