/*
 * Forwards session extras straight to the module facade; activate does nothing, so no context or
 * key is kept.
 */
package analytics

import android.content.Context
import com.yandex.metrica.ModulesFacade

class YandexMetricaReporter : ReporterApi {
    override fun putSessionExtra(key: String, data: ByteArray) {
        ModulesFacade.setSessionExtra(key, data)
    }

    override fun activate(context: Context, apiKey: String) {
    }
}
