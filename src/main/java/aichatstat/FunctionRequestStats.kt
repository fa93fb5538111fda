package aichatstat

import aichat.track.AIChatTrack
import com.alrivik.feature.aichat.AICaptureConfirmationContext

/** Stats of a function request of the capture confirmation page that did not return in time or failed. */
object FunctionRequestStats {
    @JvmStatic
    fun statResult(success: Boolean, code: String?, msg: String?, ctx: AICaptureConfirmationContext) {
        AIChatTrack.report(success, code, msg, ctx)
    }
}
