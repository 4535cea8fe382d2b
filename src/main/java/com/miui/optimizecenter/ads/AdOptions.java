package com.miui.optimizecenter.ads;

/**
 * Options of a native-ad load request; GlobalAdManager passes them along and logs them.
 */
public class AdOptions {
}
