/*
 * Sends each detection result in two ways: reportResult posts a custom stat event with every field
 * as a string, and reportTraceEnd records a span on a tracer. detectType calls both, in that
 * order, with the same model.
 */
package mediaextra

import com.efs.tracing.SpanStatus
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.alrivik.business.stat.StatAgent

/**
 * 媒体类型检测 Tracer
 */
object RecognizeTracer {
    /**
     * Created once, when the object is first used, and shared by every reportTraceEnd call.
     */
    private val tracer: p_2

    init {
        val builder = t_2.a()
            .c("media_extra_type_recognize")
        val tracerConfig = s_2().apply {
            f = false
            b = "quark_flutter_cloud_disk"
            d = 1.0
        }
        builder.c(tracerConfig)
        tracer = builder.a()
    }

    @JvmStatic
    fun reportResult(m: RecognizeTraceModel) {
        // The map holds only strings, so the numeric cost, type and size are converted with
        // toString.
        val data = hashMapOf<String, String>().apply {
            put("ev_ct", "clouddrive")
            put("recognize_cost", m.costMs.toString())
            put("recognize_type", m.recognizeType.toString())
            put("file_size", m.fileSize.toString())
            put("brand", m.brand)
            put("market_name", m.marketName)
        }

        StatAgent.onCustomEvent("media_extra_type_recognize", data)
    }

    @JvmStatic
    fun reportTraceEnd(m: RecognizeTraceModel) {
        // Each call creates a new span under the shared tracer, named after the event.
        val spanBuilder = l_2("media_extra_type_recognize_end", tracer)
        spanBuilder.c()
        spanBuilder.k()
            .apply {
                i("dim_0", m.marketName)
                i("dim_1", m.brand)
                i("dim_2", m.recognizeType.toString())
                i("indavg_0", m.costMs)
                i("indavg_1", m.fileSize)
                l(SpanStatus.SpanStatusCode.ok, "")
            }.b()
    }
}
