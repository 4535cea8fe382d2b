/*
 * Holds the storage figures for the deep-clean header row (type 0): total, free and rubbish size.
 * They can be set one by one, passed together to the constructor, or copied from another header
 * bean.
 */
package com.miui.optimizecenter.deepclean.bean;

import androidx.annotation.Keep;

@Keep
public class DeepCleanHeadBean extends DeepCleanBean {
    public long mFree;
    public boolean mReset;
    public long mRubbishSize;
    public long mTotal;

    @Override
    public int getType() {
        return 0;
    }

    public void setFree(long free) {
        this.mFree = free;
    }

    /**
     * Copies only the three sizes and leaves mReset as it was; a null source changes nothing.
     */
    public void setInfo(DeepCleanHeadBean deepCleanHeadBean) {
        if (deepCleanHeadBean != null) {
            this.mTotal = deepCleanHeadBean.mTotal;
            this.mFree = deepCleanHeadBean.mFree;
            this.mRubbishSize = deepCleanHeadBean.mRubbishSize;
        }
    }

    public void setRubbishSize(long rubbishSize) {
        this.mRubbishSize = rubbishSize;
    }

    public void setTotal(long total) {
        this.mTotal = total;
    }

    public DeepCleanHeadBean() {
    }

    public DeepCleanHeadBean(long total, long free, long rubbishSize) {
        this.mTotal = total;
        this.mFree = free;
        this.mRubbishSize = rubbishSize;
    }
}
