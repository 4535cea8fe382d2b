// Stand-in for Google's User Messaging Platform (consent) SDK, which is not on this machine: only
// the members the app calls, under the names the app uses. No consent form is ever available.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.consent.ConsentForm;

/** Form loader: no form is available, so a load fails and a show dismisses at once. */
public class zzbn {
    public static final int ERROR_FORM_UNAVAILABLE = 3;

    public void zzb(zzbl success, UserMessagingPlatform.OnConsentFormLoadFailureListener failure) {
        if (failure != null) {
            failure.onConsentFormLoadFailure(new FormError(ERROR_FORM_UNAVAILABLE, "No consent form available"));
        }
    }

    public void zze(Activity activity, ConsentForm.DismissListener listener) {
        if (listener != null) {
            listener.onConsentFormDismissed(new FormError(ERROR_FORM_UNAVAILABLE, "No consent form available"));
        }
    }
}
