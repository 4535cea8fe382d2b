// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (an HTTP response header), which is not on
// this machine: HttpResponse only holds a list of them.
package com.xiaomi.miglobaladsdk.internal.network;

public class Header {
}
