/*
 * Scanner type extending AbsTencentScanner. Its constructors keep none of their arguments, and its
 * startScan and cancel do nothing. The single-path constructor forwards to the varargs form.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;

public class AppScanScanner extends AbsTencentScanner {
    public AppScanScanner(Object observer, Context cxt, int mask, String rootPath, Object l, int xx) {
    }

    public AppScanScanner(Object observer, Context cxt, int mask, String bigJunkPath, Object l) {
        // Reordering the arguments moves the path last, so it binds to the String... parameter as
        // a one-element array.
        this(observer, cxt, mask, l, bigJunkPath);
    }

    public AppScanScanner(Object observer, Context cxt, int mask, Object l, String... rootPaths) {
    }

    @Override
    public void startScan() {
    }

    @Override
    public void cancel() {
    }
}
