// Stand-in for Google's User Messaging Platform (consent) SDK, which is not on this machine: only
// the members the app calls, under the names the app uses. No consent form is ever available.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import app.consent.ConsentForm;

/** Load-success listener: holds the activity and the dismiss listener of the form to show. */
public class zzbl {
    final Activity activity;
    final ConsentForm.DismissListener listener;

    public zzbl(Activity activity, ConsentForm.DismissListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
