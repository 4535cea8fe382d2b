/*
 * Binds the activity's groups to the rows of an expandable list. Group rows show the label, the
 * total size and a select-all toggle, and child rows show one APK's icon, name, version, size and
 * checkbox. The adapter itself listens for checkbox changes, row clicks, long clicks and toggle
 * clicks. It finds the model through the tag set on the view during binding, updates the checked
 * state and reports to the ItemActionListener. getCheckedSize totals the checked sizes across the
 * flat item list for the clean button.
 */
package com.miui.optimizecenter.deepclean.apk;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.ExpandableAdapter;
import view.CheckableViewHelper;
import adapter.ListItem;
import expandable.ExpandableItem;
import format.FileSizeFormatter;
import holder.BaseViewHolder;
import imagesource.ImageSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import appinfo.AppStatus;
import app.util.AccessibilityUtils;
import app.util.ImageLoader;

import com.miui.cleanmaster.R;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkListAdapter extends ExpandableAdapter
        implements CompoundButton.OnCheckedChangeListener,
                View.OnClickListener,
                View.OnLongClickListener {
    private ItemActionListener itemListener;
    /**
     * Icons are cached in memory only, and a default header drawable is shown when the URI is
     * empty or loading fails.
     */
    private final DisplayImageOptions imageOptions =
            new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                    .showImageForEmptyUri(R.drawable.deepclean_default_header)
                    .showImageOnFail(R.drawable.deepclean_default_header).build();

    public ApkListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void onBindChildView(BaseViewHolder baseViewHolder, int i, int i2, int i3, Object obj) {
        bindChildItem(
                baseViewHolder,
                i,
                i2,
                i3,
                (BaseAppUselessModel) obj);
    }

    @Override
    public void onBindGroupView(BaseViewHolder baseViewHolder, int i, int i2, ListItem expandableGroup) {
        bindGroupItem(baseViewHolder, i, i2, (BaseGroupModel) expandableGroup);
    }

    /**
     * Sums the sizes of checked models over a copy of the flat item list; rows that are not
     * BaseAppUselessModel instances add nothing. For example, checked APKs of 10 MB and 5 MB plus
     * an unchecked one of 3 MB give 15 MB. Returns 0 when nothing is checked.
     */
    public long getCheckedSize() {
        long j = 0;
        Iterator it = new ArrayList(getItems()).iterator();
        while (true) {
            long j2 = j;
            if (it.hasNext()) {
                Object next = it.next();
                j = ((next instanceof BaseAppUselessModel) && ((BaseAppUselessModel) next).isChecked()) ? j2 + ((BaseAppUselessModel) next).getSize() : j2;
            } else {
                return j2;
            }
        }
    }

    /**
     * The row's tag is set even when the model is null, and CheckableViewHelper.bind runs in every
     * case.
     */
    public void bindChildItem(BaseViewHolder baseViewHolder, int i, int i2, int i3, BaseAppUselessModel baseAppUselessModel) {
        ApkModel apkModel = (ApkModel) baseAppUselessModel;
        ChildViewHolder childViewHolder = (ChildViewHolder) baseViewHolder;
        childViewHolder.itemView.setTag(apkModel);
        Resources resources = childViewHolder.itemView.getContext().getResources();
        if (apkModel != null) {
            String string = resources.getString(R.string.version, new Object[] {String.valueOf(apkModel.getVersionName())});
            childViewHolder.nameView.setText(apkModel.getName());
            childViewHolder.subtitleView.setText(string);
            // Damaged APKs get a fixed icon; the others have their icon loaded from the APK file
            // path.
            if (apkModel.getApkInfo() == AppStatus.DAMAGED) {
                childViewHolder.iconView.setImageResource(R.drawable.damage_icon);
            } else {
                ImageLoader.displayImage(ImageSource.FileSourceType.APK_ICON.wrap(apkModel.getPath()), childViewHolder.iconView, this.imageOptions);
            }
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not fire onCheckedChanged and report a check the user never made; it is set again
            // afterwards.
            childViewHolder.checkBox.setOnCheckedChangeListener(null);
            childViewHolder.checkBox.setChecked(apkModel.isChecked());
            AccessibilityUtils.setImportantForAccessibility(false, childViewHolder.itemView);
            childViewHolder.itemView.setActivated(apkModel.isChecked());
            AccessibilityUtils.setImportantForAccessibility(true, childViewHolder.itemView);
            childViewHolder.checkBox.setOnCheckedChangeListener(this);
            // This tag lets onCheckedChanged find the model.
            childViewHolder.checkBox.setTag(apkModel);
            childViewHolder.sizeView.setText(FileSizeFormatter.format(childViewHolder.sizeView.getContext(), apkModel.getSize()));
        }
        CheckableViewHelper.bind(childViewHolder.itemView, childViewHolder.checkBox);
    }

    /**
     * Totals the sizes of the non-null children and checks whether all of them are checked. For
     * example, with three children of which two are checked, allChecked is false, so the button
     * reads select, its tag stores true, and a click checks all three. An empty group counts as
     * all checked.
     */
    public void bindGroupItem(BaseViewHolder baseViewHolder, int i, int i2, BaseGroupModel baseGroupModel) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) baseViewHolder;
        groupViewHolder.itemView.setTag(baseGroupModel);
        List childs = baseGroupModel.getChilds();
        long j = 0;
        boolean allChecked = true;
        for (int i3 = 0; i3 < childs.size(); i3++) {
            ApkModel apkModel = (ApkModel) childs.get(i3);
            if (apkModel != null) {
                j += apkModel.getSize();
                allChecked = allChecked && apkModel.isChecked();
            }
        }
        Context context = groupViewHolder.itemView.getContext();
        groupViewHolder.titleView.setText(baseGroupModel.getGroupDesc());
        groupViewHolder.toggleButton.setText(allChecked ? R.string.deselectState : R.string.selectState);
        // The tag holds the check state a click on the button will apply
        groupViewHolder.toggleButton.setTag(R.id.check_value, Boolean.valueOf(!allChecked));
        groupViewHolder.toggleButton.setTag(baseGroupModel);
        groupViewHolder.sizeView.setText(FileSizeFormatter.format(context, j));
    }

    @Override
    public int getItemViewGroup(int i) {
        Object obj = getItems().get(i);
        if (!(obj instanceof ExpandableItem) && (obj instanceof ApkModel)) {
            AppStatus status = ((ApkModel) obj).getApkInfo();
            return status == AppStatus.INSTALLED
                            || status == AppStatus.INSTALLED_OLD
                    ? 0
                    : 1;
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public BaseViewHolder createHolder(View view, int i, boolean z) {
        if (z) {
            return new GroupViewHolder(view, this);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ChildViewHolder(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (compoundButton.getTag() instanceof ApkModel) {
            BaseAppUselessModel baseAppUselessModel = (ApkModel) compoundButton.getTag();
            if (baseAppUselessModel != null) {
                baseAppUselessModel.setIsChecked(z);
                if (this.itemListener != null) {
                    this.itemListener.onItemChecked(baseAppUselessModel);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof ApkModel) {
            ApkModel apkModel = (ApkModel) view.getTag();
            if (this.itemListener != null) {
                this.itemListener.onItemClick(apkModel);
            }
        } else if (view.getTag() instanceof BaseGroupModel) {
            BaseGroupModel baseGroupModel = (BaseGroupModel) view.getTag();
            boolean booleanValue = ((Boolean) view.getTag(R.id.check_value)).booleanValue();
            if (baseGroupModel != null) {
                for (int i = 0; i < baseGroupModel.getChildCount(); i++) {
                    ((ApkModel) baseGroupModel.getChildAt(i)).setIsChecked(booleanValue);
                }
            }
            if (this.itemListener != null) {
                this.itemListener.onItemChecked(baseGroupModel);
            }
            AccessibilityUtils.announceResource(
                    view,
                    booleanValue ? R.string.deselectState : R.string.selectState);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getTag() instanceof ApkModel) {
            ApkModel apkModel = (ApkModel) view.getTag();
            if (this.itemListener != null) {
                return this.itemListener.onItemLongClick(apkModel);
            }
        }
        return false;
    }

    @Override
    public View createGroupView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apk_list_group, viewGroup, false);
    }

    @Override
    public View createChildView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_apk_list_child, viewGroup, false);
    }

    @Override
    public void setHasStableIds() {
    }

    /**
     * Passing null, as the activity does in onDestroy, stops all event reports.
     */
    public void setItemListener(ItemActionListener itemActionListener) {
        this.itemListener = itemActionListener;
    }
    
    /**
     * onItemChecked receives an ApkModel when a checkbox changes and a BaseGroupModel when a group
     * toggle is clicked.
     */
    public interface ItemActionListener {
        boolean onItemLongClick(ApkModel apkModel);

        void onItemChecked(Object obj);

        void onItemClick(ApkModel apkModel);
    }
    
    /**
     * Holds the child row's views, found once per inflated view.
     */
    static class ChildViewHolder extends BaseViewHolder {
        CheckBox checkBox;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView subtitleView;

        public ChildViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.app_name);
            this.sizeView = (TextView) view.findViewById(R.id.app_size);
            this.subtitleView = (TextView) view.findViewById(R.id.app_version);
            this.checkBox = (CheckBox) view.findViewById(R.id.dialog_checkbox);
            this.iconView = (ImageView) view.findViewById(R.id.apk_logo);
        }
    }
    
    /**
     * The toggle button's clicks go to the listener passed in, which createHolder sets to the
     * adapter.
     */
    static class GroupViewHolder extends BaseViewHolder {
        Button toggleButton;
        TextView sizeView;
        TextView titleView;

        public GroupViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.sizeView = (TextView) view.findViewById(R.id.label);
            this.toggleButton = (Button) view.findViewById(R.id.select_all);
            this.toggleButton.setOnClickListener(onClickListener);
        }
    }
}
