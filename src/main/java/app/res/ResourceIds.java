package app.res;

import com.miui.optimizecenter.R;

/**
 * Id resources named by constant.
 */
public abstract class ResourceIds {
    /** The view-tag key a row's view holder is kept under. */
    public static final int viewHolderTag = R.id.view_holder_tag;
}
