/*
 * Asks a platform class, looked up by name, whether a package's data is protected; any failure,
 * such as the class being absent, is printed and yields false.
 */
package app.preload

import android.content.Context
import app.util.ReflectUtils

object PreloadPolicy {
	@JvmStatic
	fun isProtectedDataApp(context: Context?, packageName: String?): Boolean {
		var result = false
		try {
			val aClass = Class.forName("miui.content.pm.PreloadedAppPolicy")
			result = ReflectUtils.invokeStaticDeclaredMethod(
					aClass,
					java.lang.Boolean.TYPE,
					"isProtectedDataApp",
					arrayOf<Class<*>>(Context::class.java, String::class.java, Int::class.javaPrimitiveType!!),
					context,
					packageName,
					0
			) as Boolean
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}
}
