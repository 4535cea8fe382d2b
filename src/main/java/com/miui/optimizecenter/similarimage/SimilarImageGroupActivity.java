/*
 * Shows groups of similar images (scan type 1) in a list, lets the user choose images to delete,
 * and deletes them in the background. loadData copies the groups from SimilarImageDataManager into
 * mDatas, which the adapter also reads. updateUI then switches between the progress, empty and
 * list views, depending on whether the scan is still running. Selection lives in SelectManager
 * under type 1, keyed by image path. While "preserve best" is on, selectAllExceptFirst seeds it.
 * The clean button gathers the selected images and asks for confirmation before running
 * ImageCleanTask, and MyImageCleanListener removes the deleted items afterwards.
 */
package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.similarimage.adapter.SimilarImageGroupAdapter;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageDataManager;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.slidingwidget.widget.SlidingButton;

import app.cleanup.AppDeleteDialog;
import app.cleanup.BackgroundTaskRunner;

import app.util.WindowInsetsHelper;

import settings.CleanMasterSettings;
import format.FileSizeFormatter;

/**
 * desc : 相似图片分组管理界面
 */

public class SimilarImageGroupActivity extends BaseImageActivity
		implements SimilarImageGroupAdapter.ActionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * The adapter built in onCreate holds this same instance, so any change here must be followed
	 * by a notify call or updateUI.
	 */
	private ImageGroupSet mDatas = new ImageGroupSet();
	private RecyclerView mImageGroupListView;
	private SimilarImageGroupAdapter mAdapter;
	private TextView mBtnCleanSelect;
	private SlidingButton mPreserveBest;
	// 默认“保留最佳”，即true
	private boolean isPreserveBest = true;
	private LinearLayout mHeaderBar;
	private View mProgressView;
	/**
	 * Created on the first clean request and reused afterwards; released in onDestroy.
	 */
	private DeepCleanConfirmHelper mDeepCleanConfirmDialog;
	private View mEmptyView;

	/**
	 * Sums the byte sizes of the selected images across all groups, skipping null children; for
	 * example, two selected 2 MB images in a group of three give 4 MB.
	 */
	private long getSelectSize() {
		long result = 0;
		for (int groupPos = 0; groupPos < mDatas.getGroupCount(); groupPos++) {
			ImageGroupModel imageGroup = mDatas.getGroup(groupPos);
			for (int childPos = 0; childPos < imageGroup.getChildCount(); childPos++) {
				ImageModel imageModel = imageGroup.getChildAt(childPos);
				if (imageModel != null && SelectManager.isSelected(1, imageModel.getPath())) {
					result = result + imageModel.getSize();
				}
			}
		}
		return result;
	}

	// 刷新待清理图片总大小
	private void updateCleanButtonText() {
		// The size suffix is appended and the button enabled only when the total is above zero; at
		// zero the button shows the plain label and is disabled.
		long selectSize = getSelectSize();
		StringBuilder builder = new StringBuilder(getResources().getString(R.string.similar_image_clean_selected));
		if (selectSize > 0) {
			builder.append(" (");
			builder.append(FileSizeFormatter.format(this, selectSize));
			builder.append(") ");
			mBtnCleanSelect.setEnabled(true);
		} else {
			mBtnCleanSelect.setEnabled(false);
		}
		mBtnCleanSelect.setText(builder.toString());
	}

	/**
	 * Clears and refills mDatas from the data manager's type-1 list, wrapping each entry in a new
	 * SimilarImageGroupModel. Each entry must really be an ImageGroupModel or the cast throws
	 * ClassCastException; a null or empty list leaves mDatas empty.
	 */
	private void loadData() {
		List<ImageModel> similarImages = SimilarImageDataManager.getInstance().getImages(1);
		mDatas.clear();
		if (similarImages != null && similarImages.size() > 0) {
			for (ImageModel group : similarImages) {
				ImageGroupModel model = new SimilarImageGroupModel();
				model.addChildren((ImageGroupModel) group);
				mDatas.add(model);
			}
		}
	}

	// 刷新UI
	private void updateUI() {
		// The label is refreshed first. The four visibility states follow from two facts: whether
		// mDatas is empty and whether the type-1 scan is still running. The footer is shown only
		// for a non-empty list while scanning.
		updateCleanButtonText();
		mAdapter.notifyDataSetChanged();
		if (mDatas.isEmpty()) {
			if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
				// 扫描过程中列表为空，显示进度
				mHeaderBar.setVisibility(View.GONE);
				mBtnCleanSelect.setVisibility(View.GONE);
				mImageGroupListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mProgressView.setVisibility(View.VISIBLE);
				mAdapter.hideFooter();
			} else {
				// 扫描结束后列表为空，显示空界面
				mHeaderBar.setVisibility(View.GONE);
				mBtnCleanSelect.setVisibility(View.GONE);
				mImageGroupListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				mProgressView.setVisibility(View.GONE);
    			mAdapter.hideFooter();
			}
		} else {
			if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
				// 扫描过程中列表不为空，显示列表并在列表底部显示扫描信息
				mHeaderBar.setVisibility(View.VISIBLE);
				mBtnCleanSelect.setVisibility(View.VISIBLE);
				mImageGroupListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mProgressView.setVisibility(View.GONE);
				mAdapter.showFooter();
			} else {
				// 扫描结束后列表不为空，显示列表
				mHeaderBar.setVisibility(View.VISIBLE);
				mBtnCleanSelect.setVisibility(View.VISIBLE);
				mImageGroupListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mProgressView.setVisibility(View.GONE);
				mAdapter.hideFooter();
			}
		}
	}

	@Override
	public void onTargetScan(int scanType, List<ImageModel> models) {
		// Each type-1 result reloads the whole list and reselects. selectAllExceptFirst only adds,
		// so a non-first image the user unchecked becomes selected again while preserve best is
		// on.
		if (1 == scanType) {
			loadData();
			selectAllExceptFirst();
			updateUI();
		}
	}

	@Override
	public void onTypedScanFinished(int scanType) {
		// Only the view states and footer are refreshed here; no data is reloaded.
		super.onTypedScanFinished(scanType);
		// 相似图片扫描结束以后刷新界面
		if (1 == scanType) {
			updateUI();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_image_group_activity);
		View scrollView = findViewById(R.id.scroll_view);
		ActionBar actionBar = getAppCompatActionBar();
		if (actionBar != null) {
			int color = getResources().getColor(R.color.similar_image_action_bar_bg);
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		}

		mHeaderBar = findViewById(R.id.header_bar);
		mBtnCleanSelect = findViewById(R.id.btn_clean_select);
		mBtnCleanSelect.setOnClickListener(this);
		mPreserveBest = findViewById(R.id.sb_preserve_best);
		mProgressView = findViewById(R.id.scanning_container);
		mEmptyView = findViewById(R.id.empty_view);
		// 设置初始值和回调
		mImageGroupListView = findViewById(R.id.rhs_header_recycler_view);
		// Because the adapter keeps this mDatas instance, loadData clears and refills it rather
		// than replacing it.
		mAdapter = new SimilarImageGroupAdapter(mDatas);
		mAdapter.setActionListener(this);
		mImageGroupListView.setLayoutManager(new LinearLayoutManager(this));
		mImageGroupListView.setAdapter(mAdapter);
		mPreserveBest.setOnCheckedChangeListener(this);
		WindowInsetsHelper.applyWindowInsets(scrollView, getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the same reload, reselect and refresh sequence as onTargetScan on every resume,
		// then syncs the switch with isPreserveBest.
		loadData();
		selectAllExceptFirst();
		updateUI();
		mPreserveBest.setChecked(isPreserveBest);
		// 读取云相册设置
		CloudImageUtils.readCloudImageSetting(getApplicationContext());
	}

	@Override
	protected void configChange(Configuration newConfig) {
		super.configChange(newConfig);
		// Resets the item count shared by SimilarImageGroupModel, then sets the same adapter again
		// so the list rebuilds its rows for the new configuration.
		SimilarImageGroupModel.resetItemCount();
		if (mImageGroupListView != null) {
			mImageGroupListView.setAdapter(mAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every type-1 selection, so the next visit starts from the default selection.
		SelectManager.clear(1);
		if (mDeepCleanConfirmDialog != null) {
			mDeepCleanConfirmDialog.release();
		}
	}

	/**
	 * Counts the selected children of one group by looking up each child's path in SelectManager.
	 */
	public int getSelectCountInGroup(int groupPos) {
		int result = 0;
		ImageGroupModel imageGroup = mDatas.getGroup(groupPos);
		for (int pos = 0; pos < imageGroup.getChildCount(); pos++) {
			ImageModel imageModel = imageGroup.getChildAt(pos);
			if (SelectManager.isSelected(1, imageModel.getPath())) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Marks every child except index 0 of each group, so the first image of each group is kept; a
	 * group of four adds children 1 to 3. Does nothing while preserve best is off, and never
	 * removes existing selections.
	 */
	private void selectAllExceptFirst() {
		for (int groupPos = 0; groupPos < mDatas.getGroupCount(); groupPos++) {
			ImageGroupModel imageGroup = mDatas.getGroup(groupPos);
			for (int childPos = 1; childPos < imageGroup.getChildCount(); childPos++) {
				ImageModel imageModel = imageGroup.getChildAt(childPos);
				if (imageModel != null && isPreserveBest) {
					SelectManager.add(1, imageModel.getPath());
				}
			}
		}
	}

	@Override
	public void onItemClicked(View view, int groupPos, int childPos) {
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		// Passes the image's flat index across all groups, not its group and child positions.
		intent.putExtra("image_pos", mDatas.getImagePositionInAllGroup(groupPos, childPos));
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override public void onCheckStatusChanged(final CompoundButton compoundButton,
			final boolean isChecked, int groupPos, final int childPosition) {
		if (isChecked) {
			ImageGroupModel group = mDatas.getGroup(groupPos);
			if (group != null) {
				final ImageModel imageModel = group.getChildAt(childPosition);
				if (imageModel != null) {
					// The check is accepted at once while it still leaves at least one unselected
					// image in the group. In a group of three with one selected, 1 < 2 allows it;
					// selecting the last unselected one goes to the confirmation setting.
					if (getSelectCountInGroup(groupPos) < group.getChildCount() - 1) {
						SelectManager.add(1, imageModel.getPath());
					} else if (!CleanMasterSettings.get(this).isDeleteConfirmEnabled()) {
						SelectManager.add(1, imageModel.getPath());
					} else {
						Resources res = getResources();
						AppDeleteDialog
								.newInstance(this, null, res.getString(R.string.similar_image_select_all_msg), res.getString(R.string.similar_image_select_all_ok),
										res.getString(R.string.similar_image_select_all_cancel), new AppDeleteDialog.DialogCallback() {
											@Override
											public void onConfirm(AlertDialog dialog) {
												// Confirming reverts the checkbox, so the group
												// keeps one unselected image; the selection set was
												// never changed.
												compoundButton.setChecked(!isChecked);
												refreshCleanButtonText(SimilarImageGroupActivity.this);
											}

											@Override
											public void onCancel(AlertDialog dialog) {
												// Cancelling selects the image anyway and turns off
												// the confirmation for later cases. It then
												// refreshes the total, since no row is rebound.
												SelectManager.add(1, imageModel.getPath());
												CleanMasterSettings.get(SimilarImageGroupActivity.this).edit().setDeleteConfirmEnabled(false).apply();
												refreshCleanButtonText(SimilarImageGroupActivity.this);
												//虽然没有刷新Item但是要刷新总大小
											}
										});
					}
				}
			}
		} else {
			ImageGroupModel group = mDatas.getGroup(groupPos);
			if (group != null) {
				ImageModel imageModel = group.getChildAt(childPosition);
				if (imageModel != null) {
					SelectManager.remove(1, imageModel.getPath());
				}
			}
		}
		// In the dialog path this runs before the user answers, which is why the dialog callbacks
		// refresh the text again.
		updateCleanButtonText();
	}

	@Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Turning the switch on selects all but the first image of each group. Turning it off
		// clears every type-1 selection, including ones made by hand.
		isPreserveBest = isChecked;
		if (isChecked) {
			selectAllExceptFirst();
		} else {
			SelectManager.clear(1);
		}
		refreshShowUI();
	}

	private void refreshShowUI() {
		updateCleanButtonText();
		// Notifies every row with the payload "checked" instead of calling notifyDataSetChanged,
		// so the adapter can tell the change concerns the check state.
		mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "checked");
	}

	@Override public void onClick(View view) {
		if (view.getId() == R.id.btn_clean_select) {
			// Collects the selected images in group order; the list is final because the confirm
			// callback uses it later.
			final List<ImageModel> toBeCleanedImages = new ArrayList<>();
			for (int groupPos = 0; groupPos < mDatas.getGroupCount(); groupPos++) {
				ImageGroupModel group = mDatas.getGroup(groupPos);
				for (int childPos = 0; childPos < group.getChildCount(); childPos++) {
					ImageModel child = group.getChildAt(childPos);
					if (child != null && SelectManager.isSelected(1, child.getPath())) {
						toBeCleanedImages.add(child);
					}
				}
			}

			if (toBeCleanedImages.size() > 0) {
				if (mDeepCleanConfirmDialog == null) {
					mDeepCleanConfirmDialog = new DeepCleanConfirmHelper(this);
				}
				// The dialog reports whether cloud copies should also be removed, and that flag
				// goes straight into the task. The progress dialog is shown before the task is
				// posted to the shared background runner.
				mDeepCleanConfirmDialog.showImageConfirmDialog(this, toBeCleanedImages.size(), new DeepCleanConfirmHelper.ConfirmCallback() {
					@Override public void onConfirm(boolean removeCloudImage) {
						showProgressDialog(R.string.similar_image_deleting);
						ImageCleanTask task = new ImageCleanTask(getApplicationContext(), toBeCleanedImages, removeCloudImage);
						task.setCleanListener(new MyImageCleanListener());
						BackgroundTaskRunner.getSharedInstance().post(task);
					}

					@Override public void onCancel() {
					}
				});
			} else {
				// Reached when no image is selected.
				Toast.makeText(view.getContext(), R.string.similar_image_nothing_selected, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * These static accessors let the inner listener and the anonymous dialog callback reach the
	 * activity's fields and methods.
	 */
	static ImageGroupSet getDatas(SimilarImageGroupActivity similarImageGroupActivity) {
		return similarImageGroupActivity.mDatas;
	}

	static DeepCleanConfirmHelper getDeepCleanConfirmDialog(SimilarImageGroupActivity similarImageGroupActivity) {
		return similarImageGroupActivity.mDeepCleanConfirmDialog;
	}

	static void refreshCleanButtonText(SimilarImageGroupActivity similarImageGroupActivity) {
		similarImageGroupActivity.updateCleanButtonText();
	}

	static void refreshUI(SimilarImageGroupActivity similarImageGroupActivity) {
		similarImageGroupActivity.updateUI();
	}

	/**
	 * A new listener is created for each clean run, so cleanedModels holds only that run's deleted
	 * images.
	 */
	private class MyImageCleanListener implements ImageCleanListener {

		List<ImageModel> cleanedModels = new LinkedList<>();

		@Override
		public void onCleanStart() {
		}

		@Override
		public void onItemCleaned(ImageModel imageModel) {
			cleanedModels.add(imageModel);
		}

		@Override
		public void onCleanFinished() {

			// Once the progress dialog closes, the confirm dialog is cancelled. The cleaned images
			// are then removed from both the data manager and mDatas before the views refresh,
			// with no full reload.
			hideProgressDialog(() -> {
				if (getDeepCleanConfirmDialog(SimilarImageGroupActivity.this) != null) {
					getDeepCleanConfirmDialog(SimilarImageGroupActivity.this).cancel();
				}
				SimilarImageDataManager.getInstance().remove(cleanedModels);
				getDatas(SimilarImageGroupActivity.this).removeImage(cleanedModels);
				refreshUI(SimilarImageGroupActivity.this);
			});
		}
	}
}
