/*
 * Shows a flat grid of image thumbnail cards, each with a checkbox whose state is read from
 * SelectManager under the adapter's image type. Card clicks reach the single adapter listener,
 * which finds the card's ViewHolder through the view tag and reports its current adapter position
 * to EventListener.onItemClicked. Checkbox toggles report the ImageModel stored on the checkbox
 * tag. changeSelect rebinds every item with the "checked" payload, which refreshes only the
 * checkboxes and skips the thumbnail load; stable ids come from the model ids.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.similarimage.SelectManager;
import com.miui.optimizecenter.similarimage.SimilarImageLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import imagesource.ImageSource;

import java.util.List;

import app.util.ImageLoader;

public class GridLayoutAdapter extends RecyclerView.Adapter<GridLayoutAdapter.ViewHolder>
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Payload key that the two-argument bind checks, so that a selection refresh touches only the
     * checkbox.
     */
    private static final String PAYLOAD_CHECKED = "checked";
    public interface EventListener {
        void onItemClicked(int position);
        void onCheckedChanged(ImageModel model, boolean isChecked);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CheckBox checkBox;
        int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.check);
        }
    }
    private List<ImageModel> mData;
    private int mImageType;

    private EventListener mEventListener;

    public GridLayoutAdapter(List<ImageModel> data, int imageType, EventListener listener) {
        mData = data;
        mImageType = imageType;
        mEventListener = listener;
        // Stable ids depend on getItemId, which returns each model's own id.
        setHasStableIds(true);
    }

    /**
     * Call this after selections change in SelectManager; every visible checkbox is re-read
     * without reloading its image.
     */
    public void changeSelect() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_CHECKED);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        ImageModel model = mData.get(position);
        // A null model falls back to the default id from RecyclerView.Adapter.
        return model == null ? super.getItemId(position) : model.getId();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (mEventListener != null) {
            // The tag is the ImageModel set during the full bind, so this works only after
            // onBindViewHolder has run for that holder.
            mEventListener.onCheckedChanged((ImageModel) compoundButton.getTag(), isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        if (mEventListener != null) {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                // getAdapterPosition gives the holder's current position, which can differ from
                // the position stored at bind time if the list has shifted since then.
                mEventListener.onItemClicked(((ViewHolder) tag).getAdapterPosition());
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_card, parent, false);
        // One listener, the adapter, serves all cards, and the card is identified through the
        // ViewHolder tag set in onBindViewHolder.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.contains(PAYLOAD_CHECKED)) {
            // The listener is detached first so that setting the box here is not reported to
            // EventListener as a user change.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(SelectManager.isSelected(mImageType, mData.get(position).getPath()));
            holder.checkBox.setOnCheckedChangeListener(this);
        } else {
            // Any other payload falls through to the full bind in the two-argument method.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageModel model = mData.get(position);

        // the thumbnail path is kept as tag so an unchanged image is not reloaded
        Object oldTag = holder.imageView.getTag();
        if (oldTag == null || !oldTag.equals(model.getThumbnailFilePath())) {
            ImageLoader.displayImage(ImageSource.FileSourceType.FILE.wrap(model.getThumbnailFilePath()),
                    holder.imageView, SimilarImageLoadOptions.sOptions,
                    SimilarImageLoadOptions.sNormalSize);
            holder.imageView.setTag(model.getThumbnailFilePath());
        }

        // Same detach, set and reattach order as the payload path, for the same reason.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(SelectManager.isSelected(mImageType, model.getPath()));
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setTag(model);

        holder.position = position;
        // onClick reads this tag to find the holder.
        holder.itemView.setTag(holder);
    }
}
