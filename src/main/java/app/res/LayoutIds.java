package app.res;

import com.miui.optimizecenter.R;

/**
 * Layouts named by constant.
 */
public abstract class LayoutIds {
    /** A drop-down row: icon, title and summary under the framework's ids. */
    public static final int dropdownItem = R.layout.icon_text_dropdown_item;
}
