// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (ad rendering helpers), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

public final class AdRendererHelper {
    private AdRendererHelper() {
    }

    public static void addTextView(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void loadImageView(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.displayImage(url, view, ImageLoader.DEFAULT_OPTIONS);
    }

    public static void addCtaButton(TextView view, String text) {
        addTextView(view, text);
    }
}
