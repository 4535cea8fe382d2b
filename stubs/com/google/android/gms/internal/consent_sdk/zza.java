// Stand-in for Google's User Messaging Platform (consent) SDK, which is not on this machine: only
// the members the app calls, under the names the app uses. No consent form is ever available.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import com.google.android.ump.ConsentInformation;

/** The consent SDK's entry point: its consent information and its form loader. */
public class zza {
    private static final zza INSTANCE = new zza();
    /**
     * Always false; UMP answers true once consent is obtained or not required.
     */
    private final ConsentInformation information = () -> false;
    private final zzbn loader = new zzbn();

    public static zza zza(Context context) {
        return INSTANCE;
    }

    public ConsentInformation zzb() {
        return information;
    }

    public zzbn zzc() {
        return loader;
    }
}
