/*
 * Abstract source of each package's last-used time; getProvider always returns the shared
 * usage-stats singleton.
 */
package app.usage

import android.content.Context

abstract class UsageProvider {
	abstract fun getLastUsedTimes(): Map<String, Long>

	companion object {
		@JvmStatic
		fun getProvider(context: Context): UsageProvider {
			return UsageStatsProvider.getInstance(context)
		}
	}
}
