// Stand-in for Google's User Messaging Platform (consent) SDK, which is not on this machine: only
// the members the app calls, under the names the app uses. No consent form is ever available.
package com.google.android.ump;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
