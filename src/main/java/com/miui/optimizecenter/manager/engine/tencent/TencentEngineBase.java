/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.miui.optimizecenter.manager.engine.tencent;

public abstract class TencentEngineBase {
}
