// Stand-in for the cleaning SDK's holder of its cloud folder index
// (com.xiaomi.mecloud.CloudIndexHolder); see CloudFileIndex.
package com.xiaomi.mecloud;

public enum CloudIndexHolder {
    instance;

    private final CloudFileIndex index = new CloudFileIndex();

    public CloudFileIndex getIndex() {
        return index;
    }
}
