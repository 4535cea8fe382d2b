/*
 * Builds a map from package name to that package's latest last-used time over the past month. It
 * calls queryUsageStats reflectively on the usage-stats system service. One instance, built with
 * the application context, is shared through the synchronized getInstance. On any exception the
 * method returns whatever the map held at that point, which may be empty.
 */
package app.usage

import android.app.usage.UsageStatsManager
import android.content.Context
import app.util.ReflectUtils
import java.util.Calendar

class UsageStatsProvider private constructor(context: Context) : UsageProvider() {
	/**
	 * Held as Any and used only through reflection.
	 */
	private val usageStatsService: Any? = context.getSystemService("usagestats")

	override fun getLastUsedTimes(): Map<String, Long> {
		val result = HashMap<String, Long>()
		try {
			val args = arrayOfNulls<Any>(3)
			val startCalendar = Calendar.getInstance().apply {
				// The query window starts one calendar month before now and ends at the current
				// time.
				add(Calendar.MONTH, -1)
			}
			val parameterTypes = arrayOf<Class<*>>(
					Int::class.javaPrimitiveType!!,
					Long::class.javaPrimitiveType!!,
					Long::class.javaPrimitiveType!!
			)
			args[0] = UsageStatsManager.INTERVAL_BEST
			args[1] = startCalendar.timeInMillis
			args[2] = System.currentTimeMillis()

			val stats = ReflectUtils.invokeDeclaredMethod(
					usageStatsService,
					List::class.java,
					"queryUsageStats",
					parameterTypes,
					*args
			) as MutableList<*>
			if (stats.isNotEmpty()) {
				// Both accessors are looked up once from the first element's class and reused for
				// every entry.
				val statsClazz = stats[0]!!.javaClass
				val packageNameMethod = statsClazz.getDeclaredMethod("getPackageName")
				val lastTimeUsedMethod = statsClazz.getDeclaredMethod("getLastTimeUsed")
				packageNameMethod.isAccessible = true
				for (usageStats in stats) {
					val packageName = packageNameMethod.invoke(usageStats) as String
					val lastUsed = result[packageName]
					val lastTimeUsed = lastTimeUsedMethod.invoke(usageStats) as Long
					// A package can appear in several entries and only the largest time is kept;
					// for example, entries of 100 and 250 leave 250.
					if (lastUsed == null || lastUsed < lastTimeUsed) {
						result[packageName] = lastTimeUsed
					}
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}

	companion object {
		private var _instance: UsageStatsProvider? = null

		@Synchronized
		fun getInstance(context: Context): UsageStatsProvider {
			if (_instance == null) {
				// The application context is stored, so the singleton does not keep the caller's
				// context alive.
				_instance = UsageStatsProvider(context.applicationContext)
			}
			return _instance!!
		}
	}
}
