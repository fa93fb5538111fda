package app.cloud.request

import com.alrivik.business.stat.StatAgent

/**
 * Statistics of the cloud (camera asset) requests: one custom event when a request is sent and one
 * when its answer (or failure) arrives, both carrying the request's channel id, path and product,
 * the answer also its code, message, success and how long it took (ms).
 */
object CloudStatReporter {
    private const val PAGE = "page_cloud_request"
    private const val EVENT_ID = 19999
    private const val SPM = "a2s0k.cloud_request.0.0"

    fun reportRequest(chid: String, path: String, product: String?) {
        StatAgent.commitCustomEvent(
            PAGE, EVENT_ID, "cloud_request_start", null, null, SPM,
            hashMapOf(
                "chid" to chid,
                "path" to path,
                "product" to product.orEmpty(),
            )
        )
    }

    fun reportResult(
        chid: String,
        path: String,
        product: String?,
        code: Int,
        msg: String?,
        success: Boolean,
        costMs: Long,
    ) {
        StatAgent.commitCustomEvent(
            PAGE, EVENT_ID, "cloud_request_result", null, null, SPM,
            hashMapOf(
                "chid" to chid,
                "path" to path,
                "product" to product.orEmpty(),
                "code" to code.toString(),
                "msg" to msg.orEmpty(),
                "success" to if (success) "1" else "0",
                "cost" to costMs.toString(),
            )
        )
    }
}
