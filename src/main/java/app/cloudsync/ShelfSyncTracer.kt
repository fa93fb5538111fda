/*
 * Builds a tracer named novel_shelf_sync from remote config values and records spans for one shelf
 * sync under a single root span. startRootSpan must run first, because recordSpan does nothing
 * while rootSpan is null. Both methods do nothing unless the remote switch
 * cms_novel_cloud_sync_trace_switch equals "1". Each report method records its span and then
 * clears syncing, so later spans from the same instance are dropped.
 */
package app.cloudsync

import android.text.TextUtils
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.uc.sdk.cms.CMSService
import java.util.UUID

class ShelfSyncTracer {

    private var tracer: p_2? = null
    private var rootSpan: k_2? = null

    /**
     * Starts true and is never set back, so an instance traces only one sync.
     */
    private var syncing = true

    init {
        val traceConfig =
            s_2().apply {
                f = true

                var sampleRateCfg =
                    CMSService.getInstance()
                        .getParamConfig("cms_novel_sync_trace_sample_rate", "0.2")!!
                // A value that is not a number falls back to 0.2.
                var sampleRate = sampleRateCfg.toDoubleOrNull() ?: 0.2
                // Only a rate strictly between 0 and 1 is assigned to d. For example, "1" or "0"
                // leaves d at its default.
                if (sampleRate > 0 && sampleRate < 1) {
                    sampleRateCfg =
                        CMSService.getInstance()
                            .getParamConfig("cms_novel_sync_trace_sample_rate", "0.2")!!
                    sampleRate = sampleRateCfg.toDoubleOrNull() ?: 0.2
                    d = sampleRate
                }

                // This is 5 × 60 × 1000 = 300000, which is five minutes in milliseconds. g.b gets
                // ten minutes in milliseconds, 600000.
                e = 5 * 60 * 1000
                g.apply {
                    b = 10 * 60 * 1000
                    c = 20
                }
            }
        val builder = t_2.a().c("novel_shelf_sync")
        builder.c(traceConfig)
        tracer = builder.a()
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
            // A fresh random UUID is passed to j for each root span.
            val spanId = UUID.randomUUID().toString()
            rootSpan = l_2("sync_trace_root", it).apply {
                h(System.currentTimeMillis())
                j(spanId)
            }.k().apply {
                c(System.currentTimeMillis())
            }
        }
    }

    fun recordSpan(spanName: String, attrs: Map<String, String>?) {
        if (!TextUtils.equals(
                CMSService.getInstance().getParamConfig("cms_novel_cloud_sync_trace_switch", "0"),
                "1"
            )
        ) {
            return
        }
        if (!syncing) {
            return
        }

        if (rootSpan == null) {
            return
        }
        // Failures while building or ending the child span are swallowed, so tracing cannot
        // interrupt the sync.
        runCatching {
            val spanBuilder =
                tracer?.let {
                    l_2(spanName, it).apply { d(rootSpan) }
                }

            // Each attribute is added to the child span before it is built and ended.
            attrs?.forEach { (key, value) -> spanBuilder?.a(key, value) }

            spanBuilder?.k()?.b()
        }
    }

    /**
     * After any of these three methods, the others record nothing. For example, calling
     * reportSyncEnd after reportSyncSuccess adds no end span.
     */
    fun reportSyncSuccess(attrs: Map<String, String>?) {
        recordSpan("shelf_sync_success", attrs)
        syncing = false
    }

    fun reportSyncError(attrs: Map<String, String>?) {
        recordSpan("shelf_sync_error", attrs)
        syncing = false
    }

    fun reportSyncEnd(attrs: Map<String, String>?) {
        recordSpan("shelf_sync_end", attrs)
        syncing = false
    }
}
