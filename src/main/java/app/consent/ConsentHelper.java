/*
 * Routes consent calls to the UMP consent SDK. getConsentInformation returns the SDK's
 * ConsentInformation for a Context. loadConsentForm returns at once when canRequestAds() is
 * already true, and otherwise starts a load wired to the caller's listener. showConsentForm passes
 * the activity and listener straight to the SDK.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbl;
import com.google.android.gms.internal.consent_sdk.zzbn;
import com.google.android.gms.internal.consent_sdk.zzcr;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public abstract class ConsentHelper {

    public static ConsentInformation getConsentInformation(Context context) {
        return zza.zza(context).zzb();
    }


    /**
     * On the early-return path the listener gets onConsentFormDismissed(null) at once, so
     * implementations must accept a null FormError.
     */
    public static void loadConsentForm(Activity context, ConsentForm.DismissListener listener) {

        // No form is needed when ads can already be requested.
        if (getConsentInformation(context).canRequestAds()) {
            listener.onConsentFormDismissed(null);
            return;
        }

        zzbn loader = zza.zza(context).zzc();
        zzcr.zza();
        zzbl loadListener = new zzbl(context, listener);
        // The method reference passes the same listener's dismissal method as the second callback
        // argument.
        loader.zzb(loadListener, listener::onConsentFormDismissed);
    }


    public static void showConsentForm(Activity activity, ConsentForm.DismissListener listener) {

        zza.zza(activity).zzc().zze(activity, listener);
    }

    public interface LoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface LoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
