/*
 * Callback contract for a scan keyed by an int type: it reports type start and finish, each
 * scanned string, and each matched item.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface XMTypeScanListener {
    boolean onScan(int type, String str);

    void onTargetScan(int type, String str, BaseAppUselessModel info);

    void onTypeScanFinished(int type);

    void onTypeScanStarted(int type);
}
