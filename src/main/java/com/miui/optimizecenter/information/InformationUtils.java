/*
 * Provides a static init entry point whose body is empty.
 */
package com.miui.optimizecenter.information;

public abstract class InformationUtils {
    public static void init() {
    }
}
