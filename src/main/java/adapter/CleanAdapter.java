/*
 * Maps a flat list of models to RecyclerView rows: the item's class picks the view type, the view
 * type picks the layout, and bind fills title, size, arrow, spinner and check box from the model.
 * Taps are only forwarded to the ItemActionListener with the row's current position; the owner
 * changes the models and posts a new list through setItems. The checkable flag and the header
 * height are adapter-wide state, and changing either redraws only the rows it affects.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.JunkType;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.KeyValueModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import format.FileSizeFormatter;
import model.ActivityChecker;
import model.BaseModel;
import model.CategoryModel;
import view.CheckableViewHelper;

/**
 * Lists the flattened junk tree of the main screen: the header spacer (row 0), the shortcut recall
 * row, one card per category, and the expanded groups and items below it.
 */
public class CleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_ITEM = 3;
    public static final int TYPE_RECALL = 4;

    private final Context context;
    /**
     * Mixed models in display order; getItemViewType reads each entry's class to choose its row
     * type.
     */
    private final List<Object> items = new ArrayList<>();
    private ItemActionListener listener;
    private boolean checkable;
    private int headerHeight;

    /** What the user does on a row; position is the row in the posted list. */
    public interface ItemActionListener {
        /** A tap on the row itself: groups expand or collapse. */
        void onItemClick(int position, BaseAppUselessModel model);

        /** A tap on the row's check box. */
        void onItemCheckClick(int position, BaseAppUselessModel model);
    }

    public CleanAdapter(Context context) {
        this.context = context;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The given list is copied, so later changes to it show only after another setItems; every row
     * is redrawn without animation.
     */
    public void setItems(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Check boxes show only once the scan is over. */
    public void setCheckable(boolean checkable) {
        // Setting the current value again does nothing, which avoids a full redraw.
        if (this.checkable != checkable) {
            this.checkable = checkable;
            notifyDataSetChanged();
        }
    }

    /** Height of row 0, the see-through spacer over the scan header. */
    public void setHeaderHeight(int height) {
        if (headerHeight != height) {
            headerHeight = height;
            // Row 0 is taken to be the header spacer; with no rows there is nothing to notify.
            if (!items.isEmpty()) {
                notifyItemChanged(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The class tests run in this order, so an item that matches several takes the first one
        // that fits; any other class becomes an item row.
        Object item = items.get(position);
        if (item instanceof KeyValueModel) {
            return TYPE_HEADER;
        }
        if (item instanceof CategoryModel) {
            return TYPE_CATEGORY;
        }
        if (item instanceof ActivityChecker) {
            return TYPE_RECALL;
        }
        if (item instanceof BaseGroupModel) {
            return TYPE_GROUP;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                // The spacer has no views to bind, so an anonymous holder is enough; the empty
                // body is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.main_list_header, parent, false)) {
                };
            case TYPE_CATEGORY:
                return new MultiItemCard(inflater.inflate(R.layout.clean_item_category, parent, false));
            default:
                // Group, item and recall rows share the row layout; only categories get the card
                // with a spinner.
                return new CleanItemHolder(inflater.inflate(R.layout.clean_item_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Only the height is set, and setLayoutParams runs only when the height differs, so an
        // unchanged bind triggers no relayout.
        if (getItemViewType(position) == TYPE_HEADER) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp.height != headerHeight) {
                lp.height = headerHeight;
                holder.itemView.setLayoutParams(lp);
            }
            return;
        }
        // Every row except the header is cast to BaseAppUselessModel, so only such models may be
        // posted besides the header entry.
        BaseAppUselessModel model = (BaseAppUselessModel) item;
        CleanItemHolder row = (CleanItemHolder) holder;
        row.titleView.setText(getTitle(model));
        row.sizeView.setText(FileSizeFormatter.formatFileSize(context, model.getSize()));
        boolean isGroup = model instanceof BaseGroupModel;
        // The recall row shows a fixed summary instead of the size set just above.
        if (model instanceof ActivityChecker) {
            row.sizeView.setText(R.string.main_recall_shortcut_summary);
        }
        // The arrow is INVISIBLE rather than GONE, so it keeps its space in the layout. An
        // expanded group turns it by 180 degrees, and a collapsed one resets it to 0.
        row.arrowView.setVisibility(isGroup && ((BaseGroupModel) model).getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (isGroup) {
            row.arrowView.setRotation(((BaseGroupModel) model).isExpand ? 180f : 0f);
        }
        // Anything but a category counts as finished. Example: with checkable true and a category
        // still scanning, the spinner shows and the check box is gone.
        boolean finished = !(model instanceof CategoryModel) || ((CategoryModel) model).isFinished();
        if (row instanceof MultiItemCard) {
            ((MultiItemCard) row).progressView.setVisibility(finished ? View.GONE : View.VISIBLE);
        }
        row.checkBox.setVisibility(checkable && finished ? View.VISIBLE : View.GONE);
        CheckableViewHelper.setChecked(row.checkBox, model.isChecked());
        CheckableViewHelper.bind(row.checkBox, null, v -> {
            // The position is read when the click happens, not captured at bind, because rows
            // shift after setItems. NO_POSITION means the row is leaving or not yet laid out, so
            // the click is dropped.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemCheckClick(pos, (BaseAppUselessModel) items.get(pos));
            }
        });
        row.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos, (BaseAppUselessModel) items.get(pos));
            }
        });
        // Rows below a category are indented by their depth.
        int depth = 0;
        // Counts ancestors up to the first BaseModel or the top. Example: an item under a group
        // whose parent is a BaseModel gets depth 1 and a start padding of 2 × indent.
        for (BaseGroupModel p = model.getParent(); p != null && !(p instanceof BaseModel); p = p.getParent()) {
            depth++;
        }
        int indent = context.getResources().getDimensionPixelSize(R.dimen.clean_item_indent);
        // The start padding is set outright and the other sides are read back from the view, so a
        // recycled row never adds indent on top of indent.
        row.itemView.setPaddingRelative(indent * (depth + 1), row.itemView.getPaddingTop(),
                row.itemView.getPaddingEnd(), row.itemView.getPaddingBottom());
    }

    /**
     * Falls back from the app name to the name, then to the last path segment, then to the package
     * name, and ends with an empty string.
     */
    private String getTitle(BaseAppUselessModel model) {
        if (model instanceof CategoryModel) {
            return context.getString(getCategoryLabel(((CategoryModel) model).getType()));
        }
        if (model instanceof ActivityChecker) {
            return context.getString(R.string.main_recall_shortcut_title);
        }
        if (!TextUtils.isEmpty(model.getAppName())) {
            return model.getAppName();
        }
        if (!TextUtils.isEmpty(model.getName())) {
            return model.getName();
        }
        if (!TextUtils.isEmpty(model.getPath())) {
            return new File(model.getPath()).getName();
        }
        return TextUtils.isEmpty(model.getPackageName()) ? "" : model.getPackageName();
    }

    /**
     * MEMORY and any type not listed here share the memory label.
     */
    public static int getCategoryLabel(JunkType type) {
        switch (type) {
            case CACHE:
                return R.string.main_junk_cache;
            case AD:
                return R.string.main_junk_ad;
            case APK:
                return R.string.main_junk_apk;
            case RESIDUAL:
                return R.string.main_junk_residual;
            case MEMORY:
            default:
                return R.string.main_junk_memory;
        }
    }
}
