/*
 * Models one deep-clean category row (type 2), built from a DeepCleanType that supplies its icon,
 * title and summary resources plus its action. The scan fills in the item count and size through
 * setInfo, and scanFinish ends the scanning state. Static helpers build a row list from a type
 * list and read the type or action from any bean, giving null for non-item beans.
 */
package com.miui.optimizecenter.deepclean.bean;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.SpannedString;

import androidx.annotation.Keep;

import com.miui.optimizecenter.deepclean.DeepCleanType;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import app.util.HtmlColorUtils;
import com.miui.optimizecenter.R;

/**
 * One row per DeepCleanType. status starts at 0, which counts as scanning until scanFinish sets it
 * to 1.
 */
@Keep
public class DeepCleanItemBean extends DeepCleanBean {
    private int mCount;
    private final int mIcon;
    private final DeepCleanType mType;
    private final int mSummary;
    private long mSize;
    private final int mTitle;
    private int status;

    /**
     * Non-item beans have no action and return null.
     */
    public static String getAction(DeepCleanBean deepCleanBean) {
        if (!(deepCleanBean instanceof DeepCleanItemBean)) {
            return null;
        }
        return DeepCleanType.getAction(((DeepCleanItemBean) deepCleanBean).mType);
    }

    /**
     * Builds one fresh bean per type in input order, so an empty list gives an empty result and a
     * repeated type gives two separate rows.
     */
    public static List<DeepCleanItemBean> getDeepCleanList(List<DeepCleanType> list) {
        ArrayList arrayList = new ArrayList();
        for (DeepCleanType deepCleanItemBean : list) {
            arrayList.add(new DeepCleanItemBean(deepCleanItemBean));
        }
        return arrayList;
    }

    public static DeepCleanType getScanType(DeepCleanBean deepCleanBean) {
        if (!(deepCleanBean instanceof DeepCleanItemBean)) {
            return null;
        }
        return ((DeepCleanItemBean) deepCleanBean).mType;
    }

    /**
     * WeChat chat rows never show a size, and image rows show one only on global builds; every
     * other type always shows a size.
     */
    public boolean canShowSize() {
        if (this.mType == DeepCleanType.WECHAT_CHAT) {
            return false;
        }
        // image sizes are only shown on global builds
        if (!Build.IS_GLOBAL_BUILD) {
            if (this.mType == DeepCleanType.IMAGE) {
                return false;
            }
        }
        return true;
    }

    public int getCount() {
        return this.mCount;
    }

    public int getIcon() {
        return this.mIcon;
    }

    public long getSize() {
        return this.mSize;
    }

    public int getSummary() {
        return this.mSummary;
    }

    /**
     * Returns null for the "other" summary. A DFC row that is still scanning gets a fixed scanning
     * text, and every other case uses the plural summary for mCount with the count highlighted.
     * For example, a finished row with count 3 formats the summary's "3" form.
     */
    public Spanned getSummaryContent(Resources resources) {
        if (R.string.deepclean_title_other == this.mSummary) {
            return null;
        }
        if (!isScanning() || getScanType() != DeepCleanType.DFC) {
            return HtmlColorUtils.fromHtmlWithColor(resources.getQuantityString(this.mSummary, this.mCount, new Object[]{Integer.valueOf(this.mCount)}), resources.getColor(R.color.deepclean_summary_highlight));
        }
        return new SpannedString(resources.getString(R.string.deepclean_dfc_scanning));
    }

    public int getTitle() {
        return this.mTitle;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Compares only the DeepCleanType, so two rows of the same type with different counts or sizes
     * still match.
     */
    public boolean isSameType(DeepCleanBean deepCleanBean) {
        if (!(deepCleanBean instanceof DeepCleanItemBean)) {
            return false;
        }
        if (((DeepCleanItemBean) deepCleanBean).mType == this.mType) {
            return true;
        }
        return false;
    }

    public boolean isScanning() {
        if (this.status == 0) {
            return true;
        }
        return false;
    }

    public void scanFinish() {
        this.status = 1;
    }

    /**
     * Leaves the scan status alone; a row stays in scanning state until scanFinish is called.
     */
    public void setInfo(int count, long size) {
        this.mCount = count;
        this.mSize = size;
    }

    public DeepCleanType getScanType() {
        return this.mType;
    }

    /**
     * The title field takes the type's summary resource and the summary field takes its label
     * resource.
     */
    public DeepCleanItemBean(DeepCleanType junkCategory) {
        this.mType = junkCategory;
        this.mIcon = DeepCleanType.getIconRes(junkCategory);
        this.mTitle = DeepCleanType.getSummaryRes(junkCategory);
        this.mSummary = DeepCleanType.getLabelRes(junkCategory);
    }

    public DeepCleanItemBean(DeepCleanType junkCategory, int count, long size) {
        this(junkCategory);
        this.mCount = count;
        this.mSize = size;
    }
}
