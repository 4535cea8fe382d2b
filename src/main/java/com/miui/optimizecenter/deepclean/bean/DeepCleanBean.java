/*
 * Lets each deep-clean row report the view type the adapter uses to pick its layout.
 */
package com.miui.optimizecenter.deepclean.bean;

/**
 * One row of the deep clean list. getType() is the row's view type in DeepCleanAdapter:
 * 0 head, 1 group, 2 item.
 */
public abstract class DeepCleanBean {

    public abstract int getType();
}
