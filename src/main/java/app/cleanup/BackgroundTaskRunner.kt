package app.cleanup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BackgroundTaskRunner {
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Post a Runnable to execute on the main thread
     */
    fun post(runnable: Runnable?): Job? {
        return postDelayed(runnable, 0)
    }

    /**
     * Post a Runnable to execute on the main thread with delay
     */
    fun postDelayed(runnable: Runnable?, delayMillis: Long = 0): Job? {
        // Cancelling the returned Job during the delay drops the runnable.
        return launchRunnable(mainScope, runnable, delayMillis)
    }

    /**
     * Post a Runnable to execute on the IO thread
     */
    fun postIo(runnable: Runnable?): Job? {
        return postIoDelayed(runnable, 0)
    }

    /**
     * Post a Runnable to execute on the IO thread with delay
     */
    fun postIoDelayed(runnable: Runnable?, delayMillis: Long = 0): Job? {
        return launchRunnable(ioScope, runnable, delayMillis)
    }

    /**
     * Post a block to execute on the IO thread
     */
    fun launchIoDelayed(block: suspend CoroutineScope.() -> Unit, delayMillis: Long = 0): Job {
        return launchBlock(ioScope, block, delayMillis)
    }

    companion object {
        /**
         * Only written inside the synchronized getInstance, so every caller shares one runner.
         */
        private var instance: BackgroundTaskRunner? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): BackgroundTaskRunner {
            if (instance == null) {
                instance = BackgroundTaskRunner()
            }
            return instance!!
        }

        @JvmStatic
        fun getSharedInstance(): BackgroundTaskRunner = getInstance()
    }

    private fun launchBlock(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit, delayMillis: Long): Job {
        return scope.launch {
            // Zero or negative delays skip delay() entirely, so the block starts as soon as the
            // dispatcher runs it.
            if (delayMillis > 0) delay(delayMillis)
            block()
        }
    }

    private fun launchRunnable(scope: CoroutineScope, runnable: Runnable?, delayMillis: Long): Job? {
        // A null runnable schedules nothing and returns null instead of a Job.
        return runnable?.let { run ->
            scope.launch {
                // Same delay rule as launchBlock: a value of zero or less runs without waiting.
                if (delayMillis > 0) delay(delayMillis)
                run.run()
            }
        }
    }
}
