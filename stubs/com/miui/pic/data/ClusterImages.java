// Stand-in for the similar-image clustering library (native, not available here): one cluster of
// images. Own code, written from the callers.
package com.miui.pic.data;

public class ClusterImages {
    /** 0 similar or burst, 1 badly exposed, 2 featureless. */
    public int imageType;
    public String[] paths = new String[0];
}
