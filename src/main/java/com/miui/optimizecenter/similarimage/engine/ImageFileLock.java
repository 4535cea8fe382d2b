/*
 * Holds a single shared monitor object; code that synchronizes on it runs one block at a time.
 */
package com.miui.optimizecenter.similarimage.engine;

/**
 * One lock for the image scan and the image clean, so files are not read while a batch of them is
 * deleted.
 */
public class ImageFileLock {
    public static final Object sImageFileLock = new Object();

    private ImageFileLock() {
    }
}
