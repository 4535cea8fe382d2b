/*
 * Empty abstract class with no members or behavior.
 */
package com.miui.optimizecenter.deepclean;

public abstract class DeepCleanReserved {
}
