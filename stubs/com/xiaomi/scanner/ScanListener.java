// Part of the stand-in for the cleaning SDK's scanners (com.xiaomi.scanner), whose engine (native
// library ixiaomifileuext and the cloud rule databases) is not available. Events a scanner sends
// to its listener (the service's callback adapters).
package com.xiaomi.scanner;

public interface ScanListener {
    /** The scan starts over count entries. */
    void onStart(int count);

    /** Entry index (1-based) is being scanned; true stops the scan. */
    boolean onScanItem(String name, int index);

    /** A junk item was found. */
    void onFound(ScanItem item);

    /** The scan ended (also after a stop). */
    void onFinish();
}
