package com.miui.optimizecenter.manager.models;

/**
 * An empty folder found by the scan; its files are the folder paths themselves.
 */
public class EmptyDirModel extends BaseAppUselessModel {
}
