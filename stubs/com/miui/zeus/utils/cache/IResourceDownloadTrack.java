// Stand-in for the zeus ad SDK's resource-download tracking interface (not on this machine): the
// members ResourceTrackWrapper forwards.
package com.miui.zeus.utils.cache;

import java.util.Map;

public interface IResourceDownloadTrack {
    void addTrackParams(Map<String, String> trackParams);

    void cacheHint();

    void downloadFailed(String error);

    void downloadSuccess();

    void endSession();

    void startSession();
}
