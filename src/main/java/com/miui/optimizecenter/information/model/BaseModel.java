/*
 * Base class for the feed card models. It stores the list position from bindView, the stat
 * category and test key used for analytics, the model type and data id, and it supplies the
 * placeholder drawables and a default ViewHolder. Subclasses give their layout through getLayoutId
 * and call super.bindView so that position is current. The static openUrl launches a string in one
 * of three ways: as an intent URI, through a chosen browser package for http links, or through the
 * generic URL opener.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import java.io.Serializable;

import miui.os.Build;

import adapter.DrawableWrapper;
import adapter.ViewHolder;
import utils.BrowserUtils;
import app.util.IntentUtils;

public abstract class BaseModel implements View.OnClickListener, Serializable {
    private static final long serialVersionUID = -2190121338982417134L;
    public static final String TAG = "BaseModel";

    // mini-browser supported packages
    public static final String PACKAGE_MI_BROWSER = "com.android.browser";
    public static final String GLOBAL_PACKAGE_MI_BROWSER = "com.mi.globalbrowser";
    public static final String HTTP = "http";
    public static final String INTENT_START = "#Intent";
    public static final String INTENT_END = "end";

    // model type
    public static final String TYPE_NEWS = "004";
    public static final String TYPE_ACTIVITY = "003";
    public static final String TYPE_FUNCTION = "002";
    public static final String TYPE_ADVERTISEMENT = "001";
    public static final String TYPE_ADVERTISEMENT_TEST = "0010";
    public static final String TYPE_LINE = "005";
    public static final String TYPE_CRAD = "006";

    /**
     * -1 until the first bindView call.
     */
    protected int position = -1;
    private boolean temporary = false;
    private String testKey ="default";
    /**
     * Category passed to the statistics calls by subclasses; the constructor overwrites the
     * default.
     */
    private String statCategory = "default";

    private String type; 
    protected String dataId;

    /**
     * Default no-op; card subclasses override it to handle taps.
     */
    @Override
    public void onClick(View v) {
    }

    public BaseModel(String statCategory) {
        this.statCategory = statCategory;
    }

    public abstract int getLayoutId();

    /**
     * Only records the position; subclasses call it before binding their own views.
     */
    public void bindView(int pos, View parent, Context context) {
        position =pos;
    }

    /**
     * Strings that start with "#Intent" and end with "end" are parsed as intent URIs. Anything
     * starting with "http", which includes https, goes to a browser. Everything else goes to
     * IntentUtils.openUrl. Returns false for empty input or when launching throws.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(INTENT_START) && url.endsWith(INTENT_END)) {
            try {
                Intent intent = Intent.parseUri(url, 0);
                // Clearing the selector and the URI grant flags keeps an intent built from a URL
                // string from being redirected by a selector or carrying this app's URI read or
                // write permissions.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // only start the activity when the intent can be resolved
                // and does not point to a private activity of this app
                if (IntentUtils.canResolveIntent(context, intent)
                        && !isPrivateTarget(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "intent parseUri error : ", e);
            }
            // Reached when the intent cannot be resolved, points at a private activity, or fails
            // to parse.
            return false;
        }
        if (url.startsWith(HTTP)) {
            try {
                String packageName = PACKAGE_MI_BROWSER;
                boolean international = Build.IS_INTERNATIONAL_BUILD;
                // International builds prefer the global browser package when it is installed. If
                // the chosen package cannot open the URL, the generic opener is used. This path
                // returns true unless an exception is thrown.
                if (international
                        && BrowserUtils.isPackageInstalled(Application.getInstance(),
                                GLOBAL_PACKAGE_MI_BROWSER)) {
                    packageName = GLOBAL_PACKAGE_MI_BROWSER;
                }
                if (IntentUtils.canOpenUrl(context, url, packageName)) {
                    IntentUtils.openUrlWithPackage(context, url, packageName);
                } else {
                    IntentUtils.openUrl(context, url);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        try {
            IntentUtils.openUrl(context, url);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * An intent that resolves to no activity counts as private, so openUrl refuses it. Otherwise
     * private means an activity in this app's own package that is not exported.
     */
    private static boolean isPrivateTarget(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return true;
        }
        return context.getPackageName().equals(info.activityInfo.packageName)
                && !info.activityInfo.exported;
    }

    public ViewHolder createViewHolder(View v) {
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    public boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    public String getDataId() {
        return dataId;
    }

    public String getTitle() {
        return "";
    }

    public String getTestKey() {
        return testKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each call wraps the placeholder resource in a new DrawableWrapper.
     */
    public Drawable getBigDefaultDrawable(Resources resources) {
        return new DrawableWrapper(resources.getDrawable(R.drawable.default_bg));
    }
    public Drawable getSmallDefaultDrawable(Resources resources) {
        return new DrawableWrapper(resources.getDrawable(R.drawable.news_card_image_default));
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temp) {
        this.temporary = temp;
    }

    public void setTestKey(String key) {
        this.testKey = key; 
    }

    public String getStatCategory() {
        return statCategory;
    }
}
