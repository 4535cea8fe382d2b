/*
 * Declares an empty abstract base type for image scans, with no members.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

public abstract class BaseImageScan {
}
