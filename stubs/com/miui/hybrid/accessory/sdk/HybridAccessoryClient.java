// Stand-in for the MIUI quick-app (hybrid) accessory SDK's client. That SDK asks the quick-app
// platform, another app this host does not have, to offer quick-app icons for apps just
// uninstalled; here the offer is never shown.
package com.miui.hybrid.accessory.sdk;

import android.app.Activity;

import java.util.List;

public final class HybridAccessoryClient {

    private HybridAccessoryClient() {
    }

    public static void showCreateIconDialog(Activity activity, List<String> packageNames, Object listener) {
    }
}
