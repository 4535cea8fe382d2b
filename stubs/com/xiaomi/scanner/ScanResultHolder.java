// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): collects what one
// scan found.
package com.xiaomi.scanner;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHolder {
    private final List<ScanItem> items = new ArrayList<>();
    private long totalSize;

    public synchronized void add(ScanItem item) {
        items.add(item);
        totalSize += item.size;
    }

    public synchronized List<ScanItem> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }
}
