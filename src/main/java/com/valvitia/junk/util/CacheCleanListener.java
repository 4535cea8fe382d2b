package com.valvitia.junk.util;

/**
 * Told about a clean of an application's cache files (ISuExec.deleteApplicationCacheFiles).
 */
public interface CacheCleanListener {
}
