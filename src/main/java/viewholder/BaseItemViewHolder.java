/*
 * Base of the deep clean row holders. It stores the adapter listener for subclasses and supplies
 * an empty bind and a bindPayload that rebinds everything, so a row type that ignores payloads
 * still updates.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.deepclean.DeepCleanAdapter;
import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;

/**
 * A row of a bean list. bind fills the whole row; bindPayload redraws only what the payload names
 * ("UPLOAD": the row's figures) and by default binds the whole row again.
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder {
    protected final DeepCleanAdapter.AdapterListener listener;

    public BaseItemViewHolder(View itemView) {
        // Rows that report nothing get a null listener, so subclasses must check it before use.
        this(itemView, null);
    }

    public BaseItemViewHolder(View itemView, DeepCleanAdapter.AdapterListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bind(DeepCleanBean bean) {
    }

    public void bindPayload(DeepCleanBean bean, String payload) {
        bind(bean);
    }
}
