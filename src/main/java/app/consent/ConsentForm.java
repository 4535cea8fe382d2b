/*
 * Describes a form shown on an Activity that reports its dismissal, with a FormError, through
 * DismissListener.
 */
package app.consent;

import android.app.Activity;

import com.google.android.ump.FormError;

public interface ConsentForm {

    void show(Activity activity, DismissListener listener);

    interface DismissListener {

        void onConsentFormDismissed(FormError error);
    }
}
