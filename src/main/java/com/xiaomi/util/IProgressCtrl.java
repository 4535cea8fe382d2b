/*
 * A one-method stop check that long walks such as DirectoryListings.sumSizes poll between steps.
 */
package com.xiaomi.util;

/**
 * Asked during a long walk whether to stop.
 */
public interface IProgressCtrl {
    boolean isStop();
}
