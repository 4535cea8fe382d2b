/*
 * Models the header row of a deep-clean group, titled either with a fixed tools label or with a
 * plural "count, formatted size" string. A size of -1 marks the tools group for the bean's whole
 * life, and getType reports 1, unlike the 0 of the head bean and the 2 of item beans.
 */
package com.miui.optimizecenter.deepclean.bean;

import format.FileSizeFormatter;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import com.miui.optimizecenter.R;

@Keep
public class DeepCleanGroupBean extends DeepCleanBean {
    private int mCount;
    private long mSize;

    public DeepCleanGroupBean(long size) {
        this.mSize = size;
    }

    public String getTitle(@NonNull Context context) {
        // a size of -1 marks the tools group, which has a fixed title
        if (this.mSize == -1) {
            return context.getString(R.string.deepclean_group_tools);
        }
        return context.getResources().getQuantityString(R.plurals.deepclean_group_title, this.mCount, new Object[]{Integer.valueOf(this.mCount), FileSizeFormatter.formatSize(context, this.mSize)});
    }

    @Override
    public int getType() {
        return 1;
    }

    public boolean isToolGroup() {
        return this.mSize == -1;
    }

    /**
     * Updates are dropped for the tools group, so the -1 marker cannot be overwritten; any other
     * group takes both new values.
     */
    public void setGroupInfo(int count, long size) {
        if (this.mSize != -1) {
            this.mCount = count;
            this.mSize = size;
        }
    }
}
