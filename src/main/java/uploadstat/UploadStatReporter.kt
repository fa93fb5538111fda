/*
 * Writes one log line per uploaded part: info level on success, warning level with the error
 * attached on failure.
 */
package uploadstat

import android.util.Log
import org.json.JSONObject

/** Logs the timing of each uploaded part, with its network metrics. */
object UploadStatReporter {

    private const val TAG = "UploadPartStat"

    @JvmStatic
    fun report(
        partStartTime: Long,
        partFinishTime: Long,
        durationMs: Long,
        success: Boolean,
        networkMetrics: JSONObject?,
        error: Exception?
    ) {
        // Missing metrics are printed as an empty JSON object, {}.
        val msg = "part ${if (success) "ok" else "failed"}: start=$partStartTime finish=$partFinishTime " +
            "duration=${durationMs}ms metrics=${networkMetrics ?: "{}"}"
        if (success) Log.i(TAG, msg) else Log.w(TAG, msg, error)
    }
}
