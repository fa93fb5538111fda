/*
 * Wraps each TraceFactory creation call and adds the sample rate read from CMS config as the last
 * argument. Each method lets the surgeon flag take over under its own numeric key, and then
 * returns whatever the dispatch returns, cast to the expected type. The rate is read again on
 * every creation, so a config change applies from the next span or trace created.
 */
package camera.trace

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.alrivik.feature.trace.TraceFactory
import com.uc.sdk.cms.CMSService
import kotlin.jvm.JvmStatic

object TraceSpanFactory {
    // Surgeon 热修复分发入口
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null;

    /**
     * 采样率，取自 CMS 配置，无法解析时为 1.0
     */
    @JvmStatic
    fun getSampleRate(): Double {
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf()) as Double;
        }

        // The key cms_camera_trace_sample_rate defaults to "1.0". A value such as "0.25" gives
        // 0.25, while a non-numeric one such as "abc" falls back to 1.0. A null returned by
        // getParamConfig throws at the !! operator.
        return CMSService.getInstance().getParamConfig(
            "cms_camera_trace_sample_rate",
            "1.0"
        )!!.toDoubleOrNull() ?: 1.0
    }

    @JvmStatic
    fun createSpan(spanId: String, traceId: String, traceName: String): k_2? {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(spanId, traceId, traceName)) as k_2?;
        }

        return TraceFactory.createSpan(
            spanId,
            traceId,
            traceName,
            getSampleRate()
        )
    }

    /**
     * The argument order here is trace id first, then span id, the reverse of createSpan.
     * CameraRecoveryTracer uses this call to request existing spans by trace id and span name.
     */
    @JvmStatic
    fun createChildSpan(
        traceId: String,
        spanId: String,
        traceName: String
    ): k_2? {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(traceId, spanId, traceName)) as k_2?;
        }

        return TraceFactory.createChildSpan(
            traceId,
            spanId,
            traceName,
            getSampleRate()
        )
    }


    @JvmStatic
    fun createSpanBuilder(
        spanName: String,
        traceId: String,
        traceName: String
    ): l_2 {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(spanName, traceId, traceName)) as l_2;
        }

        return TraceFactory.createSpanBuilder(
            spanName,
            traceId,
            traceName,
            getSampleRate()
        )
    }

    @JvmStatic
    fun createChildSpanBuilder(
        spanName: String,
        spanId: String,
        traceId: String,
        traceName: String
    ): l_2 {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(spanName, spanId, traceId, traceName)) as l_2;
        }

        return TraceFactory.createChildSpanBuilder(
            spanName,
            spanId,
            traceId,
            traceName,
            getSampleRate()
        )
    }

    @JvmStatic
    fun createTrace(traceName: String): p_2 {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(traceName)) as p_2;
        }

        return TraceFactory.createTracer(traceName, getSampleRate())
    }
}
