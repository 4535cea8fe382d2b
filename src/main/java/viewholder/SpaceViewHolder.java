/*
 * Row type with nothing to bind. It inherits the empty bind, so only its layout gives it height,
 * and it keeps the listener without using it.
 */
package viewholder;

import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.DeepCleanAdapter;

/**
 * An empty gap between parts of the deep clean list.
 */
public class SpaceViewHolder extends BaseItemViewHolder {

    public SpaceViewHolder(View itemView, DeepCleanAdapter.AdapterListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.deepclean_item_space;
    }
}
