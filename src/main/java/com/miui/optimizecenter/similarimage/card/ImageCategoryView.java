/*
 * Shows a row of image thumbnails inside a constraint layout, with a count label over the last
 * slot. The number of slots comes from the categoryItemCount integer resource. onFinishInflate
 * binds the first that many children as the image views and looks up the label, so the layout must
 * place the image views first, and inflation must finish before any display call. displayImage
 * fills every slot from a list in one pass, while displayImageWithIndex and hideItem update a
 * single slot. All three load through ImageLoader with option sets from
 * ImageCategoryListLoadOptions.
 */
package com.miui.optimizecenter.similarimage.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.optimizecenter.similarimage.ImageCategoryListLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.securitycenter.R;

import java.util.List;

import app.util.ImageLoader;
import imagesource.ImageSource;

public class ImageCategoryView extends ConstraintLayout {

    /**
     * Upper bound for the label in displayImageWithIndex, so a count of 1500 is shown as "999+".
     */
    private static final int ITEM_MAX_COUNT = 999;

    private ImageView[] mIvList;
    /**
     * Slot count. init replaces the default of 4 with the resource value before the view array is
     * sized.
     */
    private int ITEM_COUNT = 4;
    private TextView tvCountView;

    public ImageCategoryView(Context context) {
        this(context, null);
    }

    public ImageCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ITEM_COUNT = context.getResources().getInteger(R.integer.categoryItemCount);
        mIvList = new ImageView[ITEM_COUNT];
    }

    /**
     * Slots past the end of the list become INVISIBLE, so the row keeps its width. The label is
     * changed only while a visible slot is handled. With ITEM_COUNT 4 and 7 models, slots 0 to 3
     * show and the last slot sets "7+". With 2 models the label ends GONE. With a null or empty
     * list the label keeps its earlier state. A group model shows its first child's thumbnail.
     */
    public void displayImage(List<ImageModel> imageModelList) {
        int size = imageModelList == null ? 0 : imageModelList.size();
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (i >= size) {
                mIvList[i].setVisibility(View.INVISIBLE);
            } else {
                mIvList[i].setVisibility(View.VISIBLE);

                if (i == ITEM_COUNT - 1) {
                    tvCountView.setVisibility(View.VISIBLE);
                    tvCountView.setText(Math.max(size, ITEM_COUNT) + "+");
                }else{
                    tvCountView.setVisibility(View.GONE);
                }

                ImageModel model = imageModelList.get(i);
                if (model instanceof ImageGroupModel) {
                    model = ((ImageGroupModel) model).getChildAt(0);
                }
                String path = model.getThumbnailFilePath();
                ImageLoader.displayImage(ImageSource.FileSourceType.FILE.create(path),
                        mIvList[i],
                        ImageCategoryListLoadOptions.sCropOptions,
                        ImageCategoryListLoadOptions.sThumbSize);
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. itemCount is the number drawn on the label, not the number
     * of slots.
     */
    public void displayImageWithIndex(String path, int index, int itemCount) {
        if (index >= ITEM_COUNT || index < 0) {
            return;
        }
        mIvList[index].setVisibility(View.VISIBLE);
        // Non-last slots, or a count of zero or less, get a plain file thumbnail with the label
        // hidden. The last slot with a positive count loads a file thumbnail under a round mask
        // and shows the count.
        if (itemCount <= 0 || index != ITEM_COUNT - 1) {
            tvCountView.setVisibility(View.GONE);
            ImageLoader.displayImage(ImageSource.FileSourceType.FILE.create(path),
                    mIvList[index], ImageCategoryListLoadOptions.sOptions);
        } else {
            ImageLoader.display(ImageSource.FileSourceType.FILE.create(path),
                    mIvList[index], ImageCategoryListLoadOptions.sRoundMaskOptions);
            tvCountView.setVisibility(View.VISIBLE);
            tvCountView.setText((itemCount < ITEM_MAX_COUNT ? itemCount : ITEM_MAX_COUNT) + "+");
        }
    }

    /**
     * Hiding the last slot also hides the label. INVISIBLE is used for both, so they keep their
     * space in the layout.
     */
    public void hideItem(int index) {
        if (index >= ITEM_COUNT || index < 0) {
            return;
        }
        mIvList[index].setVisibility(View.INVISIBLE);
        if (index == ITEM_COUNT - 1) {
            tvCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < ITEM_COUNT; i++) {
            mIvList[i] = (ImageView) getChildAt(i);
        }
        tvCountView = findViewById(R.id.tv_category_count);
        tvCountView.setVisibility(View.INVISIBLE);

    }
}
