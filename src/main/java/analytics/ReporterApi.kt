/*
 * Session extras are given as raw bytes under a string key, and activation takes a Context along
 * with the key.
 */
package analytics

import android.content.Context

/**
 * An analytics backend that takes session extras once activated with its api key.
 */
interface ReporterApi {
    fun putSessionExtra(key: String, data: ByteArray)

    fun activate(context: Context, apiKey: String)
}
