/*
 * Shared between the code that requests a stop and the scan that polls checkStop; every field is
 * read and written under the instance lock. Observers are keyed by an id handed out from 1 upward,
 * and that id is what removeObserver takes.
 */
package com.valvitia.junk.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * A scan task's controller: holds the stop/pause/time-out request and tells its observers.
 */
public class TaskCtrlImpl implements IScanTaskController {
    private int status = TASK_CTRL_NONE;
    private int nextId = 1;
    private final Map<Integer, ScanObserver> observers = new HashMap<>();

    @Override
    public synchronized boolean checkStop() {
        // A time-out counts as a stop, so a scan that polls checkStop ends the same way for both.
        return status == TASK_CTRL_STOP || status == TASK_CTRL_TIME_OUT;
    }

    @Override
    public synchronized int getStatus() {
        return status;
    }

    @Override
    public synchronized int addObserver(ScanObserver observer) {
        int id = nextId++;
        observers.put(id, observer);
        return id;
    }

    @Override
    public synchronized void removeObserver(int observer) {
        // An id that is not registered leaves the map unchanged.
        observers.remove(observer);
    }

    public void stop() {
        setStatus(TASK_CTRL_STOP);
    }

    /**
     * Setting the current status again notifies no one. Observers are copied under the lock and
     * called after it is released, so checkStop is not blocked while they run, and an observer
     * removed in between may still get this one call.
     */
    public void setStatus(int newStatus) {
        ScanObserver[] toNotify;
        synchronized (this) {
            if (status == newStatus) {
                return;
            }
            status = newStatus;
            toNotify = observers.values().toArray(new ScanObserver[0]);
        }
        for (ScanObserver observer : toNotify) {
            observer.onStatusChanged(newStatus);
        }
    }
}
