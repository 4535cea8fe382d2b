/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.miui.optimizecenter.appcleaner.adapter;

public abstract class AdapterBase {
}
