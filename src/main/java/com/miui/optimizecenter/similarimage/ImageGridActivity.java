/*
 * Shows the images that SimilarImageDataManager holds for one image type. The check state lives in
 * SelectManager by path rather than in the models, so the gallery screen sees the same selection.
 * Every onResume refills the list, which also refreshes the empty view and the clean button; a
 * check change refreshes only the button. Cleaning posts an ImageCleanTask to the shared
 * background runner. When it finishes, its listener drops the deleted images from the data manager
 * and from the selection, then reloads.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.similarimage.adapter.GridDecoration;
import com.miui.optimizecenter.similarimage.adapter.GridLayoutAdapter;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import actionbar.ActionBarUtils;
import app.cleanup.BackgroundTaskRunner;
import format.FileSizeFormatter;

/**
 * The images of one category of the image cleanup (screenshots, blurry or badly exposed photos;
 * extra "type"), as a grid with check boxes: a tap opens the image in the gallery screen, the
 * button deletes the checked images after confirmation. The selection is SelectManager's, shared
 * with the gallery.
 */
public class ImageGridActivity extends BaseImageActivity implements GridLayoutAdapter.EventListener {
    /**
     * The adapter is given this list itself, so loadImages refills it in place instead of
     * replacing it.
     */
    private final List<ImageModel> mImages = new ArrayList<>();
    private int mImageType;
    private GridLayoutAdapter mAdapter;
    private Button mCleanButton;
    private View mEmptyView;
    private DeepCleanConfirmHelper mConfirmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ActionBarUtils.setup(this);
        // Without a type in the intent, the screen falls back to screenshots.
        mImageType = getIntent().getIntExtra(ImageGalleryActivity.PARAM_KEY_TYPE, ImageModel.IMAGE_SCREENSHOT);
        RecyclerView recyclerView = findViewById(R.id.image_grid_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.deepclean_video_grid_column_count)));
        // GridDecoration gives each cell half of this padding on every side, so two neighbouring
        // cells end up one full padding apart.
        recyclerView.addItemDecoration(new GridDecoration(
                getResources().getDimensionPixelSize(R.dimen.similar_image_grid_padding)));
        mAdapter = new GridLayoutAdapter(mImages, mImageType, this);
        recyclerView.setAdapter(mAdapter);
        mEmptyView = findViewById(R.id.image_grid_empty);
        mCleanButton = findViewById(R.id.image_grid_clean_button);
        mCleanButton.setOnClickListener(v -> confirmClean());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gallery may have changed the selection or deleted images.
        loadImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is only created on the first clean request, so it may not exist here.
        if (mConfirmHelper != null) {
            mConfirmHelper.release();
        }
    }

    /**
     * Copies the manager's list rather than keeping it, and treats a null list as no images. It
     * then redraws all rows and sets the empty view and the button from the new contents.
     */
    private void loadImages() {
        mImages.clear();
        List<ImageModel> images = SimilarImageDataManager.getInstance().getImages(mImageType);
        if (images != null) {
            mImages.addAll(images);
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        updateCleanButton();
    }

    /**
     * Walks mImages and asks SelectManager per path. The result follows the grid's order, and a
     * selected path that is no longer in the list is not included.
     */
    private List<ImageModel> selectedImages() {
        List<ImageModel> selected = new ArrayList<>();
        for (ImageModel model : mImages) {
            if (SelectManager.isSelected(mImageType, model.getPath())) {
                selected.add(model);
            }
        }
        return selected;
    }

    /**
     * Sums the sizes of the checked images. For example, images of 1000 and 2500 bytes give 3500,
     * which FileSizeFormatter turns into the button text. With nothing selected the button is
     * disabled and the text gets an empty string in place of a size.
     */
    private void updateCleanButton() {
        long size = 0;
        List<ImageModel> selected = selectedImages();
        for (ImageModel model : selected) {
            size += model.getSize();
        }
        mCleanButton.setEnabled(!selected.isEmpty());
        mCleanButton.setText(getString(R.string.deep_clean_button_text,
                size > 0 ? FileSizeFormatter.formatFileSize(this, size) : ""));
    }

    private void confirmClean() {
        // Snapshot of the selection taken before the dialog opens; the confirm callback deletes
        // exactly these models.
        final List<ImageModel> toBeCleaned = selectedImages();
        if (toBeCleaned.isEmpty()) {
            Toast.makeText(this, R.string.white_list_nothing_checked, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mConfirmHelper == null) {
            mConfirmHelper = new DeepCleanConfirmHelper(this);
        }
        mConfirmHelper.showImageConfirmDialog(this, toBeCleaned.size(), new DeepCleanConfirmHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean removeCloudImage) {
                // The progress dialog stays up until CleanListener.onCleanFinished hides it.
                showProgressDialog(R.string.deepclean_cleaning);
                // removeCloudImage is the choice made in the dialog, handed to the task unchanged.
                ImageCleanTask task = new ImageCleanTask(getApplicationContext(), toBeCleaned, removeCloudImage);
                task.setCleanListener(new CleanListener());
                BackgroundTaskRunner.getSharedInstance().post(task);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        // image_pos is the index in mImages, which has the same order as the data manager's list
        // for this type.
        intent.putExtra("image_pos", position);
        intent.putExtra(ImageGalleryActivity.PARAM_KEY_TYPE, mImageType);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(ImageModel model, boolean isChecked) {
        // A null model leaves the selection and the button untouched.
        if (model == null) {
            return;
        }
        if (isChecked) {
            SelectManager.add(mImageType, model.getPath());
        } else {
            SelectManager.remove(mImageType, model.getPath());
        }
        updateCleanButton();
    }

    /** Collects the deleted images and drops them from the data once the task is done. */
    private class CleanListener implements ImageCleanListener {
        /**
         * Filled as the task reports each deletion, and read only in the runnable posted by
         * onCleanFinished.
         */
        private final List<ImageModel> cleaned = new LinkedList<>();

        @Override
        public void onCleanStart() {
        }

        @Override
        public void onItemCleaned(ImageModel imageModel) {
            cleaned.add(imageModel);
        }

        @Override
        public void onCleanFinished() {
            // The data changes wait until the progress dialog is hidden and run on the UI thread,
            // because loadImages touches views.
            runOnUiThread(() -> hideProgressDialog(() -> {
                // The images are removed from the manager before loadImages runs, so the reload no
                // longer finds them. Their paths are also dropped from SelectManager, so stale
                // selections don't linger.
                SimilarImageDataManager.getInstance().remove(cleaned);
                for (ImageModel model : cleaned) {
                    SelectManager.remove(mImageType, model.getPath());
                }
                loadImages();
            }));
        }
    }
}
