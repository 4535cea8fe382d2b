/*
 * Opens an ad's target, trying the deep link first and then the landing page, and picks the app
 * from the landing page's form. A deep link that opens returns at once. One that throws is logged,
 * and the landing page is tried next. If the landing page is also empty, nothing opens.
 */
package com.miui.optimizecenter.information

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.util.IntentUtils
import com.miui.optimizecenter.information.model.BaseModel

object GlobalAdvUtils {
    @JvmStatic
    fun openLandingPage(
        context: Context, deepLink: String?, landingPageUrl: String, appStoreUrl: String?
    ) {
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                IntentUtils.openUri(context, deepLink)
                return
            } catch (e: Exception) {
                Log.e(TAG, "open deeplink error : ", e)
            }
        }
        if (!TextUtils.isEmpty(landingPageUrl)) {
            // When a store URL is present, the landing page goes to a store app: mimarket links go
            // to one store package and everything else to the other. If tryOpenInPackage returns
            // false, the URI is opened with no package set.
            if (!TextUtils.isEmpty(appStoreUrl)) {
                val isMarket = landingPageUrl.startsWith("mimarket")
                val appStorePkg = if (isMarket) "com.xiaomi.mipicks" else "com.android.vending"
                if (!IntentUtils.tryOpenInPackage(
                        context, landingPageUrl, appStorePkg
                    )
                ) {
                    IntentUtils.openUri(context, landingPageUrl)
                }
            } else if (landingPageUrl.startsWith("http") || landingPageUrl.startsWith("https")
            ) {
                // Prefer the global browser, then the system browser, then Chrome
                if (IntentUtils.canOpenInPackage(context, landingPageUrl, "com.mi.globalbrowser")) {
                    IntentUtils.openInPackage(context, landingPageUrl, "com.mi.globalbrowser")
                } else if (IntentUtils.canOpenInPackage(
                        context, landingPageUrl, "com.android.browser"
                    )
                ) {
                    IntentUtils.openInPackage(context, landingPageUrl, "com.android.browser")
                } else if (IntentUtils.canOpenInPackage(
                        context, landingPageUrl, "com.android.chrome"
                    )
                ) {
                    IntentUtils.openInPackage(context, landingPageUrl, "com.android.chrome")
                } else {
                    IntentUtils.openUri(context, landingPageUrl)
                }
            } else if (landingPageUrl.startsWith("#Intent") && landingPageUrl.endsWith("end")
            ) {
                // Started as BaseModel starts such links: no selector, no URI grants, no private
                // activity of this app.
                BaseModel.openUrl(context, landingPageUrl)
            } else if (landingPageUrl.startsWith("hap")) {
                // A HAP link that fails to open is only logged; it is not passed on to openUri.
                try {
                    IntentUtils.openHapUrl(context, landingPageUrl)
                } catch (e: Exception) {
                    Log.e(TAG, "open HAP: ", e)
                }
            } else {
                // Any other form is opened generically. Unlike the deep link, errors here are not
                // caught.
                IntentUtils.openUri(context, landingPageUrl)
            }
        }
    }

    private const val TAG = "GlobalAdvUtils"
}
