/*
 * Each field refers to the same array R holds, not a copy, so a widget reading one by index sees
 * R's attribute order.
 */
package app.resources;

import com.miui.optimizecenter.R;

/**
 * The attribute sets of the app's own widgets, by widget (the declare-styleable arrays of R; the
 * widgets read them by index, in the order the attributes are declared).
 */
public final class AttrIds {
    public static final int[] CircleLoadingView = R.styleable.CircleLoadingView;
    public static final int[] ClickAreaLayout = R.styleable.ClickAreaLayout;
    public static final int[] ScanProgressBar = R.styleable.ScanProgressBar;
    public static final int[] ShapeImageView = R.styleable.ShapeImageView;
    public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;

    /**
     * Private constructor: only the static fields are used.
     */
    private AttrIds() {
    }
}
