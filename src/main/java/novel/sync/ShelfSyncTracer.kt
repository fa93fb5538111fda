/*
 * Reports shelf sync progress as spans on a sampled tracer. Construction configures the tracer,
 * startRootSpan opens and at once closes a root span with a fresh random trace id, and reportSpan
 * attaches named child spans carrying string attributes to that root. Both span calls do nothing
 * unless the remote switch reads exactly "1". Child spans need startRootSpan to have run first,
 * and each of the three terminal calls reports its own span and then stops all later child
 * reports.
 */
package novel.sync

import android.text.TextUtils
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.Tracer
import com.efs.tracing.TracerConfig
import com.efs.tracing.TraceManager
import com.uc.sdk.cms.CMSService
import java.util.UUID

class ShelfSyncTracer {

    private var span: Span? = null
    private var tracer: Tracer? = null

    // Child spans are only reported until the sync has ended, succeeded or failed.
    private var isDefault = true

    init {
        val traceConfig = TracerConfig()
        traceConfig.enabled = true
        val sampleRateStr =
            CMSService.getInstance().getParamConfig("cms_novel_sync_trace_sample_rate", "0.2")!!
        val sampleRate = sampleRateStr.toDoubleOrNull() ?: 0.2
        // The remote rate is applied only when it is strictly between 0 and 1. For example, "0.5"
        // sets 0.5, while "0" or "1" leaves the config's own default. An unparsable string falls
        // back to 0.2 and is applied.
        if (sampleRate > 0 && sampleRate < 1.0) {
            traceConfig.sampleRate =
                (CMSService.getInstance().getParamConfig("cms_novel_sync_trace_sample_rate", "0.2")!!
                    .toDoubleOrNull() ?: 0.2)
        }
        // Flushes every 300000 ms; sampling caps each trace at 600000 ms and 20 spans.
        traceConfig.flushIntervalMs = 5 * 60 * 1000
        val samplingCfg = traceConfig.samplingConfig
        samplingCfg.maxDurationMs = 10 * 60 * 1000
        samplingCfg.maxSpanCount = 20

        val tracerBuilder = TraceManager.getInstance().createBuilder("novel_shelf_sync")
        tracerBuilder.setConfig(traceConfig)
        tracer = tracerBuilder.build()
    }

    fun startRootSpan() {
        if (!TextUtils.equals(
                CMSService.getInstance().getParamConfig("cms_novel_cloud_sync_trace_switch", "0"),
                "1"
            )
        ) {
            return
        }
        tracer?.let {
            val builder = SpanBuilder("sync_trace_root", it)
            builder.setStartTime(System.currentTimeMillis())
            builder.setTraceId(UUID.randomUUID().toString())
            span = builder.start()
            span!!.endAt(System.currentTimeMillis())
        }
    }

    fun reportSpan(spanName: String, data: Map<String, String>?) {
        if (!TextUtils.equals(
                CMSService.getInstance().getParamConfig("cms_novel_cloud_sync_trace_switch", "0"),
                "1"
            )
        ) {
            return
        }
        if (!isDefault) {
            return
        }
        if (span == null) {
            return
        }
        try {
            val currentTracer = tracer
            val builder = if (currentTracer != null) {
                SpanBuilder(spanName, currentTracer).also { it.setParent(span) }
            } else {
                null
            }
            if (builder != null) {
                data?.forEach { (key, value) -> builder.putAttribute(key, value) }
                builder.start().end()
            }
        } catch (ignored: Throwable) {
        }
    }

    fun onSyncEnd(data: Map<String, String>?) {
        reportSpan("shelf_sync_end", data)
        // The flag is cleared only after the report, so the terminal span itself still goes out
        // while later reportSpan calls return early.
        isDefault = false
    }

    fun onSyncSuccess(data: Map<String, String>?) {
        reportSpan("shelf_sync_success", data)
        isDefault = false
    }

    fun onSyncError(data: Map<String, String>?) {
        reportSpan("shelf_sync_error", data)
        isDefault = false
    }
}
