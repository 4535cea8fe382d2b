/*
 * Static helpers that check whether accessibility is active and act on views: focus, spoken
 * announcements and whether views are exposed to accessibility services. None of them keeps state,
 * so they can be called in any order.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        // A running accessibility service or touch exploration counts as enabled. Any failure to
        // get the manager is logged and reported as disabled.
        return try {
            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            (accessibilityManager.isEnabled
                    || accessibilityManager.isTouchExplorationEnabled)
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun requestFocusFromTouch(view: View?) {
        if (view == null) {
            return
        }
        view.requestFocusFromTouch()
    }

    @JvmStatic
    fun announceResource(view: View, resId: Int) {
        announce(view, view.context.getString(resId))
    }

    @JvmStatic
    fun announce(view: View, text: String?) {
        view.announceForAccessibility(text)
    }

    @JvmStatic
    fun setImportantForAccessibility(important: Boolean, vararg views: View?) {
        if (views.size == 0) {
            return
        }
        for (view in views) {
            if (view != null) {
                val flag = if (important) {
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                } else {
                    // Turning importance off hides the whole subtree, not only the view itself.
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                }
                // Null entries are skipped, and a view is written only when its flag actually
                // changes.
                if (flag != view.importantForAccessibility) {
                    view.importantForAccessibility = flag
                }
            }
        }
    }
}
