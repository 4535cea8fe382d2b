/*
 * Backs a RecyclerView card list of installed apps. It keeps its own list of models, sorted by the
 * comparator last set, and binds each row with an icon, name, size, checkbox and either a date or
 * a usage line. The comparator passed to setComparator or sortBy also decides, through
 * mIsInstallTimeSort, which of those two texts rows show. Row clicks come back to onClick, which
 * flips the model's checked flag, reports the position to the ItemClickListener and updates the
 * checkbox in place. A later rebind with the "payload_type_click" payload refreshes only the
 * checked state. Set a comparator before adding or setting items, since every sort uses it.
 */
package com.miui.optimizecenter.deepclean.installedapp;

import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import comparator.FieldSortComparator;

import format.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;
import view.CheckableViewHelper;

import sorting.SortField;

import app.util.ImageLoader;
import imagesource.ImageSource;

public class InstalledAppsAdapter
        extends CardGroupAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Backing list for every position. getItems hands out this same list, so edits made through it
     * are not announced to the RecyclerView.
     */
    private final List<BaseAppUselessModel> mItems = new ArrayList<>();
    /**
     * Icons are cached in memory only, and the default app icon shows while loading or when the
     * source is empty.
     */
    private final DisplayImageOptions mIconOptions = new DisplayImageOptions.Builder()
                                                .cacheInMemory(true)
                                                .cacheOnDisk(false)
                                                .considerExifParams(true)
                                                .showImageForEmptyUri(R.drawable.icon_default_app)
                                                .showImageOnLoading(R.drawable.icon_default_app)
                                                .build();

    private ItemClickListener mItemClickListener;
    private Comparator mComparator;
    /**
     * True only while the comparator is a FieldSortComparator on INSTALL_TIME. Every bind reads it
     * to choose formatDate over formatRelativeTime.
     */
    private boolean mIsInstallTimeSort;

    public interface ItemClickListener {
        void onItemClicked(final int n);
    }

    /**
     * Holds the row views, looked up once, so binding does not search the view tree again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        TextView mAppSize;
        TextView mAppDateView1;
        CheckBox mCheckBox;
        ImageView mIconImg;
        ImageView mIconRightImg;

        public AppViewHolder(final View view) {
            super(view);
            this.mTitle = (TextView) view.findViewById(R.id.text1);
            this.mAppSize = (TextView) view.findViewById(R.id.txt_app_size);
            this.mAppDateView1 = (TextView) view.findViewById(R.id.txt_app_date);
            this.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.mIconImg = (ImageView) view.findViewById(R.id.icon_img);
            this.mIconRightImg = (ImageView) view.findViewById(R.id.arrow_img);
        }
    }

    private void sortItems() {
        Collections.sort(this.mItems, this.mComparator);
    }

    /**
     * Updates only the checkbox, the activated state and the Boolean tag that onClick reads,
     * leaving icon and texts untouched. The click payload uses it so the row does not reload its
     * icon.
     */
    private void bindCheckedState(final AppViewHolder appViewHolder, final int n) {
        final InstalledAppModel installedAppModel = (InstalledAppModel) this.mItems.get(n);
        if (installedAppModel != null) {
            appViewHolder.mCheckBox.setChecked(installedAppModel.isChecked());
            appViewHolder.itemView.setActivated(installedAppModel.isChecked());
            appViewHolder.itemView.setTag(R.id.system_app_clean_item_id, Boolean.valueOf(installedAppModel.isChecked()));
            CheckableViewHelper.bind(appViewHolder.itemView, appViewHolder.mCheckBox);
        }
    }

    /**
     * Formats with the pattern from default_date_format. If formatting throws, the unknown string
     * is returned instead of failing the bind.
     */
    private CharSequence formatDate(final Resources resources, final long n) {
        // Timestamps from before 2010 are shown as unknown
        if (n > 1262275200000L) {
            try {
                return DateFormat.format(resources.getString(R.string.default_date_format), n);
            }
            catch (Exception ex) {
                return resources.getString(R.string.txt_unknown);
            }
        }
        return resources.getString(R.string.txt_unknown);
    }

    /**
     * Buckets the time since n using 86,400,000 ms days, 30-day months and 360-day years. For
     * example, 45 days elapsed passes the 30-day limit, stays under 360, and gives 45 / 30 = 1 for
     * the same-year plural. A value of -1 marks an app never used. A timestamp in the future gives
     * a negative gap, which falls into the one-day case.
     */
    private String formatRelativeTime(final Resources resources, final long n) {
        if (n == -1L) {
            return resources.getString(R.string.txt_not_used);
        }
        final long n2 = System.currentTimeMillis() - n;
        if (n2 <= 86400000L) {
            return resources.getString(R.string.txt_used_in_one_day);
        }
        if (n2 <= 2592000000L) {
            // Whole days, truncated: 10.5 days elapsed gives 10.
            int n3 = (int) (n2 / 86400000L);
            return resources.getQuantityString(R.plurals.txt_used_in_same_month, n3, new Object[]{n3});
        }
        if (n2 <= 31104000000L) {
            int n4 = (int) ((n2 / 86400000L) / 30L);
            return resources.getQuantityString(R.plurals.txt_used_in_same_year, n4, new Object[]{n4});
        }
        // Years count 360 days each: 400 days gives 400 / 30 = 13 months, then 13 / 12 = 1.
        int n5 = (int) (((n2 / 86400000L) / 30L) / 12L);
        return resources.getQuantityString(R.plurals.txt_used_in_year, n5, new Object[]{n5});
    }

    /**
     * Only stores the comparator. Existing items keep their order until sortBy or setItems sorts
     * them.
     */
    public void setComparator(final Comparator mComparator) {
        this.mComparator = mComparator;
        this.mIsInstallTimeSort = (this.mComparator instanceof FieldSortComparator && SortField.INSTALL_TIME == ((FieldSortComparator) this.mComparator).sortField);
    }

    public void setItemClickListener(final ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public int getItemViewType(final int n) {
        // Every row uses type 1, so onCreateViewHolder always inflates the real row layout.
        return 1;
    }

    public List getItems() {
        return this.mItems;
    }

    @Override
    public int getItemViewGroup(final int n) {
        return 0;
    }

    /**
     * Reads the checked state from the Boolean tag set at bind time rather than from the model,
     * and writes the inverse into the model and the checkbox. It then reports the model's current
     * list index, which is -1 if the model is no longer in mItems.
     */
    @Override
    public void onClick(final View view) {
        final Object tag = view.getTag();
        if (tag instanceof InstalledAppModel) {
            // isChecked
            final boolean b = (boolean) view.getTag(R.id.system_app_clean_item_id);
            final InstalledAppModel installedAppModel = (InstalledAppModel) tag;
            ((BaseAppUselessModel) installedAppModel).setIsChecked(!b);
            final int index = this.mItems.indexOf(installedAppModel);
            if (null != this.mItemClickListener) {
                this.mItemClickListener.onItemClicked(index);
            }
            final View findViewById = view.findViewById(R.id.checkbox);
            if (findViewById != null) {
                ((CheckBox) findViewById).setChecked(!b);
                // getStateDescription exists from API 30, so older releases skip the spoken
                // announcement.
                if (Build.VERSION.SDK_INT >= 30) {
                    view.announceForAccessibility(((CheckBox) findViewById).getStateDescription());
                }
            }
        }
    }

    /**
     * Counts checked models; an empty list gives 0.
     */
    public int getCheckedCount() {
        int n = 0;
        final Iterator iterator = this.mItems.iterator();
        while (iterator.hasNext()) {
            if (((BaseAppUselessModel) iterator.next()).isChecked()) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Sums getSize of checked models only, as a long. An empty list or no checked items gives 0.
     */
    public long getCheckedSize() {
        long n = 0L;
        final Iterator iterator = this.mItems.iterator();
        while (iterator.hasNext()) {
            final BaseAppUselessModel baseAppModel = (BaseAppUselessModel) iterator.next();
            long n2 = n;
            if (baseAppModel.isChecked()) {
                n2 = n + baseAppModel.getSize();
            }
            n = n2;
        }
        return n;
    }

    /**
     * Appends without sorting, so the new item lands last whatever the comparator says.
     */
    public void addItem(final BaseAppUselessModel baseAppUselessModel) {
        this.mItems.add(baseAppUselessModel);
        this.notifyItemInserted(this.mItems.size() - 1);
    }

    /**
     * After sorting, indexOf finds where the item landed, so only that position is announced. If
     * an equal item is already present, indexOf reports the first match.
     */
    public void addItemSorted(final BaseAppUselessModel baseAppUselessModel) {
        this.mItems.add(baseAppUselessModel);
        Collections.sort(this.mItems, this.mComparator);
        this.notifyItemInserted(this.mItems.indexOf(baseAppUselessModel));
    }

    /**
     * Items not in the list are ignored. Otherwise the removal is announced at the position the
     * item held.
     */
    public void removeItem(final BaseAppUselessModel baseAppUselessModel) {
        final int index = this.mItems.indexOf(baseAppUselessModel);
        if (index >= 0) {
            this.mItems.remove(index);
            this.notifyItemRemoved(index);
        }
    }

    /**
     * A full data-set change is announced because sorting can move any row.
     */
    public void sortBy(final Comparator comparator) {
        this.setComparator(comparator);
        this.sortItems();
        this.notifyDataSetChanged();
    }

    /**
     * Binds the whole row and reinstalls the click listener, the Boolean tag and the accessibility
     * delegate each time, since the holder may be reused for a different model.
     */
    public void bindAppViewHolder(final AppViewHolder viewHolder, final int n) {
        // Runs the base-class binding before the row content is set.
        super.onBindViewHolder(viewHolder, n);
        final InstalledAppModel installedAppModel = (InstalledAppModel) this.mItems.get(n);
        if (installedAppModel != null) {
            final Resources resources = viewHolder.itemView.getResources();
            ImageLoader.displayImage(ImageSource.FileSourceType.PKG_ICON.wrap(installedAppModel.getPackageName()), viewHolder.mIconImg, this.mIconOptions);
            viewHolder.mAppDateView1.setVisibility(0);
            viewHolder.mAppDateView1.setText(this.mIsInstallTimeSort ? this.formatDate(resources, installedAppModel.getCacheSize2())
                    : this.formatRelativeTime(resources, installedAppModel.getSize2()));
            viewHolder.mIconRightImg.setVisibility(8);
            viewHolder.mTitle.setTextColor(resources.getColor(R.color.primary));
            viewHolder.mAppDateView1.setTextColor(resources.getColor(R.color.secondary));
            viewHolder.mTitle.setText(installedAppModel.getName());
            viewHolder.mAppSize.setText(FileSizeFormatter.formatFileSize(viewHolder.itemView.getContext(), installedAppModel.getSize()));
            viewHolder.mCheckBox.setChecked(installedAppModel.isChecked());
            viewHolder.itemView.setActivated(installedAppModel.isChecked());
            // This tag is what onClick reads as the current checked state.
            viewHolder.itemView.setTag(R.id.system_app_clean_item_id, (Object)installedAppModel.isChecked());
            // The model itself is the plain tag; onClick acts only when this tag is an
            // InstalledAppModel.
            viewHolder.itemView.setTag((Object)installedAppModel);
            viewHolder.itemView.setOnClickListener((View.OnClickListener)this);
            CheckableViewHelper.bind(viewHolder.itemView, viewHolder.mCheckBox);
            // Presents the row to accessibility services as a checkable CheckBox. Its description
            // joins name, date or usage text, and size, and the delegate captures this bind's
            // model and resources.
            viewHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(view, info);
                    info.setCheckable(viewHolder.mCheckBox.isEnabled());
                    info.setChecked(viewHolder.mCheckBox.isChecked());
                    info.setClassName((CharSequence)CheckBox.class.getName());
                    info.setContentDescription((CharSequence)(installedAppModel.getName() + (mIsInstallTimeSort?formatDate(resources, installedAppModel.getCacheSize2()):formatRelativeTime(resources, installedAppModel.getSize2())) + FileSizeFormatter.formatFileSize(viewHolder.itemView.getContext(), installedAppModel.getSize())));
                    if (Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription((CharSequence)viewHolder.mCheckBox.getStateDescription());
                    }
                }
            });
        }
    }

    /**
     * Only a first payload whose string form is payload_type_click takes the light path. No
     * payloads, or any other payload, runs the full bind.
     */
    public void bindWithPayloads(final AppViewHolder appViewHolder, final int n, final List list) {
        if (!list.isEmpty() && list.get(0).toString().equals("payload_type_click")) {
            this.bindCheckedState(appViewHolder, n);
            return;
        }
        this.bindAppViewHolder(appViewHolder, n);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        AppViewHolder appViewHolder = (AppViewHolder)viewHolder;
        this.bindAppViewHolder(appViewHolder, n);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n, final List list) {
        AppViewHolder appViewHolder = (AppViewHolder)viewHolder;
        this.bindWithPayloads(appViewHolder, n, list);
    }

    @Override public AppViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        final LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        View view;
        // Type 1 is the only type getItemViewType returns. Any other type gets a bare View, whose
        // holder fields then come back null.
        if (n == 1) {
            view = from.inflate(R.layout.task_manager_expand_list_item, viewGroup, false);
            view.setOnClickListener(this);
        }
        else {
            view = new View(viewGroup.getContext());
        }
        return new AppViewHolder(view);
    }

    /**
     * Replaces the contents with the given models and sorts them; null or an empty list just
     * empties the adapter. Either way the whole list is redrawn.
     */
    public void setItems(final List list) {
        this.mItems.clear();
        if (list != null && !list.isEmpty()) {
            this.mItems.addAll(list);
            this.sortItems();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void setHasStableIds() {
    }
}
