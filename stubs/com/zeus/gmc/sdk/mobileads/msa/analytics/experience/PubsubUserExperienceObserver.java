// Stand-in for the MSA analytics SDK used by the ad SDK, which is not on this machine: only the
// members the app calls; it records and sends nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics.experience;

import android.content.Context;

public class PubsubUserExperienceObserver {
    private static final PubsubUserExperienceObserver INSTANCE = new PubsubUserExperienceObserver();

    public static PubsubUserExperienceObserver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
    }
}
