/*
 * Buffers analytics events in memory and uploads them in batches to a statistics URL, doing
 * nothing at all on international builds. Each onEvent appends under mLock and restarts a
 * 20-second delayed IO job, so a burst of events is sent once, 20 s after the last one. The job
 * drains the buffer, encodes it as a JSON array and posts it with a fresh transaction id, retrying
 * once after a minute.
 */
package com.miui.optimizecenter.analytics

import app.device.DeviceInfoHelper
import android.content.Context
import androidx.annotation.WorkerThread
import app.cleanup.BackgroundTaskRunner
import app.util.QueryStringBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.os.Build
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object Statistics {
    private const val TAG = "Statistics"
    private const val DEBUG = false
    private const val SALT = "YOUR_STATISTICS_SALT"
    val URL: String = DeviceInfoHelper.getStatisticsUrl()
    /**
     * Pending upload job, which onEvent cancels and replaces on each call.
     */
    private var mJob: Job? = null

    class Event {
        var event: String? = null
        var values: Map<String, String>? = null
        var time: Long = 0
    }

    var sCacheEvents = ArrayList<Event>()

    /**
     * Guards sCacheEvents between onEvent callers and the upload job.
     */
    var mLock = Any()

    @JvmStatic
    fun onEvent(context: Context?, event: String?, values: Map<String, String>?) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return
        }
        val e1 = Event()
        e1.event = event
        e1.values = values
        e1.time = System.currentTimeMillis()
        synchronized(mLock) {
            sCacheEvents.add(e1)
        }

        mJob?.cancel()
        val taskRunner = BackgroundTaskRunner.getInstance()
        mJob = taskRunner.launchIoDelayed(
            { syncEvent() },
            20000
        )
    }

    @WorkerThread
    private suspend fun syncEvent() = coroutineScope {
        launch event@{
            // Copying and clearing under the lock lets new events collect for the next batch while
            // this one is sent. Events from a failed upload are not put back.
            val events = synchronized(mLock) {
                val events = ArrayList(sCacheEvents)
                sCacheEvents.clear()
                events
            }
            if (events.size == 0) {
                return@event
            }
            val data: String
            val tid: String

            try {
                val array = JSONArray()
                events.forEach {
                    val obj = JSONObject().apply {
                        put("id", it.event)
                        put("ts", it.time)
                        if (it.values == null) {
                            // Events without values are sent with an empty data object.
                            it.values = HashMap()
                        }
                        put("data", JSONObject(it.values!!));
                    }
                    array.put(obj)
                }
                data = array.toString()
                tid = UUID.randomUUID().toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return@event
            }
            var retry = false
            try {
                while (true) {
                    try {
                        var params = HashMap<String, String>()
                        params["data"] = data
                        params["tid"] = tid
                        params["ns"] = "sc"
                        // Only a response whose JSON code is 200 ends the loop as a success. The
                        // retry sends the same data and tid again.
                        val sign = QueryStringBuilder.post(params, URL, SALT)
                        val json = JSONObject(sign)
                        val code = json.optInt("code")
                        if (code == 200) {
                            return@event
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // At most two attempts are made: the first failure waits 60 s and loops once
                    // more, and the second gives up.
                    if (retry) {
                        return@event
                    }
                    // 1min retry
                    delay(60000)
                    retry = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
