/*
 * Shows one type of scanned images full-screen in a pager, where the user marks images, sees the
 * total size of the marked ones and deletes them. Images are copied from SimilarImageDataManager
 * into mGroupSet, and the pager position is a flat index across all of its groups. Selection lives
 * in SelectManager, keyed by the image type and the file path, so each count and label reads it
 * again rather than caching it. updateUI refreshes the delete label, the select toggle, the title
 * and the empty view; it runs after selection changes, page changes, reloads and a finished clean.
 * Deleting gathers the marked images, asks for confirmation, runs an ImageCleanTask on the shared
 * background runner, and then removes the cleaned images from the data manager, the selection and
 * the group set.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.R;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import miuix.appcompat.app.AlertDialog;

import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;

import app.util.ImageLoader;
import app.util.WindowInsetsHelper;

import imagesource.ImageSource;
import actionbar.ActionBarUtils;
import settings.CleanMasterSettings;
import format.FileSizeFormatter;

/**
 * Serves as the click listener for the select, unselect and delete buttons and as the pager's page
 * listener.
 */
public class ImageGalleryActivity extends BaseImageActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra holding the image type; onCreate falls back to 0 when it is absent.
     */
    public static final String PARAM_KEY_TYPE = "type";

    private Button mBtnDelete;
    private Button mBtnSelect;
    private Button mBtnUnSelect;
    private View mEmptyView;

    private ViewPager mViewPager;
    private ImageAdapter mImageAdapter;
    /**
     * Type 1 is loaded as separate groups and gets the whole-group check on selection; any other
     * value is shown as one flat group.
     */
    private int mImageType;
    private ImageGroupSet mGroupSet = new ImageGroupSet();
    /**
     * Makes sure the "image_pos" start page is applied only on the first onResume, so coming back
     * to the activity keeps the page the user was on.
     */
    private boolean firstEnter = true;
    private DeepCleanConfirmHelper mDeepCleanConfirmDialog;
    private AppDeleteDialog confirmDialog;
    /**
     * Sums the sizes of selected images across every flat index and skips null models; with images
     * of 1, 2 and 4 MB where the first and third are selected, the result is 5 MB.
     */
    private long countSelectImageSize() {
        long length = 0;
        for(int i=0; i< mGroupSet.getTotalImageCount(); i++) {
            ImageModel imageModel = mGroupSet.getImageAt(i);
            if(imageModel != null && SelectManager.isSelected(mImageType, imageModel.getPath())) {
                length += imageModel.getSize();
            }
        }
        return length;
    }

    /**
     * Unselecting removes the path at once. Selecting adds it directly for every type except 1,
     * which may first ask the user.
     */
    private void setImageSelectStatus(int position, boolean select) {
        ImageModel model = mGroupSet.getImageAt(position);
        if(model == null) {
            return;
        }
        if(!select) {
            SelectManager.remove(mImageType, model.getPath());
            return;
        } else {
            switch (mImageType) {
                default:
                    SelectManager.add(mImageType, model.getPath());
                    break;
                case 1:{
                    int groupPosition = mGroupSet.getItemIndexGroupPosition(position);
                    ImageGroupModel groupModel = mGroupSet.getGroup(groupPosition);
                    if(groupModel == null) return;
                    int selectCount = getSelectCountInGroup(groupPosition);
                    // Fires when this pick would leave no image of the group unselected; in a
                    // group of 4 with 3 already selected, 3 >= 4 - 1, so the setting is checked
                    // before adding.
                    if(selectCount >= groupModel.getChildCount() - 1) {
                        CleanMasterSettings settings = CleanMasterSettings.from(this);
                        if(settings.isEnabled()) {
                            Resources res = getResources();
                            // onConfirm does nothing, so the image stays unselected. onCancel adds
                            // it and calls updateUI itself, because the caller's updateUI already
                            // ran before the user answered. The dialog is kept in a field so
                            // onDestroy can dismiss it.
                            confirmDialog = AppDeleteDialog.newInstance(this,
                                    null,
                                    res.getString(R.string.action_select_all_dialog_msg),
                                    res.getString(R.string.agree),
                                    res.getString(R.string.disagree),
                                    new AppDeleteDialog.DialogCallback() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    SelectManager.add(mImageType, model.getPath());
                                    // Turns the setting off, so later whole-group selections are
                                    // added without the dialog.
                                    CleanMasterSettings.from(ImageGalleryActivity.this).edit().setEnabled(false).apply();
                                    updateUI();
                                }
                            });
                        }else {
                            SelectManager.add(mImageType, model.getPath());
                        }
                    }else {
                        SelectManager.add(mImageType, model.getPath());
                    }
                }break;

            }
        }
    }

    /**
     * Counts the selected children of one group; a missing group gives 0.
     */
    public int getSelectCountInGroup(int groupPosition) {
        int selectCount = 0;
        ImageGroupModel dataGroup = mGroupSet.getGroup(groupPosition);
        if(dataGroup != null) {
            for(int i=0;i <dataGroup.getChildCount(); i++) {
                ImageModel child = dataGroup.getChildAt(i);
                if(SelectManager.isSelected(mImageType, child.getPath())) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    /**
     * With nothing selected the size is 0, so the button is disabled and the label has no size
     * suffix.
     */
    private void updateDeleteButtonText() {
        // 更新删除按钮信息
        long clearSize = countSelectImageSize();
        StringBuilder stringBuilder = new StringBuilder(getResources().getString(R.string.delete));
        if(clearSize > 0) {
            stringBuilder.append(" (");
            stringBuilder.append(FileSizeFormatter.format(this, clearSize));
            stringBuilder.append(") ");
        }
        mBtnDelete.setEnabled(clearSize > 0);
        mBtnDelete.setText(stringBuilder.toString());
    }

    /**
     * Exactly one of the two action-bar buttons is visible; when there is no current image, for
     * example on an empty set, Select is shown.
     */
    private void updateSelectBtnText() {
        // 更新选中状态按钮
        ImageModel current = mGroupSet.getImageAt(mViewPager.getCurrentItem());
        if(current != null && SelectManager.isSelected(this.mImageType, current.getPath())) {
            // 照片已选中
            mBtnSelect.setVisibility(View.GONE);
            mBtnUnSelect.setVisibility(View.VISIBLE);
        } else {
            mBtnSelect.setVisibility(View.VISIBLE);
            mBtnUnSelect.setVisibility(View.GONE);
        }

    }

    /**
     * The position is 1-based, so page index 2 of 10 reads "3/10"; an empty set shows 0 as the
     * current position.
     */
    private void updateTitle() {
        String title;
        if(mGroupSet.isEmpty()) {
            title = "0/" + mGroupSet.getTotalImageCount();
        } else {
            title = mViewPager.getCurrentItem() + 1 + "/" + mGroupSet.getTotalImageCount();
        }
        ActionBar actionBar = getAppCompatActionBar();
        if(actionBar != null) {
            // The value read here is a color and becomes the action bar background.
            int bottomToolHeight = getResources().getColor(R.color.color_black_50);
            actionBar.setBackgroundDrawable(new ColorDrawable(bottomToolHeight));
            actionBar.setTitle(title);
        }
    }

    /**
     * Rebuilds mGroupSet from scratch on each call. For type 1 each model is cast to
     * ImageGroupModel and copied into a new group. Other types go into one group, which is only
     * added when there are images, so isEmpty stays true for no data.
     */
    public void loadData() {
        mGroupSet.clear();
        List<ImageModel> models = SimilarImageDataManager.getInstance().getImages(mImageType);
        if(mImageType == 1) {
            for(ImageModel model: models) {
                mGroupSet.add(new ImageGroupModel((ImageGroupModel)model));
            }
        } else {
            if(models.size() > 0 ) {
                ImageGroupModel groupModel = new ImageGroupModel();
                groupModel.addChild(models);
                mGroupSet.add(groupModel);
            }
        }
        mImageAdapter.notifyDataSetChanged();
        // Moves back to the new last page when the current page index now equals the count; on
        // index 5 with 6 images, losing one gives a count of 5, so the pager goes to 4.
        if(mViewPager.getCurrentItem() == mImageAdapter.getCount()) {
            mViewPager.setCurrentItem(mImageAdapter.getCount() -1, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                setImageSelectStatus(mViewPager.getCurrentItem(), true);
                updateUI();
                break;
            case R.id.btn_un_select:
                setImageSelectStatus(mViewPager.getCurrentItem(), false);
                updateUI();
                break;
            case R.id.btn_delete: {
                // Gathers the selected images from every group, not only the current page.
                final List<ImageModel> toBeCleanedImages = new ArrayList<>();
                for(int i=0; i< mGroupSet.getTotalImageCount(); i++) {
                    ImageModel imageModel = mGroupSet.getImageAt(i);
                    if (imageModel != null && SelectManager.isSelected(mImageType, imageModel.getPath())) {
                        toBeCleanedImages.add(imageModel);
                    }
                }
                if(toBeCleanedImages.size() > 0) {
                   // Created once and kept, so the clean-finished callback can cancel the same
                   // dialog.
                   if (mDeepCleanConfirmDialog == null) {
                       mDeepCleanConfirmDialog = new DeepCleanConfirmHelper(this);
                   }

                   mDeepCleanConfirmDialog.showImageConfirmDialog(this, toBeCleanedImages.size(), new DeepCleanConfirmHelper.ConfirmCallback() {
                       @Override
                       public void onConfirm(boolean removeCloudImage) {
                           // The progress dialog opens before the task is posted;
                           // MyImageCleanListener hides it when the clean ends.
                           ImageGalleryActivity.this.showProgressDialog(R.string.deep_clean_image_progress);
                           // removeCloudImage from the confirm dialog is passed straight to the task,
                           // which runs on the shared background runner.
                           ImageCleanTask task =  new ImageCleanTask(getApplicationContext(), toBeCleanedImages, removeCloudImage);
                           task.setCleanListener(new MyImageCleanListener());
                           BackgroundTaskRunner.getSharedInstance().post(task);
                       }

                       @Override
                       public void onCancel() {

                       }
                   });
               }else {
                   // Reached when no image is selected, as a toast instead of the confirm dialog.
                   Toast.makeText(v.getContext(), R.string.similar_image_select_no_data,Toast.LENGTH_SHORT).show();
               }
            }
                break;
        }
    }

    /**
     * A new instance is made for each task. onItemCleaned fills cleanedModels, and onCleanFinished
     * reads it after switching to the UI thread.
     */
    private class MyImageCleanListener implements ImageCleanListener {
        List<ImageModel> cleanedModels;
        public MyImageCleanListener() {
            cleanedModels = new LinkedList<>();
        }
        @Override
        public void onCleanStart() {

        }

        @Override
        public void onItemCleaned(ImageModel item) {
            cleanedModels.add(item);
        }

        @Override
        public void onCleanFinished() {
            ImageGalleryActivity.this.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    ImageGalleryActivity.this.hideProgressDialog(()->{
                        if (ImageGalleryActivity.this.mDeepCleanConfirmDialog != null) {
                            ImageGalleryActivity.this.mDeepCleanConfirmDialog.cancel();
                        }
                        // 移除干掉的模型
                        SimilarImageDataManager.getInstance().remove(cleanedModels);
                        for (ImageModel cleanedModel : cleanedModels) {
                            SelectManager.remove(mImageType, cleanedModel.getPath());
                        }
                        ImageGalleryActivity.this.mGroupSet.removeImage(cleanedModels);
                        // The adapter returns POSITION_NONE, so this rebuilds every page against
                        // the shifted flat indices.
                        ImageGalleryActivity.this.mImageAdapter.notifyDataSetChanged();
                        ImageGalleryActivity.this.updateUI();
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before any loading, because every SelectManager and data-manager call is keyed by
        // this type.
        mImageType = intent.getIntExtra(PARAM_KEY_TYPE, 0);

        setContentView(R.layout.activity_image_gallery_view);
        miuix.appcompat.app.ActionBar actionBar = getAppCompatActionBar();
        ActionBarUtils.setup(actionBar);
        WindowInsetsHelper.apply(findViewById(R.id.view_bottom_tool), getApplicationContext());
        // The select and unselect buttons live in a separate view at the action bar's end; if
        // there is no action bar they still get listeners but are never shown.
        View bottomMenuView = View.inflate(this, R.layout.layout_bottom_select_menu, null);
        mBtnSelect = bottomMenuView.findViewById(R.id.btn_select);
        mBtnSelect.setText(R.string.select);
        mBtnUnSelect = bottomMenuView.findViewById(R.id.btn_un_select);
        mBtnUnSelect.setText(R.string.unSelect);
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setEndView(bottomMenuView);
        }
        mBtnSelect.setOnClickListener(this);
        mBtnUnSelect.setOnClickListener(this);

        mViewPager = findViewById(R.id.view_pager);
        mEmptyView = findViewById(R.id.view_empty);
        mImageAdapter = new ImageAdapter();
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(this);
        // Puts a 40-pixel gap between neighbouring pages.
        mViewPager.setPageMargin(40);

        mBtnDelete = findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the whole-group dialog if it is still open, so it does not outlive the
        // activity.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateUI();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so changes made elsewhere show up. The start page is applied
        // after loading, so the pager already has pages to move to.
        loadData();
        if(firstEnter) {
            firstEnter = false;
            Intent intent = getIntent();
            if(intent != null) {
                int pos = intent.getIntExtra("image_pos", 0);
                mViewPager.setCurrentItem(pos, false);
            }
        }
        updateUI();
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        updateUI();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> images) {
        super.onTargetScan(type, images);
        // Only scan results for this activity's type cause a reload.
        if(type == mImageType) {
            loadData();
            updateUI();
        }
    }

    /**
     * Reuses page views through a queue: destroyItem puts views in and instantiateItem takes them
     * out before inflating a new one.
     */
    private class ImageAdapter extends PagerAdapter {

        private Queue<View> imageCaches;

        public ImageAdapter() {
            imageCaches = new LinkedList<>();
        }

        @Override
        public int getCount() {
            return mGroupSet.getTotalImageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager drop and recreate every page on notifyDataSetChanged, which is
            // needed because a deletion shifts the flat indices.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageModel imageModel = mGroupSet.getImageAt(position);

            View rootView = imageCaches.poll();
            if(rootView == null) {
                rootView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.item_big_image, container, false);
            }
            ImageView imageView = rootView.findViewById(R.id.iv_image);

            // With a null model the page stays blank; a reused view has already had its bitmap
            // cleared in destroyItem.
            if(imageModel != null) {
                ImageLoader.displayImage(ImageSource.FileSourceType.FILE.wrap(imageModel.getPath()),
                        imageView, SimilarImageLoadOptions.sOptions);
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            ImageView imageView = view.findViewById(R.id.iv_image);
            // Clears the bitmap before the view is reused, so a recycled page does not show the
            // previous image and no longer holds it.
            imageView.setImageBitmap(null);
            imageCaches.add(view);
        }
    }

    /**
     * Refreshes all four parts from the current mGroupSet, SelectManager state and pager position,
     * so it must run after any of these change.
     */
    public void updateUI() {
        updateDeleteButtonText();
        updateSelectBtnText();
        updateTitle();
        if(mGroupSet.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        }else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
