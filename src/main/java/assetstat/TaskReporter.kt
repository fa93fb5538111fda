package assetstat

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Statistics of an asset query task: when it started and how it finished, by its "chid".
 * Analytics reporting is not part of this build, so the outcome and its cost go to the log.
 */
object TaskReporter {
    private const val TAG = "AssetTaskReporter"
    private val startTimes = ConcurrentHashMap<String, Long>()

    fun start(trace: Any?, params: Map<String, *>) {
        startTimes[key(params)] = SystemClock.elapsedRealtime()
        Log.i(TAG, "start $params")
    }

    fun finish(trace: Any?, code: Int, params: Map<String, *>) {
        val start = startTimes.remove(key(params))
        val cost = if (start != null) SystemClock.elapsedRealtime() - start else -1L
        Log.i(TAG, "finish code=$code cost=${cost}ms $params")
    }

    private fun key(params: Map<String, *>): String = params["chid"]?.toString() ?: ""
}
