/*
 * Models one native ad as a list item. It holds the placement id, the layout position and the ad
 * view, and puts that view into the row's frame container when bound. create builds an item from
 * JSON only for a fixed set of template codes, and reads just the position. The other constructor
 * wraps an already loaded AdView. A status of -1 marks the ad closed, and release destroys the
 * view.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.miui.optimizecenter.R;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;

import java.io.Serializable;

import org.json.JSONObject;

import holders.AdViewHolder;
import holders.GlobalAdViewHolder;

@Keep
public class GlobalAdBean extends BaseModel implements Serializable {
    public String placeId;
    public int position;
    /**
     * transient excludes the view from serialization, so a deserialized bean has a null nativeAd
     * and bindView hides its row.
     */
    public transient AdView nativeAd;
    public int status = 0;

    /**
     * If ad or its extra object is missing, position stays 0, and placeId and nativeAd stay null.
     */
    public GlobalAdBean(JSONObject ad, String source) {
        super(source);
        if (ad == null) {
            return;
        }
        JSONObject extra = ad.optJSONObject("extra");
        if (extra == null) {
            return;
        }
        position = extra.optInt("adPositionInLayout", 0);
    }

    public GlobalAdBean(String placeId, int position, AdView nativeAd, String source) {
        super(source);
        this.nativeAd = nativeAd;
        this.placeId = placeId;
        this.position = position;
        status = 0;
    }


    public static GlobalAdBean create(JSONObject ad, String source) {
        // A missing template gives 0, which falls to default. Callers must handle the null result.
        int adType = ad.optInt("template");
        switch (adType) {
            case 10001:
            case 30001:
            case 30002:
            case 40001:
            case 40002:
                return new GlobalAdBean(ad, source);
            default:
                return null;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frame_layout;
    }

    @Override
    public void bindView(int position, View convertView, Context context) {
        if (convertView instanceof ViewGroup && nativeAd != null) {
            ViewGroup viewGroup = (ViewGroup) convertView;
            // A View can have only one parent, and addView would throw if the ad were still
            // attached elsewhere. If the ad is already this container's first child, binding is
            // skipped.
            if (nativeAd.getParent() != null) {
                if (viewGroup.getChildAt(0) == nativeAd) {
                    return;
                }
                ((ViewGroup) nativeAd.getParent()).removeAllViews();
            }
            viewGroup.removeAllViews();
            viewGroup.addView(nativeAd);
            if (convertView.getVisibility() == View.GONE) {
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no ad view, the recycled row is cleared of its background and hidden.
            convertView.setBackgroundResource(0);
            convertView.setVisibility(View.GONE);
        }
    }

    @Override
    public AdViewHolder createViewHolder(View view) {
        return new GlobalAdViewHolder(view);
    }

    public boolean isClosed() {
        return this.status == -1;
    }

    public void setClosed() {
        this.status = -1;
    }

    /**
     * This sets status to -1, so isClosed returns true, and detaches the ad view from its
     * container.
     */
    public void disLikAd() {
        setClosed();
        if (nativeAd != null) {
            if(nativeAd.getParent() != null) {
                ((ViewGroup)nativeAd.getParent()).removeView(nativeAd);
            }
        }
    }

    public void release() {
        if (nativeAd == null) {
            return;
        }
        // After release, bindView hides the row because nativeAd is null.
        nativeAd.destroy();
        nativeAd = null;
    }
}
