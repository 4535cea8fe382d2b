// Stand-in for part of the MiGlobalAdSDK mediation ad SDK (native ad view holder), which is not on this
// machine: a plain offline stand-in with only the members the app calls. It never fills an ad and
// sends nothing over the network.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The views of one rendered ad, looked up by the binder's ids (0 means absent). */
public class NativeViewHolder {
    public View mainView;
    public TextView titleView;
    public TextView summaryView;
    public ViewGroup mediaView;
    public ViewGroup iconView;
    public TextView callToActionView;
    public View adx;
    public ViewGroup adChoicesContainerView;

    public static NativeViewHolder fromAdViewBinder(View view, NativeViewBinder binder) {
        if (view == null || binder == null) {
            return null;
        }
        NativeViewHolder holder = new NativeViewHolder();
        holder.mainView = binder.parentId != 0 ? view.findViewById(binder.parentId) : view;
        holder.titleView = find(view, binder.titleId);
        holder.summaryView = find(view, binder.summaryId);
        holder.mediaView = find(view, binder.mediaId);
        holder.iconView = find(view, binder.iconId);
        holder.callToActionView = find(view, binder.callToActionId);
        holder.adx = find(view, binder.dislikeId);
        holder.adChoicesContainerView = find(view, binder.adChoicesContainerId);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (id == 0) {
            return null;
        }
        View v = view.findViewById(id);
        try {
            return (T) v;
        } catch (ClassCastException e) {
            return null;
        }
    }
}
