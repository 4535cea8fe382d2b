/*
 * Shows the children of a ScanResult as card rows, each a UselessPathModel with an icon, name,
 * formatted size, detail text and a checkbox. Full binds run from onBindViewHolder through
 * bindViewHolder to FileViewHolder.bind, while binds with a payload go to partialBind, which only
 * re-syncs the checked state. Ticking a checkbox writes the model's checked flag, tells the
 * OnItemActionListener, then calls notifyItemChanged with a Boolean payload so that only the check
 * state is redrawn. Row clicks pass the model stored in the view's tag to the listener.
 */
package com.miui.optimizecenter.deepclean.largefile;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.deepclean.ScanResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.UselessPathModel;

import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;

import app.util.ClickUtils;
import app.util.ImageLoader;

import icon.AppIconLoader;
import format.FileSizeFormatter;
import view.CheckableViewHelper;
import imagesource.ImageSource;

public class LargeFileAdapter extends CardGroupAdapter<RecyclerView.ViewHolder> {
	/**
	 * May be null, in which case getItemCount reports zero rows.
	 */
	private ScanResult dataSource;
	private OnItemActionListener listener;
	/**
	 * Built once in the constructor and reused for every package icon load.
	 */
	private DisplayImageOptions imageOptions;

	class FileViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
		public ImageView icon;
		public TextView name;
		public TextView size;
		public CheckBox checkBox;
		public TextView detail;

		public FileViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.icon);
			name = (TextView) view.findViewById(R.id.name);
			size = (TextView) view.findViewById(R.id.size);
			checkBox = (CheckBox) view.findViewById(R.id.selected_ckb);
			detail = (TextView) view.findViewById(R.id.text1);
		}

		protected void bind(int position) {
			// The adapter position indexes the scan result's children directly, and the cast
			// assumes each child is a UselessPathModel; a null child leaves the recycled row
			// showing whatever it held before.
			UselessPathModel uselessPathModel = (UselessPathModel) dataSource.getChildAt(position);
			if (uselessPathModel != null) {
				Context context = itemView.getContext();
				// The listener is detached before setChecked so that binding a recycled row does
				// not fire onCheckedChanged, write the old state into the model and post another
				// change notification.
				checkBox.setOnCheckedChangeListener(null);
				// Rows without a package name show the file's own icon, while rows with one load
				// the app icon for that package through the image loader.
				if (TextUtils.isEmpty(uselessPathModel.getPackageName())) {
					// 无包名，显示该文件的图标
					icon.setImageDrawable(AppIconLoader.loadIcon(icon.getContext(), uselessPathModel.getPath()));
					detail.setText(context.getString(R.string.text_last_opended_time, uselessPathModel.getPath2()));
				} else {
					ImageLoader.displayImage(ImageSource.FileSourceType.PKG_ICON.wrap(uselessPathModel.getPackageName()), icon,
							imageOptions);

					detail.setText(context.getString(
							R.string.text_last_opended_time, uselessPathModel.getAppName(),
							uselessPathModel.getPackageName()));
				}
				name.setText(uselessPathModel.getName());
				size.setText(FileSizeFormatter.formatFileSize(context, uselessPathModel.getSize()));
				// The tag carries the model so the checkbox and click callbacks can recover it
				// without a position lookup.
				checkBox.setTag(uselessPathModel);
				checkBox.setChecked(uselessPathModel.isChecked());
				checkBox.setOnCheckedChangeListener(this);
				// The row's activated state mirrors the checked flag, and it is refreshed again in
				// partialBind.
				itemView.setActivated(uselessPathModel.isChecked());
				itemView.setTag(uselessPathModel);
				itemView.setOnClickListener(this);
				CheckableViewHelper.bind(itemView, checkBox);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
			if (compoundButton.getTag() instanceof UselessPathModel) {
				BaseAppUselessModel uselessPathModel = (UselessPathModel) compoundButton.getTag();
				if (uselessPathModel != null) {
					uselessPathModel.setIsChecked(checked);
					if (listener != null) {
						listener.onSelectionChanged();
					}
					// The position is found with indexOf on the child list, and the Boolean
					// payload makes RecyclerView call the three-argument onBindViewHolder, which
					// routes to partialBind.
					notifyItemChanged(
							dataSource.getChilds().indexOf(uselessPathModel),
							Boolean.valueOf(checked));
				}
			}
		}

		@Override
		public void onClick(View view) {
			if (view.getTag() instanceof UselessPathModel) {
				UselessPathModel uselessPathModel = (UselessPathModel) view.getTag();
				// A second tap that ClickUtils reports as a fast double click is dropped.
				if (listener != null && !ClickUtils.isFastDoubleClick()) {
					listener.onItemClick(view, uselessPathModel);
				}
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (view.getTag() instanceof UselessPathModel) {
				UselessPathModel uselessPathModel = (UselessPathModel) view.getTag();
				if (listener != null) {
					// The listener's return value decides whether the long press is consumed; with
					// no listener or no model tag it is not.
					return listener.onItemLongClick(view, uselessPathModel);
				}
			}
			return false;
		}
	}

	public interface OnItemActionListener {
		void onItemClick(View view, BaseAppUselessModel baseAppUselessModel);

		boolean onItemLongClick(View view, BaseAppUselessModel baseAppUselessModel);

		void onSelectionChanged();
	}

	public LargeFileAdapter(ScanResult dataSource) {
		this.dataSource = dataSource;
		// Icons are cached in memory but not on disk, and the launcher drawable is shown both
		// while loading and when loading fails.
		this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(
				false).considerExifParams(true).showImageOnLoading(R.drawable.launcher).showImageOnFail(
				R.drawable.launcher).build();
	}

	@Override
	public int getItemCount() {
		return this.dataSource == null ? 0 : this.dataSource.getCount();
	}

	@Override
	public int getItemViewGroup(int position) {
		// Every row belongs to the same card group, 0.
		return 0;
	}

	public void bindViewHolder(FileViewHolder fileViewHolder, int position) {
		// The base CardGroupAdapter binding runs first, then the row content is filled in.
		super.onBindViewHolder(fileViewHolder, position);
		fileViewHolder.bind(position);
	}

	public void partialBind(FileViewHolder fileViewHolder, int position, List<Object> list) {
		// An empty payload list means a full rebind; any payload only refreshes the checkbox and
		// activated state.
		if (list.isEmpty()) {
			bindViewHolder(fileViewHolder, position);
			return;
		}
		UselessPathModel uselessPathModel = (UselessPathModel) this.dataSource.getChildAt(position);
		if (uselessPathModel != null) {
			// The same detach, set, reattach order as in bind keeps setChecked from calling back
			// into onCheckedChanged.
			fileViewHolder.checkBox.setOnCheckedChangeListener(null);
			fileViewHolder.checkBox.setChecked(uselessPathModel.isChecked());
			fileViewHolder.itemView.setActivated(uselessPathModel.isChecked());
			fileViewHolder.checkBox.setOnCheckedChangeListener(fileViewHolder);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((FileViewHolder) holder, position);
	}

	@Override
	public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new FileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.dirty_file_item, viewGroup, false));
	}

	/**
	 * Overridden with an empty body, so calling it changes nothing.
	 */
	@Override
	public void setHasStableIds() {
	}

	public void setListener(OnItemActionListener onItemActionListener) {
		this.listener = onItemActionListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
		partialBind((FileViewHolder) holder, position, list);
	}
}
