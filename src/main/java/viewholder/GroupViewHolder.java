/*
 * Binds a group header row whose single title text comes entirely from the bean, which builds it
 * with the context.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanGroupBean;

/**
 * Header above a group of deep clean rows, titled with the group's count and size.
 */
public class GroupViewHolder extends BaseItemViewHolder {
    private final TextView titleView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.deepclean_group_title);
    }

    public static int getLayoutId() {
        return R.layout.deepclean_item_group;
    }

    @Override
    public void bind(DeepCleanBean bean) {
        // Other bean types leave the previous title in place; bindPayload falls back to this full
        // bind.
        if (bean instanceof DeepCleanGroupBean) {
            titleView.setText(((DeepCleanGroupBean) bean).getTitle(itemView.getContext()));
        }
    }
}
