/*
 * Coarse connection categories that NetworkUtils maps network subtype codes onto.
 */
package com.xiaomi.miglobaladsdk.internal.network;

public enum NetworkType {
    NONE,
    MN2G,
    MN3G,
    MN4G,
    MN5G,
    WIFI
}
