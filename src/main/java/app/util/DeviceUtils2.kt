/*
 * Answers device and window questions: low-end status, navigation bar presence, gesture settings,
 * bar heights and colours, region strings and a device identifier. Several answers come from
 * hidden platform classes reached by reflection, and their failures fall back to fixed defaults
 * instead of throwing. The low-end flag is fixed when the object is first used, and the navigation
 * bar answer is cached after its first success. The async check runs its queries off the main
 * thread and applies the window flag back on it.
 */
package app.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.AsyncTask
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import display.ResourceHelper
import flags.FeatureFlags
import hardware.DeviceFeatures
import hash.HashUtils
import identity.DeviceIdentifier
import identity.FallbackDeviceIdentifier
import miui.os.Build
import sysprops.SystemPropertiesAccess
import java.lang.ref.WeakReference

object DeviceUtils2 {
    /**
     * Evaluated once, at object initialization. The forced flag, the memory threshold or the model
     * check each make the device low-end on their own.
     */
    private val lowEndDevice: Boolean = FeatureFlags.forceLowEnd || SystemInfo.getTotalMemory() <= 4096 || DeviceFeatures.isLowEndModel()

    private var hasNavBarCache: Boolean? = null

    @JvmStatic
    fun checkNavigationBarAsync(activity: Activity?) {
        val task = NavBarCheckTask(activity)
        task.execute()
    }

    private class NavBarCheckTask(activity: Activity?) : AsyncTask<Void?, Void?, Boolean>() {
        /**
         * Held weakly, so the background work never keeps a finishing activity alive.
         */
        private val activityRef: WeakReference<Activity?>

        init {
            activityRef = WeakReference(activity)
        }

        override fun doInBackground(vararg params: Void?): Boolean {
            return checkInBackground(params)
        }

        // True when the activity is still there and any of the navigation or gesture checks fails
        protected fun checkInBackground(params: Array<out Void?>): Boolean {
            val activity = activityRef.get()
            // A vanished activity yields false, and applyResult then skips it because the activity
            // is gone.
            return (activity != null
                    && (hasNavigationBar(activity) == false
                    || isForceFsgNavBar(activity) == false
                    || isGestureVersionThree(activity) == false
                    || isGestureLineHidden(activity) == false))
        }

        override fun onPostExecute(aBoolean: Boolean) {
            applyResult(aBoolean)
        }

        protected fun applyResult(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            val activity = activityRef.get()
            if (ActivityChecker.isAlive(activity) == false) return
            // For a live activity, false means all four checks returned true, and only then is the
            // translucent navigation flag added.
            if (!aBoolean) {
                activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }
    }

    @JvmStatic
    fun setNavigationBarColor2(activity: Activity, colorId: Int) {
        if (hasNavigationBar(activity)) {
            activity.window.navigationBarColor = activity.resources.getColor(colorId)
            // The assignment replaces every other system UI visibility flag with the light
            // navigation bar flag alone.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    @JvmStatic
    fun isGestureLineHidden(context: Context): Boolean {
        // True when the setting is absent or 0; any other value gives false.
        return (Settings.Global.getInt(context.contentResolver, "hide_gesture_line", 0) == 0)
    }

    @JvmStatic
    val buildRegion: String
        get() = if (!Build.IS_INTERNATIONAL_BUILD) "" else SystemPropertiesAccess.get(
                "ro.miui.build.region", "")
    @JvmStatic
    val customizedRegion: String
        get() = if (!Build.IS_INTERNATIONAL_BUILD) "" else SystemPropertiesAccess.get(
                "ro.miui.customized.region", "")
    @JvmStatic
    val isTablet: Boolean
        get() = Build.IS_TABLET
    @JvmStatic
    val isTabletMode: Boolean
        get() {
            // Only multi-display type 2 can be in tablet mode, and then it is true just when the
            // screen size bucket is NORMAL.
            if (!isMultiDisplay()) return false
            val config = Configuration(
                    Application.getInstance().resources.configuration)
            val size = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size == Configuration.SCREENLAYOUT_SIZE_NORMAL
        }

    /** Gives the activity's status and navigation bars the colour of the given colour resource. */
    @JvmStatic
    fun applyWindowColor(activity: android.app.Activity, colorRes: Int) {
        val color = activity.resources.getColor(colorRes, activity.theme)
        activity.window.statusBarColor = color
        activity.window.navigationBarColor = color
    }

    @JvmStatic
    fun getNavigationBarHeight(res: Resources, isLand: Boolean, isRTL: Boolean): Int {
        var type = 1
        // Type 2 is used only for portrait left-to-right; landscape or RTL use type 1.
        if (!isLand && !isRTL) type = 2
        var height = ResourceHelper.getNavigationBarHeight(Application.getInstance(), type)
        // A height of 0 from the helper falls back to the app's default dimension.
        if (height == 0) height = res.getDimensionPixelSize(R.dimen.default_navigation_bar_height)
        return height
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context, defaultHeight: Int): Int {
        // getIdentifier returns 0 when the platform has no such dimension, which selects
        // defaultHeight.
        val statusBarHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarHeightId > 0) context.resources.getDimensionPixelSize(statusBarHeightId) else defaultHeight
        return statusBarHeight
    }

    @JvmStatic
    fun isLowEndDevice(): Boolean {
        return isLowEnd()
    }

    @JvmStatic
    fun isLowEnd(): Boolean {
        return lowEndDevice
    }

    @JvmStatic
    fun isForceFsgNavBar(context: Context): Boolean {
        try {
            // Any reflection failure, null result or non-Boolean result is swallowed silently and
            // reported as false.
            val clazz = Class.forName("android.provider.MiuiSettings\$Global")
            val resultObject = ReflectUtils.invokeStaticMethod(clazz,
                    "getBoolean", arrayOf<Class<*>>(ContentResolver::class.java, String::class.java), context.contentResolver,
                    "force_fsg_nav_bar")
            return resultObject as Boolean
        } catch (e: Exception) {
        }
        return false
    }

    @JvmStatic
    fun isGestureVersionThree(context: Context): Boolean {
        try {
            val clazz = Class.forName("android.provider.MiuiSettings\$Global")
            val resultObject = ReflectUtils.invokeStaticMethod(clazz,
                    "getBoolean", arrayOf<Class<*>>(ContentResolver::class.java, String::class.java), context.contentResolver,
                    "use_gesture_version_three")
            return resultObject as Boolean
        } catch (e: Exception) {
            // Same lookup as isForceFsgNavBar, except that a failure's stack trace is printed.
            e.printStackTrace()
        }
        return false
    }

    // Asks the window manager service by reflection; the answer is cached, failures count as present
    @JvmStatic
    fun hasNavigationBar(context: Context?): Boolean {
        if (hasNavBarCache != null) return hasNavBarCache!!
        try {
            val serviceManagerClass = Class.forName("android.os.ServiceManager")
            val method = ReflectUtils.invokeStaticMethod(serviceManagerClass, "getService",
                    arrayOf<Class<*>>(String::class.java), "window")
            val obj: Any? = ReflectUtils.invokeStaticMethod(Class.forName("android.view.IWindowManager\$Stub"), "asInterface",
                    arrayOf<Class<*>>(IBinder::class.java), *arrayOf<Any?>(method as IBinder?))
            val fun_asInterface: Boolean?
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                fun_asInterface = ReflectUtils.invokeDeclaredMethod(obj, Boolean::class.java, "hasNavigationBar", null) as Boolean?
            } else {
                val displayId = ReflectUtils.invokePublicMethod(context, "getDisplayId", null) as Int
                fun_asInterface = ReflectUtils.invokeDeclaredMethod(obj, Boolean::class.java, "hasNavigationBar", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), *arrayOf<Any>(displayId)) as Boolean?
            }
            // The answer is cached only on success. A failure leaves the cache null, so the next
            // call retries, and that failed call returns true.
            hasNavBarCache = fun_asInterface
            return fun_asInterface!!
        } catch (e: Exception) {
            Log.e("DeviceUtils", "reflect error while get navigationbar", e)
        }
        return true
    }

    @JvmStatic
    val buildDevice: String
        get() = SystemPropertiesAccess.get("ro.product.device", "unknown")

    @JvmStatic
    fun getDeviceName(): String = buildDevice

    @JvmStatic
    fun getDeviceId(context: Context?): String? {
        var deviceId: String? = ""
        // Here an empty identifier or an exception both end as an empty string.
        if (Build.IS_INTERNATIONAL_BUILD) {
            try {
                deviceId = DeviceIdentifier.getId(context)
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val platformEid = SystemInfo.getPlatformId(context)
            if (!TextUtils.isEmpty(platformEid)) {
                // The id is the hex MD5 digest of the platform id.
                deviceId = HashUtils.toHex(HashUtils.digest(platformEid, "MD5"))
            }
            // The fallback identifier is used when there is no platform id or the hash came out
            // empty.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = FallbackDeviceIdentifier.getId(context)
            }
        }
        return deviceId
    }

    @JvmStatic
    fun isMultiDisplay(): Boolean {
        // A missing property reads as 0, so it is not multi-display.
        val type = SystemPropertiesAccess.getInt("persist.sys.muiltdisplay_type", 0)
        return type == 2
    }
}
