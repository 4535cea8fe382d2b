/*
 * Lists scanned videos in a grid grouped by modification date and by locked or normal status, lets
 * the user select them and deletes the selected ones after confirmation. The inherited scanResult
 * is sorted with VideoComparator, then each model is placed in a BaseGroupModel inside groups by
 * addModelToGroup and insertGroup. The adapter is built on that same groups list, so any change to
 * it must be followed by refreshItems or a notify call. Selection changes recompute the cleanup
 * button and the empty state, and dismissConfirmDialog removes deleted videos and groups that are
 * left empty from both the list and the adapter.
 */
package com.miui.optimizecenter.deepclean.video;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.miui.optimizecenter.deepclean.BaseDeepCleanActivity;
import com.miui.optimizecenter.deepclean.DeepCleanConfirmHelper;
import com.miui.optimizecenter.deepclean.DeepCleanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.VideoModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.util.WindowInsetsHelper;
import app.util.TimeFormatter;
import app.util.ImageLoader;
import app.util.LogUtils;

import expandable.GroupEntry;
import scan.DeleteEntry;
import settings.CleanMasterSettings;
import sort.VideoComparator;
import actionbar.ActionBarUtils;
import com.miui.optimizecenter.R;
import format.FileSizeFormatter;

public class VideoListActivity extends BaseDeepCleanActivity implements VideoListActivityView.CleanButtonListener {
	private VideoListActivityView contentView;
	private VideoListAdapter adapter;
	/**
	 * Shared with the adapter; the order of entries is the order in which groups are shown.
	 */
	private List<GroupEntry> groups = new ArrayList<>();
	private VideoComparator comparator = new VideoComparator();

	private class ItemActionHandler implements VideoListAdapter.VideoItemListener {
		@Override
		public boolean onItemLongClick(View view, VideoModel videoModel) {
			return false;
		}

		@Override
		public void onGroupSelectClick(View view, BaseGroupModel baseGroupModel) {
			boolean z;
			// Flips the group's checked flag, then recomputes the button and empty state and calls
			// attachToView with the content view.
			if (baseGroupModel.isChecked()) {
				z = false;
			} else {
				z = true;
			}
			baseGroupModel.setIsChecked(z);
			VideoListActivity.this.onDataRefreshed();
			VideoListActivity.this.adapter.attachToView(VideoListActivity.this.contentView);
		}

		@Override
		public void onItemClick(View view, VideoModel videoModel) {
			VideoListActivity.this.showActionDialog(videoModel, 0, 1, 3, 4);
		}

		@Override
		public void onSelectionChanged() {
			VideoListActivity.this.onDataRefreshed();
			VideoListActivity.this.adapter.attachToView(VideoListActivity.this.contentView);
		}
	}

	@Override
	protected void configChange(Configuration configuration) {
		super.configChange(configuration);
		this.contentView.setColumnCount(getResources().getInteger(R.integer.deepclean_video_grid_column_count));
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public String getStatName() {
		return "video_clean";
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView((int) R.layout.video_list_activity);
		ActionBarUtils.setup(this);
		this.contentView = (VideoListActivityView) findViewById(R.id.content);
		WindowInsetsHelper.applyInsets(this.contentView, getApplicationContext());
		this.contentView.setCleanupButtonText(getString(R.string.deep_clean_button_text, ""));
		// Sorting before grouping means each group's children are added in comparator order.
		this.scanResult.sortChild(this.comparator);
		this.adapter = new VideoListAdapter(this, this.groups);
		this.adapter.setListener(new ItemActionHandler());
		this.contentView.setListAdapter(this.adapter);
		this.contentView.setmCleanButtonClicklistener(this);
		// With no results a new scan is started; otherwise the existing children are grouped here
		// and the adapter is rebuilt once after the loop instead of once per model.
		if (this.scanResult.getCount() == 0) {
			startScan();
		} else {
			Iterator it = this.scanResult.getChilds().iterator();
			while (it.hasNext()) {
				addModelToGroup(((BaseAppUselessModel) it.next()));
			}
			this.adapter.refreshItems();
		}
		CleanMasterSettings.getInstance(this).edit().setVideoValue(0L).apply();
		// Sets the initial button text and empty state from the groups built above.
		onDataRefreshed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.contentView.release();
		ImageLoader.clearMemoryCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.contentView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.contentView.resume();
	}

	@Override
	public void onCleanButtonClicked(View view) {
		Resources resources = getResources();
		String title = resources.getString(R.string.deep_clean_confirm_title);
		String message = resources.getString(R.string.video_clean_confirm_msg);
		if (this.confirmDialog == null) {
			this.confirmDialog = new DeepCleanConfirmHelper(this);
		}
		this.confirmDialog.showConfirmDialog(this, title, message, new DeepCleanConfirmHelper.ConfirmCallback() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm(boolean immediately) {
				List<BaseAppUselessModel> temps = new ArrayList<>();
				// A copy of the adapter items is iterated, and only entries that are
				// BaseAppUselessModel and checked are collected for cleaning.
				Iterator it = new ArrayList(VideoListActivity.this.adapter.getItems()).iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					if (obj instanceof BaseAppUselessModel) {
						BaseAppUselessModel model = (BaseAppUselessModel) obj;
						if (model.isChecked()) {
							temps.add(model);
							LogUtils.info("VideoListActivity", "(DeepClean VideoList)" + model.getPath());
						}
					}
				}
				// When nothing is checked, confirming does nothing and no progress dialog is
				// shown.
				if (temps.size() > 0) {
					VideoListActivity.this.showProgressDialog(R.string.deepclean_cleaning);
					VideoListActivity.this.cleanModels(temps);
				}
			}
		});
	}

	@Override
	protected void onModelUpdated(BaseAppUselessModel baseAppUselessModel) {
		addModelToGroup(baseAppUselessModel);
		// Each model that arrives is grouped and the adapter is rebuilt right away.
		this.adapter.refreshItems();
	}

	@Override
	protected void dismissConfirmDialog(List deleteModels) {
		super.dismissConfirmDialog(deleteModels);
		List<DeleteEntry> temps = new ArrayList<>();
		// deletedCounts[i] counts how many children of group i are deleted in this call.
		int[] deletedCounts = new int[this.groups.size()];
		for (Object item : deleteModels) {
			BaseAppUselessModel deleteChild = (BaseAppUselessModel) item;
			for (int i = 0; i < this.groups.size(); i++) {
				GroupEntry entry = this.groups.get(i);
				BaseGroupModel model = (BaseGroupModel) entry.getGroup();
				// Each deleted child is matched to the first group that holds it, then the search
				// stops.
				if (model.getChilds().contains(deleteChild)) {
					temps.add(new DeleteEntry(deleteChild, entry, false));
					// Group sizes are read before anything is removed; for example, a group of 3
					// children reaches count 3 on its third deletion and a group entry is queued
					// right after that child's entry.
					if (deletedCounts[i] < model.getChildCount()) {
						int count = deletedCounts[i] + 1;
						// the whole group is removed once all of its children are deleted
						if (count == model.getChildCount()) {
							temps.add(new DeleteEntry(this.groups.get(i).getGroupItem(), this.groups.get(i), true));
						}
						deletedCounts[i] = count;
					}
					break;
				}
			}
		}
		// Removals run in queued order, and any entry whose item is no longer in the adapter
		// (position -1) is skipped.
		for (int i = 0; i < temps.size(); i++) {
			DeleteEntry deleteEntry = temps.get(i);
			int index = this.adapter.getItemPosition(deleteEntry.getItem());
			if (index != -1) {
				if (deleteEntry.isGroup()) {
					this.groups.remove(deleteEntry.getGroup());
					this.adapter.refreshItems();
				} else {
					// A child is removed from its group's child list, then the adapter is told
					// about the removal and that every row from that index on has changed, because
					// their positions shift.
					int groupIndex = this.groups.indexOf(deleteEntry.getGroup());
					((BaseGroupModel) this.groups.get(groupIndex).getGroup()).getChilds().remove(deleteEntry.getItem());
					this.adapter.notifyRemoved(index);
					this.adapter.notifyItemRangeChanged(index, this.adapter.getItemCount());
				}
			}
		}
		updateEmptyState();
		updateCleanupButton();
	}

	@Override
	public void onDataRefreshed() {
		updateCleanupButton();
		updateEmptyState();
	}

	@Override
	public Comparator getSortComparator() {
		return this.comparator;
	}

	@Override
	public DeepCleanType getScanType() {
		return DeepCleanType.VIDEO;
	}

	private void addModelToGroup(BaseAppUselessModel baseAppUselessModel) {
		// The cast assumes every model here is a VideoModel; its locked flag picks between the
		// encrypted and normal group titles.
		boolean isEncrypted = ((VideoModel) baseAppUselessModel).isLocked();
		String group_desc = getResources().getString(isEncrypted ? R.string.encrypt_group_title : R.string.normal_group_title);
		// Groups are keyed by the formatted date string and the title, so two normal videos from
		// the same day share a group, while a locked video from that day gets its own.
		String dateString = TimeFormatter.formatDate(this, baseAppUselessModel.getLastModify());
		BaseGroupModel baseGroup = null;
		for (int i = 0; i < this.groups.size(); i++) {
			BaseGroupModel inGroup = (BaseGroupModel) this.groups.get(i).getGroup();
			if (TextUtils.equals(inGroup.getDateString(), dateString) && TextUtils.equals(group_desc, inGroup.getGroupDesc())) {
				inGroup.addChild(baseAppUselessModel);
				baseGroup = inGroup;
				break;
			}
		}
		if (baseGroup == null) {
			BaseGroupModel baseGroup2 = new BaseGroupModel();
			baseGroup2.setGroupDesc(group_desc);
			baseGroup2.setDateString(dateString);
			// The new group's lastModify comes from its first child and is what insertGroup uses
			// to order groups.
			baseGroup2.setLastModify(baseAppUselessModel.getLastModify());
			baseGroup2.addChild(baseAppUselessModel);
			insertGroup(baseGroup2, isEncrypted);
		}
	}

	/**
	 * Places the group before the first group with the same title whose lastModify is not greater.
	 * For example, with normal groups at 300 and 100, a new one at 200 fails against 300 and
	 * passes against 100, so it goes at index 1 and gives 300, 200, 100. With no match, locked
	 * groups go first and normal groups go last.
	 */
	private void insertGroup(BaseGroupModel baseGroupModel, boolean su) {
		if (baseGroupModel != null) {
			int position = -1;
			int i = 0;
			while (true) {
				if (i >= this.groups.size()) {
					break;
				}
				BaseGroupModel inGroup = (BaseGroupModel) this.groups.get(i).getGroup();
				if (inGroup != null && TextUtils.equals(baseGroupModel.getGroupDesc(), inGroup.getGroupDesc()) && baseGroupModel.getLastModify() >= inGroup.getLastModify()) {
					position = i;
					break;
				}
				i++;
			}
			if (position == -1) {
				if (!su) {
					position = this.groups.size();
				} else {
					position = 0;
				}
			}
			this.groups.add(position, new GroupEntry(baseGroupModel, baseGroupModel.getChilds(), true));
		}
	}

	/**
	 * Empty means no children across all groups, not no groups.
	 */
	private void updateEmptyState() {
		int totalCount = 0;
		for (int i = 0; i < this.groups.size(); i++) {
			totalCount += ((BaseGroupModel) this.groups.get(i).getGroup()).getChildCount();
		}
		this.contentView.showEmptyState(totalCount == 0);
	}

	private void updateCleanupButton() {
		// The checked size comes from the adapter; at zero the button is disabled and its text
		// gets an empty size.
		long checkedSize = this.adapter.getCheckedSize();
		this.contentView.setCleanupButtonEnabled(checkedSize > 0);
		String str = "";
		if (checkedSize > 0) {
			str = FileSizeFormatter.formatFileSize(this, checkedSize);
		}
		this.contentView.setCleanupButtonText(getString(R.string.deep_clean_button_text, str));
	}

}
