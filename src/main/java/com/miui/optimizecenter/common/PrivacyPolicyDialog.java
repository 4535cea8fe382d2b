/*
 * isAccepted always returns false, and showDialog returns at once without using its context or
 * listener; PolicyListener declares no methods.
 */
package com.miui.optimizecenter.common;

import android.content.Context;

public class PrivacyPolicyDialog {
    public static boolean isAccepted() {
        return false;
    }

    public static void showDialog(final Context context, final PolicyListener l) {
        return;
    }

    public interface PolicyListener {
    }
}
