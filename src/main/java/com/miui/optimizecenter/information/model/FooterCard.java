/*
 * Builds a footer card from a SectionCard's title, corner tip, template, row type, page size and
 * item list, and binds the title and tip into a CardViewHolder. When the template value is 2 and
 * there are more items than one page holds, a rotate control is shown. Each tap collects the page
 * being shown and the next page by advancing currentIndex by pageSize, wrapping to 0 at the end.
 * Both lists are handed to the hosting InformationBaseActivity's resetHotNews.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.information.InformationBaseActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.CardViewHolder;
import adapter.ViewHolder;

public class FooterCard extends BaseModel {
    private String title;
    private String subtitle;
    private String description;
    private String footer;
    private int displayType = 1;
    private String itemType = "item";
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Raw list whose elements onClick casts to BaseModel. It stays empty when the section has no
     * items, which keeps the rotate control hidden.
     */
    private List items = new ArrayList<BaseModel>();
    /**
     * Index of the first item on the page currently shown; it starts at 0.
     */
    private int currentIndex;

    private static final int DEFAULT_PAGE_SIZE = 1;

    public FooterCard(SectionCard sectionCard, String statCategory) {
        super(statCategory);
        this.title = sectionCard.getTitleValue();
        this.subtitle = sectionCard.getSummaryValue();
        this.description = sectionCard.getCategoryTagValue();
        this.footer = sectionCard.getCornerTipValue();
        this.displayType = sectionCard.getTemplateValue();
        this.itemType = sectionCard.getRowTypeValue();
        this.pageSize = sectionCard.getPerPageValue();
        if (sectionCard.getItemsList() != null) {
            this.items = sectionCard.getItemsList();
        }
    }

    public int getLayoutId() {
        return R.layout.information_card_footer;
    }

    public void bindView(int pos, View parent, Context context) {
        super.bindView(pos,parent, context);
        CardViewHolder holder = (CardViewHolder)parent.getTag();
        holder.titleView.setText(title);
        // An empty or null corner tip hides its view; otherwise the tip is set and shown.
        if (TextUtils.isEmpty(footer)) {
            holder.cornerTipView.setVisibility(View.GONE);
        } else {
            holder.cornerTipView.setText(footer);
            holder.cornerTipView.setVisibility(View.VISIBLE);
        }

        // displayType 2: 卡片内容可分页轮换
        if (displayType == 2 && items.size() > pageSize) {
            holder.rotateView.setVisibility(View.VISIBLE);
            holder.rotateView.setOnClickListener(this);
        } else {
            holder.rotateView.setVisibility(View.GONE);
        }
    }

    public ViewHolder createViewHolder(View v) {
        CardViewHolder holder = new CardViewHolder(v);
        return holder;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Example with 5 items and a page size of 2: the first tap sends items 0-1 as the previous
     * page and 2-3 as the new page. The second tap sends 2-3 and 4. The third sends 4, wraps
     * currentIndex from 6 to 0, and sends 0-1. The view's context must be an
     * InformationBaseActivity.
     */
    @Override
    public void onClick(View v) {
        if (displayType == 2) {
            List<BaseModel> preData = new ArrayList<BaseModel>();
            List<BaseModel> newData = new ArrayList<BaseModel>();

            for (int i = currentIndex; i < items.size()
                    && i < currentIndex + pageSize; i++)
                preData.add((BaseModel) items.get(i));

            currentIndex += pageSize;
            if (currentIndex >= items.size())
                currentIndex = 0;

            for (int i = currentIndex; i < items.size()
                    && i < currentIndex + pageSize; i++)
                newData.add((BaseModel) items.get(i));

            InformationBaseActivity activity =(InformationBaseActivity)v.getContext();
            activity.resetHotNews(this, preData, newData);
            CleanMasterStatHelper.Information
                    .sRecordOnCardClick(getStatCategory(), getTestKey(), position, "cardTitle");
        }
    }
}
