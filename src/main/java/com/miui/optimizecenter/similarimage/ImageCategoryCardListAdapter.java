/*
 * Backs a card list in which each position is an image category type, read from a list the caller
 * owns and may edit. Binding pulls that category's images from SimilarImageDataManager and fills a
 * SimilarImageCardView with the total size and the thumbnails, or shows a scanning or empty state
 * instead, then tags the card with its type. A click reads the tag back to open the matching
 * detail screen. An empty card with no scan covering it dismisses itself and reports to the
 * listener set through setmCardDismissListener.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.similarimage.card.ImageCategoryView;
import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;

public class ImageCategoryCardListAdapter extends CardGroupAdapter<ImageCategoryCardListAdapter.CardViewHolder> {

    /**
     * Held by reference, not copied, so removals the owner makes show up here once it notifies the
     * adapter. Types 1 to 4 get content; any other value binds with no content but is still tagged
     * and clickable.
     */
    private List<Integer> mImageGroupTypeList;

    /**
     * Passed to a card's dismiss call when its category is empty and no scan covers it; null until
     * setmCardDismissListener runs.
     */
    private SimilarImageCardView.OnDismissListener mCardDismissListener;

    public ImageCategoryCardListAdapter(List<Integer> imageGroupTypeList) {
        this.mImageGroupTypeList = imageGroupTypeList;
    }

    /**
     * Adds up every image's getSize, e.g. sizes 100 and 250 give 350; an empty list gives 0.
     */
    private long computeImagesSize(List<ImageModel> lstImage) {
        long total = 0;
        for (ImageModel image : lstImage) {
            total += image.getSize();
        }
        return total;
    }


    /**
     * Type 1 opens SimilarImageGroupActivity with no extras; every other type opens
     * ImageGridActivity with the type under the "type" extra, e.g. type 4 sends type=4.
     */
    private void showDetailActivity(Context context, int groupType) {

        Intent intent;

        if (groupType == 1) {
            intent = new Intent(context, SimilarImageGroupActivity.class);
        } else {
            intent = new Intent(context, ImageGridActivity.class);
            intent.putExtra("type", groupType);
        }
        context.startActivity(intent);
    }

    public int getImageGroupType(int position) {
        return mImageGroupTypeList.get(position).intValue();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return mImageGroupTypeList == null ? 0 : mImageGroupTypeList.size();
    }

    @Override
    public int getItemViewGroup(int position) {
        // Returns the same category type as getImageGroupType, so the grouping follows the
        // category at each position.
        return mImageGroupTypeList.get(position).intValue();
    }

    public void setmCardDismissListener(SimilarImageCardView.OnDismissListener listener) {
        this.mCardDismissListener = listener;
    }


    @Override
    public ImageCategoryCardListAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same card class; its content is chosen later in bindView.
        SimilarImageCardView cardView = new SimilarImageCardView(parent.getContext());
        cardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder(cardView);
    }


    /**
     * Payload markers for notifyItemChanged: only PAY_LOAD_CONFIG triggers a reset in the payload
     * bind, while PAY_LOAD_LINE leads only to a full rebind.
     */
    public final String PAY_LOAD_LINE = "payload_line";
    public final String PAY_LOAD_CONFIG = "payload_config";

    @Override
    public void onBindViewHolder(ImageCategoryCardListAdapter.CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindView(position, getImageGroupType(position));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageCategoryCardListAdapter.CardViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
            // The first payload is compared by reference with the constant. On a match the card is
            // reset before the full rebind below; any other payload gets only the full rebind.
            if (payloads.get(0) == PAY_LOAD_CONFIG) {
                holder.resetPadding();
            }
        }
        onBindViewHolder(holder, position);
    }

    // Intentionally does nothing.
    @Override
    public void setHasStableIds() {
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Sets the summed size in every case, then picks one of three states: images, scanning, or
         * empty.
         */
        private void fillData(SimilarImageCardView cardView, List<ImageModel> lstImage, int groupType) {
            cardView.setTotalSize(computeImagesSize(lstImage));
            if (!lstImage.isEmpty()) {
                // A card that dismissed itself earlier as empty is reset so it can show content
                // again.
                if (cardView.isDismiss()) {
                    cardView.reset();
                }
                View root = cardView.getContentView();
                // Inflates the category layout only when the card has no content or holds some
                // other view, so a rebind reuses the existing layout.
                if (root == null || root.getId() != R.id.image_category_view_root) {
                    root = LayoutInflater.from(cardView.getContext()).inflate(R.layout.rubbish_file_expert_image_layout_version2, null);
                    cardView.setContentView(root);
                }
                if (root instanceof ImageCategoryView) {
                    ((ImageCategoryView) root).displayImage(lstImage);
                }
            } else {
                // Screenshot cards (type 4) wait only for their own typed scan; the other types
                // wait while any scan runs. E.g. an empty type 2 card shows the scanning state
                // during a scan, but once scanning stops it shows the empty text.
                if ((groupType != 4 && ImageScanTaskManager.getInstance(cardView.getContext()).isScanning())
                        || (groupType == 4 && ImageScanTaskManager.getInstance(cardView.getContext()).inTypeScanning(4))
                ) {

                    if (cardView.isDismiss()) {
                        cardView.reset();
                    }

                    cardView.setScanning();

                } else {
                    cardView.setEmpty(R.string.similar_image_no_item_found);
                    // Starts the card's dismissal with the value 1500 and the activity's listener,
                    // which may then drop this category from the list.
                    cardView.dismiss(1500, mCardDismissListener);
                }

            }
        }

        public void bindView(int position, int groupType) {
            SimilarImageCardView cardView = (SimilarImageCardView) itemView;

            // Each case fetches its list from the shared data manager and sets the matching title
            // after filling.
            switch (groupType) {
                case 1:
                    fillData(cardView, SimilarImageDataManager.getInstance().getSimilarImageSets(), 1);
                    cardView.setTitle(R.string.similar_picture);

                    break;
                case 2:
                    fillData(cardView, SimilarImageDataManager.getInstance().getBrightAbnormalImages(), 2);
                    cardView.setTitle(R.string.largeExposedPhoto);
                    break;
                case 3:

                    fillData(cardView, SimilarImageDataManager.getInstance().getTediousImages(), 3);
                    cardView.setTitle(R.string.trivial_photo);

                    break;

                case 4:

                    fillData(cardView, SimilarImageDataManager.getInstance().getScreenShots(), 4);
                    cardView.setTitle(R.string.screenshot);

                    break;
            }


            // onClick and the activity's onDismiss both read this tag back to learn the card's
            // category.
            cardView.setTag(groupType);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            showDetailActivity(view.getContext(), ((Integer) view.getTag()).intValue());

        }

        /**
         * Used only by the PAY_LOAD_CONFIG branch of the payload bind.
         */
        public void resetPadding() {
            ((SimilarImageCardView) itemView).reset();
        }
    }
}
