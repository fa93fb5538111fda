/*
 * Wraps TraceFactory so each span lookup and creation carries a sample rate read from CMS config
 * on every call.
 */
package ai.editor.trace

import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.trace.TraceFactory

object TraceSpanFactory {
    @JvmStatic
    fun getSampleRate(): Double {
        // A missing key falls back to "1.0"; the !! throws if null still comes back.
        val rateStr = CMSService.getInstance().getParamConfig("cms_camera_trace_sample_rate", "1.0")!!
        val rate = rateStr.toDoubleOrNull()
        // Unparseable text such as "abc" gives 1.0, while "0.2" gives 0.2.
        return rate ?: 1.0
    }

    @JvmStatic
    fun createTrace(traceId: String, spanId: String, traceName: String): k_2? {
        return TraceFactory.getSpan(traceId, spanId, traceName, getSampleRate())
    }

    @JvmStatic
    fun createSpan(spanName: String, spanId: String, traceId: String, traceName: String): l_2 {
        return TraceFactory.createSpan(spanName, spanId, traceId, traceName, getSampleRate())
    }
}
