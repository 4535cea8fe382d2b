package com.xiaomi.sdk;

// Folder-label query: start (count), each path (return true to stop), its label, the end.
interface IQueryInfoCallback {
    void onStartQuery(int count);
    boolean onQueryItem(String path, int index);
    void onQueryItemEnd(String path, String label);
    void onQueryFinish();
}
