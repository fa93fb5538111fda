/*
 * Sends one custom ai_camera function_request event per call. The event holds the context's track
 * params plus the outcome: success as 1 or 0, and the error code, message and request ID, with
 * each null sent as an empty string.
 */
package aichat.track

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.aichat.AICaptureConfirmationContext

/** Reports how the capture confirmation page's function request ended. */
object AIChatTrack {
    @JvmStatic
    fun report(success: Boolean, errorCode: String?, errorMsg: String?, ctx: AICaptureConfirmationContext) {
        val params = ctx.toTrackParams()
        params["success"] = if (success) "1" else "0"
        params["error_code"] = errorCode ?: ""
        params["error_msg"] = errorMsg ?: ""
        params["request_id"] = ctx.requestId ?: ""
        StatAgent.onCustomEvent("ai_camera", "function_request", params)
    }
}
