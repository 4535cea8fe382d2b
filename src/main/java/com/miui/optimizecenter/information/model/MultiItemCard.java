/*
 * Builds function cards from feed JSON or from ActivityChecker's local table. It binds them in one
 * of three layouts: the WeChat/QQ group card, a row of entries, or a single function card. create
 * rejects functions that cannot be opened and fills an empty title or summary from the local
 * table. The group card is tested first in getLayoutId, bindView and onClick alike. Binding and
 * clicking each record a stat event with the card's data id.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig;
import com.miui.optimizecenter.appcleaner.deepclean.GroupCleanActivity;
import com.miui.optimizecenter.information.ActivityChecker;

import org.json.JSONObject;

import java.util.ArrayList;

import app.util.ImageLoader;
import adapter.ViewHolder;
import format.FileSizeFormatter;

/**
 * A function card (type "002"): an entry that opens one of the app's own screens, named by its
 * functionId (see ActivityChecker). Template 7 with functionId 47 is the header card of the
 * WeChat/QQ feed, showing the size left in each file type (0 files, 1 images, 2 videos, 3 voice)
 * and opening that type's files. With displayType 1412 the card holds a row of function entries
 * (items).
 */
public class MultiItemCard extends BaseModel implements Cloneable {
    public static final int FUNCTION_APP_CLEAN_GROUP = 47;
    public static final int DISPLAY_TYPE_GROUP = 1412;

    /**
     * Index i of both arrays is file type i, the same index used in typeSizes and sent as
     * PARAMS_KEY_FILE_TYPE.
     */
    private static final int[] GROUP_ROW_IDS = {R.id.feed_group_type_0, R.id.feed_group_type_1,
            R.id.feed_group_type_2, R.id.feed_group_type_3};
    private static final int[] GROUP_SIZE_IDS = {R.id.feed_group_size_0, R.id.feed_group_size_1,
            R.id.feed_group_size_2, R.id.feed_group_size_3};

    private int functionId;
    private int template = 1;
    private int displayType;
    private int itemType;
    private String title;
    private String summary;
    private String icon;
    private String buttonText;
    /**
     * Four sizes, one per file type, set through setSizeOfType0 to setSizeOfType3; a new card
     * shows 0 for each.
     */
    private long[] typeSizes = new long[4];
    private ArrayList<BaseModel> items = new ArrayList<>();

    public MultiItemCard(String category) {
        super(category);
        setType(TYPE_FUNCTION);
    }

    /**
     * A function entry of the feed JSON ({functionId, title, summary, icon, button, template}).
     * Returns null for no data or a function this build cannot open.
     */
    public static MultiItemCard create(JSONObject json, String category) {
        if (json == null) {
            return null;
        }
        int functionId = json.optInt("functionId", -1);
        // A missing functionId reads as -1 and is unavailable, as is any id whose action does not
        // resolve; 47 always passes.
        if (!ActivityChecker.isFunctionAvailable(functionId)) {
            return null;
        }
        MultiItemCard card = new MultiItemCard(category);
        card.functionId = functionId;
        card.template = json.optInt("template", 1);
        // Without a dataId in the JSON, the function id as text is used, for example "3" for the
        // large file card.
        card.dataId = json.optString("dataId", String.valueOf(functionId));
        card.title = json.optString("title");
        card.summary = json.optString("summary");
        card.icon = json.optString("icon");
        card.buttonText = json.optString("button");
        // For 47 there is no local entry, so an empty title or summary from the JSON stays empty.
        MultiItemCard local = ActivityChecker.getFunction(functionId, category);
        if (local != null) {
            if (TextUtils.isEmpty(card.title)) {
                card.title = local.title;
            }
            if (TextUtils.isEmpty(card.summary)) {
                card.summary = local.summary;
            }
        }
        return card;
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
        // An existing data id is kept; only a card without one gets the function id as text.
        if (dataId == null) {
            dataId = String.valueOf(functionId);
        }
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getTemplate() {
        return template;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void addItem(BaseModel item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public void setSizeOfType0(long size) {
        typeSizes[0] = size;
    }

    public void setSizeOfType1(long size) {
        typeSizes[1] = size;
    }

    public void setSizeOfType2(long size) {
        typeSizes[2] = size;
    }

    public void setSizeOfType3(long size) {
        typeSizes[3] = size;
    }

    private boolean isGroupCard() {
        return functionId == FUNCTION_APP_CLEAN_GROUP;
    }

    @Override
    public int getLayoutId() {
        // Tested first, so a group card with displayType 1412 still gets the group layout.
        if (isGroupCard()) {
            return R.layout.information_group_card;
        }
        if (displayType == DISPLAY_TYPE_GROUP) {
            return R.layout.information_multi_item_card;
        }
        return R.layout.information_function_card;
    }

    @Override
    public void bindView(int pos, View parent, Context context) {
        super.bindView(pos, parent, context);
        ViewHolder holder = (ViewHolder) parent.getTag();
        if (holder.titleView != null) {
            holder.titleView.setText(title);
        }
        if (isGroupCard()) {
            // Each row gets its size and this card as its click listener; onClick later maps the
            // row's id back to its index.
            for (int i = 0; i < GROUP_ROW_IDS.length; i++) {
                View row = parent.findViewById(GROUP_ROW_IDS[i]);
                TextView sizeView = parent.findViewById(GROUP_SIZE_IDS[i]);
                if (sizeView != null) {
                    sizeView.setText(FileSizeFormatter.formatFileSize(context, typeSizes[i]));
                }
                if (row != null) {
                    row.setOnClickListener(this);
                }
            }
        } else if (displayType == DISPLAY_TYPE_GROUP) {
            LinearLayout container = parent.findViewById(R.id.feed_multi_item_container);
            // Recycled views keep their old entries, so they are cleared before the current items
            // are added.
            container.removeAllViews();
            for (BaseModel item : items) {
                TextView entry = new TextView(context);
                entry.setGravity(Gravity.CENTER);
                entry.setText(item.getTitle());
                // Each entry's click goes to its own model, not to this card.
                entry.setOnClickListener(item);
                // Width 0 with weight 1 gives every entry an equal share; three items take a third
                // each.
                container.addView(entry, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else {
            if (holder.summaryView != null) {
                holder.summaryView.setText(summary);
            }
            // An empty button text or icon leaves what the view already shows.
            if (holder.actionButton != null && !TextUtils.isEmpty(buttonText)) {
                holder.actionButton.setText(buttonText);
            }
            if (holder.iconView != null && !TextUtils.isEmpty(icon)) {
                ImageLoader.displayImageWithDefault(icon, holder.iconView,
                        getSmallDefaultDrawable(context.getResources()));
            }
        }
        // Recorded on every bind, with the position passed in by the caller.
        CleanMasterStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), pos,
                getDataId(), CleanMasterStatHelper.Information.VALUE_TYPE_FUNCTION);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (isGroupCard()) {
            int fileType = -1;
            // The ids are distinct, so at most one index matches. Any view other than the four
            // rows leaves -1, and the click is then dropped without a stat.
            for (int i = 0; i < GROUP_ROW_IDS.length; i++) {
                if (v.getId() == GROUP_ROW_IDS[i]) {
                    fileType = i;
                }
            }
            if (fileType < 0) {
                return;
            }
            Intent intent = new Intent(context, GroupCleanActivity.class);
            intent.putExtra(GroupCleanActivity.PARAMS_KEY_FILE_TYPE, fileType);
            // The stat category decides the scan type: QQ's category gives the QQ scan, and
            // anything else gives the WeChat scan.
            intent.putExtra("scanType", AppCleanerConfig.QQ.getStatCategory().equals(getStatCategory())
                    ? AppCleanerConfig.QQ.getScanType() : AppCleanerConfig.WECHAT.getScanType());
            context.startActivity(intent);
        } else {
            // Null only for an id missing from the table; the click then starts nothing and
            // records nothing.
            Intent intent = ActivityChecker.getFunctionIntent(functionId);
            if (intent == null) {
                return;
            }
            intent.putExtra("enter_homepage_way", getStatCategory());
            context.startActivity(intent);
        }
        // Uses the position field, not the pos given to bindView. It is reached only after a
        // screen was started.
        CleanMasterStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), position,
                getDataId(), CleanMasterStatHelper.Information.VALUE_TYPE_FUNCTION);
    }

    @Override
    public MultiItemCard clone() {
        try {
            // super.clone copies fields shallowly. The array and list are replaced below, so a
            // clone's sizes and item list can change without touching this card, while the item
            // objects themselves are shared.
            MultiItemCard card = (MultiItemCard) super.clone();
            card.typeSizes = typeSizes.clone();
            card.items = new ArrayList<>(items);
            return card;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
