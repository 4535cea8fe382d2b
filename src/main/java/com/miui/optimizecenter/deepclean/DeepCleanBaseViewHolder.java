/*
 * Empty abstract type with no members or behavior of its own.
 */
package com.miui.optimizecenter.deepclean;

public abstract class DeepCleanBaseViewHolder {
}
