// Stand-in for a constant of the ad SDK's Pangle adapter, which is not on this machine.
package com.xiaomi.mobileads.pangle;

public final class PangleDislikeTag {
    /** Tag that marks the dislike view handed to Pangle. */
    public static final Object PANGLE_DISLIKE_TAG = new Object();

    private PangleDislikeTag() {
    }
}
