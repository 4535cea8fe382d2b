/*
 * Registered through addObserver and called outside the controller's lock.
 */
package com.valvitia.junk.scan;

/**
 * Told when a task controller's status changes (IScanTaskController.TASK_CTRL_*).
 */
public interface ScanObserver {
    void onStatusChanged(int status);
}
