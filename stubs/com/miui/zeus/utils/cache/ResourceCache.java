// Stand-in for the zeus ad SDK's resource cache interface (not on this machine): the members
// ResourceRepository calls. A url maps to the file it is read from and the file it is written to.
package com.miui.zeus.utils.cache;

public interface ResourceCache {
    /** Ends the write of url's file; true when the cache took it. */
    boolean completeEdit(String url, boolean success);

    String getEditFileName(String url);

    /** The cached file of url, or null when it is not cached. */
    String getReadFileName(String url);
}
