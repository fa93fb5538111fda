/*
 * Traces three steps of a multi-link share save with one Tracer, which is built when the object is
 * first used: parsing the links, showing the dialog, and starting the batch save. The shared state
 * is the current trace and span ids plus the dialog span id. reportLinkParse uses the first two as
 * its own ids. reportDialogShown creates the dialog span with the parse span as its parent.
 * startBatchSaveTrace creates a save span whose parent is the dialog span, so its parent id is
 * empty unless reportDialogShown has run since the last reset. Each report builds, tags, fills and
 * ends its span in one call.
 */
package app.clouddrive2

import com.alibaba.fastjson.JSON
import com.efs.tracing.AttributesMap
import com.efs.tracing.BaseMetaCache
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceConfig
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceProvider
import com.efs.tracing.TraceSpan
import com.efs.tracing.Tracer
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WebCoreInit

object CloudDriveTracer {
    /**
     * Random until setTraceIds replaces them; used as the parse span's own ids and as the parent
     * of the dialog span.
     */
    private var traceId: String = BaseMetaCache.uuid()
    private var spanId: String = BaseMetaCache.uuid()
    // Id of the "show_dialog" span, created lazily and reset when the trace id is cleared.
    private var dialogSpanId: String = ""
    /**
     * Assigned once in init and used by every SpanBuilder here.
     */
    private val tracer: Tracer

    init {
        // Runs before the tracer builder is requested from TraceProvider.
        WebCoreInit.ensureInitialized()
        val builder = TraceProvider.getInstance().newTracerBuilder("clouddrive_multi_link_share_save")
        val config = TraceConfig()
        config.bid = "quark_flutter_cloud_disk"
        // A sample rate of 1.0 keeps every trace; the session timeout of 120000 ms is two minutes,
        // and batches hold up to 50 spans with an interval of 300000 ms, five minutes.
        config.sampleRate = 1.0
        config.sessionTimeoutMs = 120000
        config.batchConfig.maxBatchSize = 50
        config.batchConfig.intervalMs = 300000
        builder.setConfig(config)
        tracer = builder.build()
    }

    /**
     * Applied to each of the three spans built here so they share the scene, module and type tags.
     */
    private fun TraceSpan.addCommonTags() {
        setAttribute("_scene", "batch_share")
        setAttribute("_module", "native")
        setTag("_type_flag", "flutrace")
    }

    /**
     * Login state becomes "1" or "0" in dim_1, and the links are sent as a fastjson string in an
     * "additional" event; the status is always ok.
     */
    fun reportLinkParse(dim2: Int, indavg0: Long, pasteboardString: String, shareLinks: List<Map<String, String>>) {
        val spanBuilder = SpanBuilder("share_link_parse", tracer)
        spanBuilder.setTraceId(traceId)
        spanBuilder.setSpanId(spanId)
        val span = spanBuilder.build()
        span.addCommonTags()
        span.setAttribute("dim_0", CloudDriveStats.getUserType())
        span.setAttribute("dim_1", if (AccountManager.getInstance().isLoggedIn()) "1" else "0")
        span.setAttribute("dim_2", dim2)
        span.setAttribute("indavg_0", indavg0)
        val attr = AttributesMap()
        attr.put("pasteboardString", pasteboardString)
        attr.put("shareLinks", JSON.toJSONString(shareLinks))
        span.addEvent("additional", null, attr)
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()
    }

    fun setTraceIds(traceId: String, spanId: String) {
        this.traceId = traceId
        this.spanId = spanId
        // An empty trace id also drops the dialog span id, so the next reportDialogShown generates
        // a fresh one.
        if (traceId.isEmpty()) {
            dialogSpanId = ""
        }
    }

    /**
     * One fresh uuid serves as both trace id and span id of the new span, and its parent context
     * is (traceId, dialogSpanId) named "show_dialog". The method returns the current traceId
     * paired with that new id.
     */
    fun startBatchSaveTrace(dim2: Int, path: String, shareLinks: List<Map<String, String>>): Pair<String, String> {
        var id = BaseMetaCache.uuid()
        val spanBuilder = SpanBuilder("batch_share_save_start", tracer)
        spanBuilder.setTraceId(id)
        spanBuilder.setSpanId(id)
        val spanContext = SpanContext(traceId, dialogSpanId, TraceFlag.none)
        spanContext.name = "show_dialog"
        spanBuilder.setParentContext(spanContext)
        val span = spanBuilder.build()
        span.addCommonTags()
        span.setAttribute("dim_0", CloudDriveStats.getUserType())
        span.setAttribute("dim_1", if (AccountManager.getInstance().isLoggedIn()) "1" else "0")
        span.setAttribute("dim_2", dim2)
        span.setAttribute("dim_3", path)
        val attr = AttributesMap()
        attr.put("shareLinks", JSON.toJSONString(shareLinks))
        span.addEvent("additional", null, attr)
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()
        return Pair(traceId, id)
    }

    fun reportDialogShown(dim2: Int, dim3: Int, dim4: Int, dim5: Int, indavg0: Long, dim6: String?, shareLinks: List<Map<String, String>>) {
        // Created once and reused by later calls until setTraceIds clears it, so repeated dialog
        // reports share one id.
        if (dialogSpanId.isEmpty()) {
            dialogSpanId = BaseMetaCache.uuid()
        }
        val spanBuilder = SpanBuilder("show_dialog", tracer)
        // dialogSpanId is used as both trace id and span id, while the parent context points at
        // the parse span's ids.
        spanBuilder.setTraceId(dialogSpanId)
        spanBuilder.setSpanId(dialogSpanId)
        val spanContext = SpanContext(traceId, spanId, TraceFlag.none)
        spanContext.name = "share_link_parse"
        spanBuilder.setParentContext(spanContext)
        val span = spanBuilder.build()
        span.addCommonTags()
        span.setAttribute("dim_0", CloudDriveStats.getUserType())
        span.setAttribute("dim_1", if (AccountManager.getInstance().isLoggedIn()) "1" else "0")
        span.setAttribute("dim_2", dim2)
        span.setAttribute("dim_3", dim3)
        span.setAttribute("dim_4", dim4)
        span.setAttribute("dim_5", dim5)
        // A null dim6 is sent as the empty string.
        span.setAttribute("dim_6", dim6 ?: "")
        span.setAttribute("indavg_0", indavg0)
        val attr = AttributesMap()
        attr.put("shareLinks", JSON.toJSONString(shareLinks))
        span.addEvent("additional", null, attr)
        // The status is ok only when dim2 is 0; any other value marks the span as an error.
        span.setStatus(
            if (dim2 == 0) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
            ""
        )
        span.end()
    }
}
