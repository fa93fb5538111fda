/*
 * Reports three recovery events (show, click and close) as traces. Each report builds the same
 * three dimensions from its arguments, draws a fresh random UUID as the trace id, and opens a root
 * span named camera_recovery_root. It then builds an event span under the root, writes the
 * dimensions to the event span and then to the root, and gives both an ok status. All span objects
 * come from TraceSpanFactory, and the steps are linked only by the shared traceId and the span
 * names, so within one call they run start, event, then end. Every method, and some single steps
 * inside the report methods, first offers its work to the surgeon flag under its own numeric key;
 * when that key is supported, the arguments are dispatched there instead of running the local
 * step.
 */
package camera.trace

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.efs.tracing.SpanStatus
import java.util.UUID
import kotlin.jvm.JvmStatic

object CameraRecoveryTracer {
    // Surgeon 热修复分发入口
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null;

    /**
     * 上报恢复显示事件
     */
    @JvmStatic
    fun reportRecoveryShow(sessionId: String, cameraCount: Int, showTime: String) {
        // When key 9 is supported, the whole report is dispatched with the raw arguments and
        // nothing below runs, not even the dimension map or the UUID.
        if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf<Any?>(sessionId, cameraCount, showTime));
            return
        }

        // The dimension keys are fixed: cameraCount 3, showTime "12.5" and sessionId "s1" give
        // image_count=3, show_time=12.5 and dim_0=s1. The same map is later written to both the
        // event span and the root.
        val dimensions: Map<String, String> = mapOf(
            Pair(
                "image_count",
                cameraCount.toString()
            ), Pair("show_time", showTime), Pair(
                "dim_0", sessionId
            )
        )
        // A new random UUID on each call makes each show report its own trace, and every later
        // step passes this id to the factory.
        val traceId = UUID.randomUUID().toString()
        startRootSpan(traceId)
        // 创建事件 Span，并挂到根 Span 下
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            // Unlike key 9, keys 3 and 4 replace only this one step; the root start and end still
            // run locally around it unless their own keys are supported.
            `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(traceId));
        } else {
            val spanBuilder = TraceSpanFactory.createSpanBuilder(
                "span_recovery_show", traceId, "camera_recovery_trace_name"
            )
            // The root opened by startRootSpan is requested again by trace id and the name
            // camera_recovery_root, and it is passed to d only when the factory returns non-null;
            // otherwise k is still called on the unlinked builder.
            val rootSpan = TraceSpanFactory.createChildSpan(
                traceId, "camera_recovery_root", "camera_recovery_trace_name"
            )
            if (rootSpan != null) {
                spanBuilder.d(rootSpan)
            }
            spanBuilder.k()
        }
        // 写入维度并结束事件 Span
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(traceId, 0, dimensions));
        } else {
            // The event span is requested anew by trace id and the name given to the builder
            // above. If the factory returns null, the safe calls skip the dimensions and status
            // without failing the report.
            val span = TraceSpanFactory.createChildSpan(
                traceId, "span_recovery_show", "camera_recovery_trace_name"
            )
            for ((key, value) in dimensions.entries) {
                span?.i(key, value)
            }
            span?.l(SpanStatus.SpanStatusCode.ok, "")
            span?.b()
        }
        // Result code 0 is passed unconditionally, so in this path the root always gets the ok
        // status.
        endRootSpan(traceId, 0, dimensions)
    }

    /**
     * 上报恢复点击事件
     */
    @JvmStatic
    fun reportRecoveryClick(sessionId: String, cameraCount: Int, showTime: String) {
        // Same flow as reportRecoveryShow, with the event name span_recovery_click and surgeon
        // keys 10, 5 and 6.
        if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf<Any?>(sessionId, cameraCount, showTime));
            return
        }

        val dimensions: Map<String, String> = mapOf(
            Pair(
                "image_count",
                cameraCount.toString()
            ), Pair("show_time", showTime), Pair(
                "dim_0", sessionId
            )
        )
        val traceId = UUID.randomUUID().toString()
        startRootSpan(traceId)
        // 创建事件 Span，并挂到根 Span 下
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(traceId));
        } else {
            val spanBuilder = TraceSpanFactory.createSpanBuilder(
                "span_recovery_click", traceId, "camera_recovery_trace_name"
            )
            val rootSpan = TraceSpanFactory.createChildSpan(
                traceId, "camera_recovery_root", "camera_recovery_trace_name"
            )
            if (rootSpan != null) {
                spanBuilder.d(rootSpan)
            }
            spanBuilder.k()
        }
        // 写入维度并结束事件 Span
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(traceId, 0, dimensions));
        } else {
            val span = TraceSpanFactory.createChildSpan(
                traceId, "span_recovery_click", "camera_recovery_trace_name"
            )
            for ((key, value) in dimensions.entries) {
                span?.i(key, value)
            }
            span?.l(SpanStatus.SpanStatusCode.ok, "")
            span?.b()
        }
        endRootSpan(traceId, 0, dimensions)
    }

    /**
     * 上报恢复关闭事件
     */
    @JvmStatic
    fun reportRecoveryClose(sessionId: String, cameraCount: Int, showTime: String) {
        // Same flow as reportRecoveryShow, with the event name span_recovery_close and surgeon
        // keys 11, 7 and 8.
        if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf<Any?>(sessionId, cameraCount, showTime));
            return
        }

        val dimensions: Map<String, String> = mapOf(
            Pair(
                "image_count",
                cameraCount.toString()
            ), Pair("show_time", showTime), Pair(
                "dim_0", sessionId
            )
        )
        val traceId = UUID.randomUUID().toString()
        startRootSpan(traceId)
        // 创建事件 Span，并挂到根 Span 下
        if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf(traceId));
        } else {
            val spanBuilder = TraceSpanFactory.createSpanBuilder(
                "span_recovery_close", traceId, "camera_recovery_trace_name"
            )
            val rootSpan = TraceSpanFactory.createChildSpan(
                traceId, "camera_recovery_root", "camera_recovery_trace_name"
            )
            if (rootSpan != null) {
                spanBuilder.d(rootSpan)
            }
            spanBuilder.k()
        }
        // 写入维度并结束事件 Span
        if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(traceId, 0, dimensions));
        } else {
            val span = TraceSpanFactory.createChildSpan(
                traceId, "span_recovery_close", "camera_recovery_trace_name"
            )
            for ((key, value) in dimensions.entries) {
                span?.i(key, value)
            }
            span?.l(SpanStatus.SpanStatusCode.ok, "")
            span?.b()
        }
        endRootSpan(traceId, 0, dimensions)
    }

    /**
     * 创建恢复流程的根Span
     *
     * @param traceId traceId
     */
    @JvmStatic
    private fun startRootSpan(traceId: String) {
        // Key 1 replaces root creation for every report. The root is named camera_recovery_root,
        // which is the name the event and end steps later use to request it.
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(traceId));
            return
        }

        TraceSpanFactory.createSpanBuilder(
            "camera_recovery_root", traceId, "camera_recovery_trace_name"
        )
            .k()
    }

    /**
     * 完成恢复流程的根Span
     *
     * @param traceId    traceId
     * @param resultCode 操作结果码（0:成功， 非0:失败）
     * @param dimensions 维度信息
     */
    @JvmStatic
    private fun endRootSpan(traceId: String, resultCode: Int, dimensions: Map<String, String>) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(traceId, resultCode, dimensions));
            return
        }

        val rootSpan = TraceSpanFactory.createChildSpan(
            traceId, "camera_recovery_root", "camera_recovery_trace_name"
        )
        for ((key, value) in dimensions.entries) {
            rootSpan?.i(key, value)
        }
        // Only zero maps to ok; any other code, positive or negative, gives the root the error
        // status. All three callers in this object pass 0.
        if (rootSpan != null) {
            if (resultCode == 0) {
                rootSpan.l(SpanStatus.SpanStatusCode.ok, "")
            } else {
                rootSpan.l(SpanStatus.SpanStatusCode.error, "")
            }
        }
        rootSpan?.b()
    }
}
