/*
 * Null-tolerant decorator over IResourceDownloadTrack: each callback is forwarded only when a
 * wrapped tracker is present, so callers never need their own null checks. The factory returns an
 * existing wrapper as-is instead of wrapping it twice, and turns a null tracker into a wrapper
 * whose calls do nothing.
 */
package com.miui.zeus.utils.cache;

import java.util.Map;

public class ResourceTrackWrapper implements IResourceDownloadTrack {

    /**
     * Package-private and may be null; every forwarding method checks it before use.
     */
    IResourceDownloadTrack mTrack;

    private ResourceTrackWrapper(IResourceDownloadTrack track) {
        mTrack = track;
    }

    public static IResourceDownloadTrack getResourceTrackWrapper(IResourceDownloadTrack track) {
        if (track != null && (track instanceof ResourceTrackWrapper)) {
            return track;
        }
        return new ResourceTrackWrapper(track);
    }

    @Override
    public void addTrackParams(Map<String, String> trackParams) {
        if (mTrack != null) {
            mTrack.addTrackParams(trackParams);
        }
    }

    @Override
    public void cacheHint() {
        if (mTrack != null) {
            mTrack.cacheHint();
        }
    }

    @Override
    public void downloadFailed(String error) {
        if (mTrack != null) {
            mTrack.downloadFailed(error);
        }
    }

    @Override
    public void downloadSuccess() {
        if (mTrack != null) {
            mTrack.downloadSuccess();
        }
    }

    @Override
    public void endSession() {
        if (mTrack != null) {
            mTrack.endSession();
        }
    }

    @Override
    public void startSession() {
        if (mTrack != null) {
            mTrack.startSession();
        }
    }
}
