/*
 * Holds and fills one deep clean category row. bind sets the icon and title and then the figures.
 * bindPayload, used for partial updates, refreshes only the figures. Taps go to the adapter
 * listener as onAction with the row's current adapter position.
 */
package viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.DeepCleanAdapter;
import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanItemBean;

import format.FileSizeFormatter;

/**
 * One category row of the deep clean list: icon, title, the count summary and the size, with a
 * spinner while the category is still being scanned. A tap reports the row's position.
 */
public class ActionViewHolder extends BaseItemViewHolder {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;
    private final TextView sizeView;
    private final ProgressBar scanningView;

    public ActionViewHolder(View itemView, DeepCleanAdapter.AdapterListener listener) {
        super(itemView, listener);
        iconView = itemView.findViewById(R.id.deepclean_item_icon);
        titleView = itemView.findViewById(R.id.deepclean_item_title);
        summaryView = itemView.findViewById(R.id.deepclean_item_summary);
        sizeView = itemView.findViewById(R.id.deepclean_item_size);
        scanningView = itemView.findViewById(R.id.deepclean_item_scanning);
        // The listener is read at tap time and may be null, in which case the tap does nothing.
        // getAdapterPosition can be NO_POSITION (-1) while the row is being removed, and that
        // value is passed on unchanged.
        itemView.setOnClickListener(v -> {
            if (ActionViewHolder.this.listener != null) {
                ActionViewHolder.this.listener.onAction(getAdapterPosition());
            }
        });
    }

    /**
     * The adapter inflates this layout for this row type, so the view ids looked up above must
     * exist in it.
     */
    public static int getLayoutId() {
        return R.layout.deepclean_item_action;
    }

    @Override
    public void bind(DeepCleanBean bean) {
        // A bean of any other type leaves the row untouched.
        if (!(bean instanceof DeepCleanItemBean)) {
            return;
        }
        DeepCleanItemBean item = (DeepCleanItemBean) bean;
        iconView.setImageResource(item.getIcon());
        titleView.setText(item.getTitle());
        bindFigures(item);
    }

    @Override
    public void bindPayload(DeepCleanBean bean, String payload) {
        // Whatever the payload string says, only the figures are redrawn.
        if (bean instanceof DeepCleanItemBean) {
            bindFigures((DeepCleanItemBean) bean);
        }
    }

    private void bindFigures(DeepCleanItemBean item) {
        Resources resources = itemView.getResources();
        CharSequence summary = item.getSummaryContent(resources);
        // A null summary hides the line instead of leaving an empty gap.
        summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        summaryView.setText(summary);
        boolean scanning = item.isScanning();
        // While the category is scanning, the spinner takes the size's place: with isScanning true
        // the size is hidden whatever canShowSize says.
        scanningView.setVisibility(scanning ? View.VISIBLE : View.GONE);
        // The size shows only when both tests pass; scanning false with canShowSize false still
        // hides it.
        if (!scanning && item.canShowSize()) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(FileSizeFormatter.formatSize(itemView.getContext(), item.getSize()));
        } else {
            sizeView.setVisibility(View.GONE);
        }
    }
}
