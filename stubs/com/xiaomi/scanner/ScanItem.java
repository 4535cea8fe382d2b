// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): one junk item found.
package com.xiaomi.scanner;

public class ScanItem {
    public final String pkgName;
    public final String name;
    public final String path;
    public final long size;
    public final boolean advisedDelete;

    public ScanItem(String pkgName, String name, String path, long size, boolean advisedDelete) {
        this.pkgName = pkgName;
        this.name = name;
        this.path = path;
        this.size = size;
        this.advisedDelete = advisedDelete;
    }
}
