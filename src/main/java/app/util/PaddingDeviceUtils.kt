/*
 * Decides once, from build flags and a multi-display check, whether horizontal padding adjustments
 * apply. It offers helpers that set a view's start and end padding from pixels or dimension
 * resources, optionally scaled by a ratio. The fold-listener pair reaches the system window
 * manager through reflection and registers or removes a display fold listener, only on enabled
 * devices that are not tablets. Register and unregister follow the same path and pair up with the
 * same listener.
 */
package app.util

import android.os.IBinder
import android.util.Log
import android.view.IDisplayFoldListener
import android.view.View
import com.miui.common.base.FoldChangeListener
import miui.os.Build

object PaddingDeviceUtils {
    private val foldRatio: Float
    private val isInternationalBuild: Boolean
    private val isPaddingEnabled: Boolean
    private val isTablet: Boolean

    @JvmStatic
    val isEnabled: Boolean
        get() = isPaddingEnabled

    /**
     * Runs once, on first use of the object, so these flags stay fixed for the life of the
     * process.
     */
    init {
        val tablet = Build.IS_TABLET
        isTablet = tablet
        isInternationalBuild = Build.IS_INTERNATIONAL_BUILD
        val fold = if (!tablet && !isInternationalBuild) 0.17f else 0.4f
        foldRatio = fold
        isPaddingEnabled = tablet || DeviceUtils2.isMultiDisplay()
    }

    fun registerFoldListener(listener: FoldChangeListener?) {
        // Tablets are excluded here even though isEnabled is true for them, so only enabled
        // non-tablet devices register.
        if (isEnabled && !isTablet) {
            try {
                // ServiceManager.getService("window") returns the raw binder of the window
                // service. asInterface below wraps it in an IWindowManager proxy, whose
                // registerDisplayFoldListener is then called by name.
                val windowStub = ReflectUtils.invokeStaticMethod(
                    Class.forName("android.os.ServiceManager"), "getService", arrayOf<Class<*>>(
                        String::class.java
                    ), "window"
                ) as IBinder
                // The method is looked up with an IDisplayFoldListener parameter, so the listener
                // must be one at run time. Any lookup or call failure lands in the catch and is
                // only logged.
                ReflectUtils.invokeOwnMethod(
                    ReflectUtils.invokeStaticMethod(
                        Class.forName("android.view.IWindowManager\$Stub"), "asInterface",
                        arrayOf<Class<*>>(
                            IBinder::class.java
                        ), windowStub
                    ), "registerDisplayFoldListener", arrayOf<Class<*>>(
                        IDisplayFoldListener::class.java
                    ), listener
                )
            } catch (e: Exception) {
                Log.e("PaddingDeviceUtils", "reflect error while get registerDisplayFoldListener", e)
            }
        }
    }

    fun setPaddingResBoth(view: View?, resId: Int) {
        setPaddingResRange(view, resId, resId)
    }

    fun setPaddingResRange(view: View?, startResId: Int, endResId: Int) {
        applyPaddingRes(view, startResId, endResId, 1f)
    }

    fun applyPaddingRes(view: View?, startResId: Int, endResId: Int, ratio: Float) {
        // The ratio must lie in (0, 1]. Zero, a negative value or anything above 1 leaves the view
        // untouched, as does a null view.
        if (view != null && !(ratio <= 0f) && !(ratio > 1f)) {
            var startPx = view.getResources().getDimensionPixelSize(startResId)
            // When both ids match, the dimension is read once and reused.
            var endPx = if (endResId == startResId) startPx else view.getResources()
                .getDimensionPixelSize(endResId)
            // Scaling truncates toward zero, so a 15px dimension at ratio 0.5 gives 7px.
            if (ratio != 1f) {
                startPx = (startPx * ratio).toInt()
                endPx = (endPx * ratio).toInt()
            }
            // Relative padding follows layout direction, so start is the right side in RTL. Top
            // and bottom padding are kept from the view.
            view.setPaddingRelative(startPx, view.getPaddingTop(), endPx, view.getPaddingBottom())
        }
    }

    fun setPaddingBoth(view: View?, padding: Int) {
        setPaddingRange(view, padding, padding)
    }

    fun setPaddingRange(view: View?, start: Int, end: Int) {
        applyPadding(view, start, end, 1f)
    }

    fun applyPadding(view: View?, start: Int, end: Int, ratio: Float) {
        if (view == null) {
            return
        }
        // Same ratio rule as applyPaddingRes, but the inputs are already pixel values.
        if (!(ratio <= 0f) && !(ratio > 1f)) {
            var startPx = start
            var endPx = end
            if (ratio != 1f) {
                startPx = (start * ratio).toInt()
                endPx = (end * ratio).toInt()
            }
            view.setPaddingRelative(startPx, view.getPaddingTop(), endPx, view.getPaddingBottom())
        }
    }

    fun unregisterFoldListener(listener: FoldChangeListener?) {
        if (isEnabled && !isTablet) {
            try {
                val windowStub = ReflectUtils.invokeStaticMethod(
                    Class.forName("android.os.ServiceManager"), "getService", arrayOf<Class<*>>(
                        String::class.java
                    ), "window"
                ) as IBinder
                ReflectUtils.invokeOwnMethod(
                    ReflectUtils.invokeStaticMethod(
                        Class.forName("android.view.IWindowManager\$Stub"), "asInterface",
                        arrayOf<Class<*>>(
                            IBinder::class.java
                        ), windowStub
                    ), "unregisterDisplayFoldListener", arrayOf<Class<*>>(
                        IDisplayFoldListener::class.java
                    ), listener
                )
            } catch (e: Exception) {
                Log.e(
                    "PaddingDeviceUtils",
                    "reflect error while get unregisterDisplayFoldListener",
                    e
                )
            }
        }
    }
}
