/*
 * Reaches a platform process manager only through reflection. isLocked asks whether a package is
 * locked for a user. killProcess builds a config object and passes it to the manager's kill. The
 * init block checks once, when the object is first used, that both methods exist and sets
 * isAvailable; neither call reads that flag. Each method catches its own exceptions and returns
 * false or logs.
 */
package app.preload

import android.util.ArrayMap
import android.util.Log
import app.util.ReflectUtils

object ProcessManagerCompat {
	private var isAvailable = false

	fun isAvailable(): Boolean {
		return isAvailable
	}

	@JvmStatic
	fun isLocked(packageName: String?, user: Int): Boolean {
		var result = false
		try {
			val aClass = Class.forName("miui.process.ProcessManager")
			result = ReflectUtils.invokeStaticDeclaredMethod(
					aClass,
					java.lang.Boolean.TYPE,
					"isLockedApplication",
					arrayOf<Class<*>>(String::class.java, Int::class.javaPrimitiveType!!),
					packageName, user
			) as Boolean
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}

	@JvmStatic
	fun killProcess(packageName: String, uid: Int) {
		val param = arrayOfNulls<Any>(1)
		val params = arrayOfNulls<Any>(3)
		val pkgToUser = ArrayMap<Int, List<String>>()
		val pkgs = ArrayList<String>()
		pkgs.add(packageName)
		try {
			val processConfigClass = Class.forName("miui.process.ProcessConfig")
			val constructor = processConfigClass.getConstructor(
					Integer.TYPE,
					Integer.TYPE,
					ArrayMap::class.java
			)
			val field = ReflectUtils.getStaticFieldValue(processConfigClass, "KILL_LEVEL_UNKNOWN", Integer.TYPE) as Int
			// The map is keyed by the kill level read from the config class, with a one-package
			// list as its value.
			pkgToUser[field] = pkgs
			// Arguments are policy, uid and the level-to-packages map, in the order of the three
			// constructor parameter types looked up above.
			params[0] = ReflectUtils.getStaticFieldValue(processConfigClass, "POLICY_GARBAGE_CLEAN", Integer.TYPE) as Int?
			params[1] = uid
			params[2] = pkgToUser
			param[0] = constructor.newInstance(*params)

			ReflectUtils.invokeOwnMethod(
					param[0],
					"setRemoveTaskNeeded",
					arrayOf<Class<*>>(java.lang.Boolean.TYPE),
					true
			)
			// param holds only the config, spread as the single argument.
			ReflectUtils.invokeStaticMethod(
					Class.forName("miui.process.ProcessManager"),
					"kill",
					arrayOf(processConfigClass),
					*param
			)
		} catch (e: Exception) {
			Log.i("ProcessManagerCompat", "kill: ", e)
		}
	}

	init {
		try {
			val managerClass = Class.forName("miui.process.ProcessManager")
			managerClass.getMethod("kill", Class.forName("miui.process.ProcessConfig"))
			managerClass.getMethod("isLockedApplication", String::class.java, Integer.TYPE)
			// Reached only when both lookups succeed; any failure leaves this false.
			isAvailable = true
		} catch (e: Exception) {
		}
	}
}
