/*
 * Backs the result list: one header row, then the caller's items, so a position is the item index
 * plus one. getItemViewType gives each newly seen model layout the next view type, so rows are
 * recycled only between models of the same layout. getView reuses or inflates the row, makes the
 * model the click listener of its action and dislike views, and lets the model bind it.
 */
package app.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.information.model.BaseModel;
import com.miui.optimizecenter.information.model.GlobalAdBean;

import java.util.ArrayList;
import java.util.List;

import adapter.ViewHolder;
import format.FileSizeFormatter;

/**
 * The result list: a first row with the cleaned size, then one row per card model. Each row is
 * inflated from the model's layout, keeps the model's view holder as its tag and is bound by the
 * model. The first row has no model: getItem(0) is null.
 */
public class ResultAdapter extends BaseAdapter {
    private static final int HEADER_COUNT = 1;

    private final Activity activity;
    private final List items;
    /**
     * Layouts in the order they were first seen; a layout's index plus one is its view type, and
     * the list only grows.
     */
    private final List<Integer> layoutIds = new ArrayList<>();
    private final SparseBooleanArray shown = new SparseBooleanArray();
    private boolean animEnabled;
    private long cleanSize;

    public ResultAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    public void setCleanSize(long size) {
        this.cleanSize = size;
        notifyDataSetChanged();
    }

    public long getCleanSize() {
        return cleanSize;
    }

    /**
     * Rebinds the rows when the ad of placeId has changed.
     */
    public void refreshAd(String placeId) {
        for (Object item : items) {
            // A null placeId matches no ad, so nothing is rebound; one notify is enough however
            // many items match.
            if (item instanceof GlobalAdBean && placeId != null && placeId.equals(((GlobalAdBean) item).placeId)) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size() + HEADER_COUNT;
    }

    @Override
    public BaseModel getItem(int position) {
        // With three items, positions 0 and 4 give null, and position 1 gives items.get(0).
        if (position < HEADER_COUNT || position - HEADER_COUNT >= items.size()) {
            return null;
        }
        return (BaseModel) items.get(position - HEADER_COUNT);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for the size row, the others are assigned per layout as they appear; a list
        // adapter must report a fixed upper bound.
        return 16;
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel model = getItem(position);
        if (model == null) {
            return 0;
        }
        int layoutId = model.getLayoutId();
        int index = layoutIds.indexOf(layoutId);
        if (index < 0) {
            layoutIds.add(layoutId);
            index = layoutIds.size() - 1;
        }
        // Type 0 is the header, so the first layout seen gets 1 and the second gets 2; the
        // sixteenth new layout would get 16, which is not below 16, so it becomes
        // IGNORE_ITEM_VIEW_TYPE and its rows are never recycled.
        return index + 1 < getViewTypeCount() ? index + 1 : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseModel model = getItem(position);
        View view;
        if (model == null) {
            view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.result_clean_size_item, parent, false);
            TextView sizeView = view.findViewById(R.id.result_clean_size_text);
            sizeView.setText(cleanSize > 0
                    ? activity.getString(R.string.clean_result_size_format, FileSizeFormatter.formatFileSize(activity, cleanSize))
                    : activity.getString(R.string.clean_result_nothing));
            return view;
        }
        // A recycled row keeps its holder as its tag; a view without one is replaced by a fresh
        // inflate, so the cast below always finds a holder.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(activity).inflate(model.getLayoutId(), parent, false);
            view.setTag(model.createViewHolder(view));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Listeners are set on every bind because a recycled row still points at the model it
        // showed before.
        if (holder.actionButton != null) {
            holder.actionButton.setOnClickListener(model);
        }
        for (int dislikeId : new int[] {R.id.dislike, R.id.tv_ad_log}) {
            View dislike = view.findViewById(dislikeId);
            if (dislike != null) {
                dislike.setOnClickListener(model);
            }
        }
        model.bindView(position, view, activity);
        // Keyed by position, not by model, so once a position has faded in, any item shown there
        // later appears at once.
        if (animEnabled && !shown.get(position)) {
            shown.put(position, true);
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
        return view;
    }
}
