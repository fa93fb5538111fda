package assetstat

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Statistics of building the asset list (from cache or server), by the request's "chid".
 * Analytics reporting is not part of this build, so start, result and cost go to the log.
 */
object MapReporter {
    private const val TAG = "AssetMapReporter"
    private val startTimes = ConcurrentHashMap<String, Long>()

    fun reportStart(params: Map<String, *>) {
        startTimes[key(params)] = SystemClock.elapsedRealtime()
        Log.i(TAG, "start $params")
    }

    fun reportEnd(params: Map<String, *>, success: Boolean) {
        val start = startTimes.remove(key(params))
        val cost = if (start != null) SystemClock.elapsedRealtime() - start else -1L
        Log.i(TAG, "end success=$success cost=${cost}ms $params")
    }

    private fun key(params: Map<String, *>): String = params["chid"]?.toString() ?: ""
}
