/*
 * In BigFileScanTask, obj is null for MSG_FINISHED and MSG_STOPPED and holds a BigFile for
 * MSG_FOUND.
 */
package com.valvitia.junk.scan;

/**
 * Messages a scan task posts while it runs (what: 6 = an item found in obj, 1 = done,
 * 10 = stopped).
 */
public interface IScanTaskCallback {
    int MSG_FINISHED = 1;
    int MSG_FOUND = 6;
    int MSG_STOPPED = 10;

    void callbackMessage(int what, int arg1, int arg2, Object obj);
}
