// Stand-in for the cleaning SDK's cloud folder index (com.xiaomi.mecloud.CloudFileIndex), which
// labels folders from the SDK's downloaded index files. Plain stand-in: no index is ever
// downloaded, so no entry is found (the service then reports an empty label).
package com.xiaomi.mecloud;

public class CloudFileIndex {
    public static class Label {
        public String text;
    }

    public static class Info {
        public Label label;
    }

    public static class FileEntry {
        public Info info;
    }

    private String source;
    private String root;

    public void reset() {
        source = null;
        root = null;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public FileEntry[] findEntries(String path, boolean withParents, boolean withLabels, String indexPath) {
        return null;
    }
}
