/*
 * Opens and closes tracing spans for the taldebex library's load, engine init and render steps.
 * Each start method builds a span named for its step, in the same trace category and session, and
 * returns it already started. The caller must pass that span to one of the finish methods, which
 * set its status and end it.
 */
package app.taldebex

import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceSpan
import com.alrivik.feature.trace.TraceFactory
import java.util.UUID

class TaldebexTrace {
    companion object {
        /**
         * Generated once, when the companion first initializes, so every span from this run shares
         * one session id.
         */
        private val sessionId = UUID.randomUUID().toString()

        fun startLibLoadSpan(): TraceSpan {
            val builder = TraceFactory.newSpanBuilder("start_load_lib", sessionId, "taldebex_trace", 1.0)
            // Availability is read before the span starts, so the attributes show the state as
            // loading begins.
            val libAvailable = TaldebexLib.isAvailable()
            return builder.apply {
                putAttribute("dim_0", TaldebexLib.isAvailable())
                putAttribute("lib_avail", libAvailable)
            }.startSpan()
        }

        fun startInitSpan(): TraceSpan {
            return TraceFactory.newSpanBuilder("init_engine", sessionId, "taldebex_trace", 1.0).startSpan()
        }

        fun startRenderSpan(assetId: String?, templateName: String?): TraceSpan {
            return TraceFactory.newSpanBuilder("start_render", sessionId, "taldebex_trace", 1.0).apply {
                putAttribute("asset_id", assetId)
                putAttribute("template_name", templateName)
            }.startSpan()
        }

        /**
         * Sets success and error_msg as attributes and as the span status, ok or error, then ends
         * the span.
         */
        fun finishWithResult(span: TraceSpan, success: Boolean, msg: String) {
            span.apply {
                setAttribute("success", success)
                setAttribute("error_msg", msg)
                setStatus(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, msg)
            }.end()
        }

        /**
         * Works the same as finishWithResult, but accepts a null message.
         */
        fun finishWithError(span: TraceSpan, success: Boolean, err: String?) {
            span.apply {
                setAttribute("success", success)
                setAttribute("error_msg", err)
                setStatus(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, err)
            }.end()
        }

        /**
         * Ends the span with ok status and an empty message, and sets no success or error_msg
         * attribute.
         */
        fun finishSuccess(span: TraceSpan) {
            span.apply {
                setStatus(SpanStatus.SpanStatusCode.ok, "")
            }.end()
        }
    }
}
