// Stand-in for the MSA analytics SDK used by the ad SDK, which is not on this machine: only the
// members the app calls; it records and sends nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub;

import android.content.Context;

public final class PubSubManager {
    public static void setUploadInterval(Context context, int interval) {
    }
}
