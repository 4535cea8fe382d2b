// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner): fixed system junk is
// what the file system's checker leaves in LOST.DIR at the top of shared storage.
package com.xiaomi.scanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SysFixedFileScanner extends BaseScanner {
    @Override
    protected List<File> collectTargets() {
        File[] files = new File(storageRoot(), "LOST.DIR").listFiles();
        return files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
    }

    @Override
    protected ScanItem scanTarget(File target) {
        return new ScanItem(null, target.getName(), target.getAbsolutePath(), sizeOf(target), true);
    }
}
