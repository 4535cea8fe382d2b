/*
 * Backs the cleaning screen's two-column grid. Each entry in the item list is a BaseModel whose
 * layout id picks a view type. onCreateViewHolder inflates the matching layout, ViewHolderFactory
 * wraps it, and bindItem fills it. Group cards show a title, a formatted size and an icon, and
 * carry their model as the view tag, so a tap reaches onClick, which hands the model to the
 * registered OnGroupClickListener. createDefaultItems builds the starting list of one header and
 * four group cards, and adPositions holds the list slots where ads may go.
 */
package com.miui.optimizecenter.deepclean.appclean.facebook;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.information.model.BaseModel;

import format.FileSizeFormatter;
import view.CheckableViewHelper;
import model.GroupItemModel;

import java.util.ArrayList;
import java.util.List;
import com.miui.optimizecenter.R;

public class FacebookCleanAdapter extends RecyclerView.Adapter<FacebookCleanAdapter.BaseViewHolder> implements View.OnClickListener {
    /**
     * Filled once in the static block. getItemViewType and bindItem both look up an item's type
     * here, and SparseIntArray.get returns 0 for a layout id that was never put.
     */
    private static SparseIntArray viewTypes;
    public static List adPositions;
    private OnGroupClickListener clickListener;
    private List items;

    // Maps item layout ids to view types: 1 = group item, 2 = header item, 7 = self-binding item
    static {
        viewTypes = new SparseIntArray();
        viewTypes.put(R.layout.facebook_grid_header, 2);
        viewTypes.put(R.layout.facebook_group_card, 1);
        viewTypes.put(2131624301, 7);
        // Position 1 is the only ad slot. With the header at index 0 of the default list, an ad
        // inserted there sits between the header and the first card.
        adPositions = new ArrayList();
        adPositions.add(1);
    }

    /**
     * Keeps the caller's list object itself, so the activity can add or remove entries and then
     * call the adapter's notify methods.
     */
    public FacebookCleanAdapter(List items) {
        new ArrayList();
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the item's layout id, so the header model (facebook_grid_header) gets 2
        // and each group card (facebook_group_card) gets 1.
        BaseModel item = (BaseModel) this.items.get(position);
        int type = viewTypes.get(item.getLayoutId());
        return type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    /**
     * Reads the type from the item again rather than from the holder. Type 7 lets the model bind
     * itself into the view, type 1 fills the card views, type 2 only tags the header view, and any
     * other type binds nothing.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        BaseModel item = (BaseModel) this.items.get(position);
        int layoutId = item.getLayoutId();
        int type = viewTypes.get(layoutId);
        switch (type) {
            case 7:
                View itemView = holder.itemView;
                item.bindView(position, itemView, itemView.getContext());
                break;
            case 1:
                final GroupItemModel theItem = (GroupItemModel) item;
                // This cast holds because ViewHolderFactory creates an AppItemViewHolder for type
                // 1.
                AppItemViewHolder viewHolder = (AppItemViewHolder) holder;
                viewHolder.title.setText(theItem.getTitle());
                viewHolder.size.setText(FileSizeFormatter
                        .format(viewHolder.size.getContext(),
                                theItem.getSize()));
                // onClick finds this card's model through the tag. The tag is set again on every
                // bind because RecyclerView reuses holders for other positions.
                viewHolder.itemView.setTag(theItem);
                viewHolder.icon.setImageResource(theItem.getIconRes());
                break;
            case 2:
                holder.itemView.setTag(item);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;
        // Each view type inflates its own layout with attachToRoot false, because RecyclerView
        // attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = null;
        switch (viewType) {
            case 7:
                view = inflater.inflate(2131624301, parent, false);
                view.setBackgroundResource(2131231219);
                break;
            case 1:
                view = inflater.inflate(R.layout.facebook_group_card, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.facebook_grid_header, parent, false);
                break;
        }
        holder = ViewHolderFactory.createViewHolder(viewType, view);
        // Only group cards get a click listener, and that listener is this adapter. Header and
        // type 7 views get no click handling here.
        if (viewType == 1 && view != null) {
            view.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * Returns a new mutable list on each call, ordered as the header, then the cards titled by
     * fb_group_image, fb_group_video, fb_group_gif and fb_group_cache.
     */
    public static List createDefaultItems() {
        List items = new ArrayList();
        items.add(new GroupItemModel(R.layout.facebook_grid_header));

        GroupItemModel item = new GroupItemModel(
                R.layout.facebook_group_card, 3008,
                R.string.fb_group_image,
                R.drawable.fb_group_icon_cache, "facebook");
        items.add(item);
        item = new GroupItemModel(
                R.layout.facebook_group_card, 3003,
                R.string.fb_group_video,
                R.drawable.fb_group_icon_video,
                "facebook");
        items.add(item);
        item = new GroupItemModel(
                R.layout.facebook_group_card, 3007,
                R.string.fb_group_gif,
                R.drawable.fb_group_icon_image, "facebook");
        items.add(item);

        item = new GroupItemModel(
                R.layout.facebook_group_card, 3009,
                R.string.fb_group_cache,
                R.drawable.fb_group_icon_other,
                "facebook");
        items.add(item);
        return items;
    }

    public void setClickListener(OnGroupClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Reads the model that bindItem stored as the tag. A tag that is not a GroupItemModel is
        // ignored, and so is a click that comes before setClickListener.
        BaseModel tag = (BaseModel) view.getTag();
        if (tag instanceof GroupItemModel) {
            if (this.clickListener != null) {
                clickListener.onGroupClick((GroupItemModel) tag);
            }
        }
    }

    /**
     * Holds only the item view. The header uses this class as it is.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ButtonViewHolder extends BaseViewHolder {
        public ButtonViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnGroupClickListener {
        public void onGroupClick(GroupItemModel item);
    }

    /**
     * Looks up the icon, title and size views once per holder, so bindItem can set them on every
     * rebind without searching the view tree.
     */
    public static class AppItemViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView title;
        TextView size;

        public AppItemViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.fb_card_icon);
            this.title = (TextView) view.findViewById(R.id.fb_card_title);
            this.size = (TextView) view.findViewById(R.id.fb_card_size);
            CheckableViewHelper.enableTouchFeedback(view);
        }
    }

    abstract static class ViewHolderFactory {
        /**
         * Must use the same type numbers as viewTypes and onCreateViewHolder: 7 gives a
         * ButtonViewHolder, 1 an AppItemViewHolder and 2 a plain BaseViewHolder. Any other type
         * returns null.
         */
        public static BaseViewHolder createViewHolder(int viewType, View view) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 7:
                    holder = new ButtonViewHolder(view);
                    break;
                case 1:
                    holder = new AppItemViewHolder(view);
                    break;
                case 2:
                    holder = new BaseViewHolder(view);
                    break;
            }
            return holder;
        }
    }
}
