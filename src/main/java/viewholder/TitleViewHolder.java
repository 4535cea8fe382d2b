/*
 * Binds the deep clean head row from the fields of DeepCleanHeadBean. It shows the storage used as
 * text and as a bar in thousandths, plus the junk size found so far. Used is total minus free,
 * floored at zero, and every size is formatted through FileSizeFormatter.
 */
package viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.bean.DeepCleanBean;
import com.miui.optimizecenter.deepclean.bean.DeepCleanHeadBean;

import format.FileSizeFormatter;

/**
 * Head of the deep clean list: the storage in use out of the total, as text and bar, and the size
 * of what the scan found so far.
 */
public class TitleViewHolder extends BaseItemViewHolder {
    private final TextView storageText;
    private final ProgressBar storageBar;
    private final TextView junkText;

    public TitleViewHolder(View itemView) {
        super(itemView);
        storageText = itemView.findViewById(R.id.deepclean_head_storage);
        storageBar = itemView.findViewById(R.id.deepclean_head_storage_bar);
        junkText = itemView.findViewById(R.id.deepclean_head_junk);
    }

    public static int getLayoutId() {
        return R.layout.deepclean_item_head;
    }

    @Override
    public void bind(DeepCleanBean bean) {
        if (!(bean instanceof DeepCleanHeadBean)) {
            return;
        }
        DeepCleanHeadBean head = (DeepCleanHeadBean) bean;
        Context context = itemView.getContext();
        // Floored at 0, so a free figure larger than the total can never show negative use.
        long used = Math.max(head.mTotal - head.mFree, 0L);
        storageText.setText(context.getString(R.string.deepclean_head_storage,
                FileSizeFormatter.formatSize(context, used), FileSizeFormatter.formatSize(context, head.mTotal)));
        // The bar counts in thousandths of the total.
        storageBar.setMax(1000);
        // Thousandths of the total, with a zero total guarded: 48 GB used of 128 GB gives
        // 48*1000/128 = 375. The product is formed in long before the cast, so large byte counts
        // do not overflow.
        storageBar.setProgress(head.mTotal > 0 ? (int) (used * 1000 / head.mTotal) : 0);
        // mRubbishSize is shown as it is, with no check against the total.
        junkText.setText(context.getString(R.string.deepclean_head_junk,
                FileSizeFormatter.formatSize(context, head.mRubbishSize)));
    }
}
