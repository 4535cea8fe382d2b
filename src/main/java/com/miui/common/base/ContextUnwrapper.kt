/*
 * Walks down a chain of ContextWrapper base contexts until it reaches an Activity or passes
 * maxDepth, then returns whatever context it stopped on.
 */
package com.miui.common.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextUnwrapper {
    fun unwrapContext(context: Context, depth: Int, maxDepth: Int): Context {
        var context = context
        var depth = depth
        if (depth > maxDepth) {
            return context
        }

        if (context is Activity) {
            return context
        }

        ++depth
        if (context is ContextWrapper) {
            context = context.baseContext
        }

        return unwrapContext(context, depth, maxDepth)
    }
}
