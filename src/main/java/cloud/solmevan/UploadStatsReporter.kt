package cloud.solmevan

import com.alrivik.business.stat.StatAgent
import org.json.JSONObject

/**
 * Statistics of the cloud drive's requests: one custom event per answered (or failed) request,
 * carrying its api path, how long it took (ms), whether it succeeded, the error message and the
 * request's timing metrics as JSON text.
 */
object UploadStatsReporter {
    private const val PAGE = "page_cloud_request"
    private const val EVENT_ID = 19999
    private const val SPM = "a2s0k.cloud_request.0.0"

    @JvmStatic
    fun reportRequest(api: String, time: Long, success: Boolean, errMsg: String?, metrics: JSONObject?) {
        StatAgent.commitCustomEvent(
            PAGE, EVENT_ID, "cloud_api_request", null, null, SPM,
            hashMapOf(
                "api" to api,
                "cost" to time.toString(),
                "success" to if (success) "1" else "0",
                "msg" to errMsg.orEmpty(),
                "metrics" to (metrics?.toString() ?: ""),
            )
        )
    }
}
