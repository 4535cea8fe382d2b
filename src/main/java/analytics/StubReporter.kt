/*
 * Fallback reporter whose operations do nothing but write one debug log line each, under a fixed
 * tag.
 */
package analytics

import android.content.Context
import android.util.Log

class StubReporter : ReporterApi {
    private val tag = "AppMetricaStub"
    private fun logMissing() {
        Log.d(tag, "Something went wrong. AppMetrica not found. Please check your dependencies")
    }

    /**
     * Key and data are dropped.
     */
    override fun putSessionExtra(key: String, data: ByteArray) {
        logMissing()
    }

    override fun activate(context: Context, apiKey: String) {
        logMissing()
    }
}
