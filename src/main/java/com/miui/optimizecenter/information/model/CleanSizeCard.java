/*
 * Builds a list card that shows total and junk storage sizes, tints a circular progress view by
 * how the junk size compares with fixed byte limits and fractions of the total, and opens the
 * deep-clean screen when tapped. setSizes should be called before bindView, because updateProgress
 * reads both sizes and divides by totalSize. setAdSize only picks which summary string bindView
 * shows. bindView records a show event and onClick records a click event through the stat helper.
 */
package com.miui.optimizecenter.information.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.CleanMasterStatHelper;
import com.miui.optimizecenter.deepclean.DeepCleanActivity;

import app.util.SizeUtil;
import holders.AdViewHolder;
import viewholder.CleanSizeViewHolder;

public class CleanSizeCard extends BaseModel {
    private long adSize;
    private long junkSize;
    private long totalSize;

    public CleanSizeCard(String testKey) {
        super(testKey);
    }

    /**
     * Any exception here is caught and printed, so a totalSize of zero makes the long division in
     * setProgress throw after the summary text is already set, and the progress view keeps its old
     * values.
     */
    private void updateProgress(CleanSizeViewHolder viewHolder, Context context) {
        try {
            viewHolder.sizeSummaryView.setText(context.getString(R.string.scan_top_waste_summary_format, new Object[]{SizeUtil.formatSize(this.totalSize), SizeUtil.formatSize(this.junkSize)}));
            Resources resource = context.getResources();
            int size = 0;
            // Levels are tested from the strictest limit up: 3 when junk is below the smaller of
            // 100,000,000 bytes and 1% of total, then 2 and 1 for the 5% and 10% limits. Junk at
            // or above all three stays at 0. For example, total 64,000,000,000 and junk 50,000,000
            // give level 3.
            if (((double) this.junkSize) < Math.min((double) 100000000, ((double) this.totalSize) * 0.01d)) {
                size = 3;
            } else if (((double) this.junkSize) < Math.min((double) 500000000, ((double) this.totalSize) * 0.05d)) {
                size = 2;
            } else if (((double) this.junkSize) < Math.min((double) 1000000000, ((double) this.totalSize) * 0.1d)) {
                size = 1;
            }
            int color = R.color.circle_low;
            // Level 0 keeps circle_low, and levels 1, 2 and 3 map to circle_mid, circle_high and
            // circle_danger.
            switch (size) {
                case 1:
                    color = R.color.circle_mid;
                    break;
                case 2:
                    color = R.color.circle_high;
                    break;
                case 3:
                    color = R.color.circle_danger;
                    break;
            }
            // The progress is the percentage of storage that is not junk, for example total
            // 64,000,000,000 and junk 16,000,000,000 give 75.
            viewHolder.progressView.setProgress((int) (((this.totalSize - this.junkSize) * 100) / this.totalSize));
            viewHolder.progressView.setMax(100);
            viewHolder.progressView.setTextColor(resource.getColor(color));
            viewHolder.progressView.setCricleProgressColor(resource.getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getJunkSize() {
        return this.junkSize;
    }

    @Override
    public void bindView(int position, View view, Context context) {
        CleanSizeViewHolder holder = (CleanSizeViewHolder) view.getTag();
        updateProgress(holder, context);
        // Any positive adSize selects the ad variant of the summary, and zero or a negative value
        // selects the plain one.
        String blockViewHolder = this.adSize > 0 ? context.getString(R.string.scan_deep_clean_summary_ad) : context.getString(R.string.scan_deep_clean_summary);
        holder.summaryView.setText(blockViewHolder);
        CleanMasterStatHelper.Information.sRecordOnShow(getStatCategory(), getTestKey(), position, "clean_size", "ad");
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public AdViewHolder createViewHolder(View view) {
        return new CleanSizeViewHolder(view);
    }

    public void setAdSize(long size) {
        this.adSize = size;
    }

    public void setSizes(long junkSize2, long totalSize2) {
        this.junkSize = junkSize2;
        this.totalSize = totalSize2;
    }

    @Override
    public void onClick(View v) {
        CleanMasterStatHelper.Information.sRecordOnClick(getStatCategory(), getTestKey(), this.position, "clean_size", "fuction");
        Context mContext = v.getContext();
        // The extra tells the deep-clean screen that it was entered from this card.
        mContext.startActivity(new Intent(mContext, DeepCleanActivity.class).putExtra("enter_homepage_way", "clean_size"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cleanmaster_card_clean_size_layout;
    }
}
