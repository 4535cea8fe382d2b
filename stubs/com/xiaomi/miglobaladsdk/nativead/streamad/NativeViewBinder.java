// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad view binder), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.streamad;

public class NativeViewBinder {
    public final int layoutId;
    public final int parentId;
    public final int titleId;
    public final int summaryId;
    public final int mediaId;
    public final int iconId;
    public final int callToActionId;
    public final int dislikeId;
    public final int adChoicesContainerId;
    public final int ydAdContainer;

    private NativeViewBinder(Builder b) {
        layoutId = b.layoutId;
        parentId = b.parentId;
        titleId = b.titleId;
        summaryId = b.summaryId;
        mediaId = b.mediaId;
        iconId = b.iconId;
        callToActionId = b.callToActionId;
        dislikeId = b.dislikeId;
        adChoicesContainerId = b.adChoicesContainerId;
        ydAdContainer = b.ydAdContainer;
    }

    public static class Builder {
        private final int layoutId;
        private int parentId;
        private int titleId;
        private int summaryId;
        private int mediaId;
        private int iconId;
        private int callToActionId;
        private int dislikeId;
        private int adChoicesContainerId;
        private int ydAdContainer;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder parentId(int id) {
            parentId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder summaryId(int id) {
            summaryId = id;
            return this;
        }

        public Builder mediaId(int id) {
            mediaId = id;
            return this;
        }

        public Builder iconId(int id) {
            iconId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder dislikeId(int id) {
            dislikeId = id;
            return this;
        }

        public Builder adChoicesContainerId(int id) {
            adChoicesContainerId = id;
            return this;
        }

        public Builder ydAdContainer(int id) {
            ydAdContainer = id;
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
