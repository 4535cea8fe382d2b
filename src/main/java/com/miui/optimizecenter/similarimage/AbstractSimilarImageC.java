/*
 * Declares an empty abstract class, with no fields, methods or constructors.
 */
package com.miui.optimizecenter.similarimage;

public abstract class AbstractSimilarImageC {}
