/*
 * Sends session extras through a module reporter once activate has fetched one for the API key,
 * and through the module facade's global call before that.
 */
package analytics

import android.content.Context
import io.appmetrica.analytics.IModuleReporter
import io.appmetrica.analytics.ModulesFacade

class AppMetricaReporter : ReporterApi {
    private var reporter: IModuleReporter? = null
    override fun putSessionExtra(key: String, data: ByteArray) {
        if (reporter != null) {
            reporter!!.setSessionExtra(key, data)
        } else {
            ModulesFacade.setSessionExtra(key, data)
        }
    }

    /**
     * Each call replaces any reporter fetched earlier.
     */
    override fun activate(context: Context, apiKey: String) {
        reporter = ModulesFacade.getModuleReporter(context, apiKey)
    }
}
