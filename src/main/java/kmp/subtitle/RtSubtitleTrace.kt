/*
 * Records one realtime subtitle session as a single trace, with the session's state kept in the
 * object's own fields. onOpen sends any earlier trace, resets the counters and flags, fills the
 * shared parameters and starts a trace with a root span. The later callbacks each report one span
 * under that root, merged with the shared parameters. onClose, onStop, a failed add or a failed
 * connection sends the trace and drops the tracer. Until the next onOpen, reports are silently
 * skipped, so onOpen must come first.
 */
package kmp.subtitle

import tracing.TraceManager
import tracing.TraceReporter as SpanTracer
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import logging.LogLevel2
import media.EndReason
import media.RealtimeSubtitleConfig

/**
 * 实时字幕埋点上报。
 *
 * 本类上报：点击开启 / ASR建联 / ASR结果 / 首字幕渲染 / 关闭字幕 / 添加字幕。
 * 所有事件均挂根 span `realtime_subtitle_root`（一次会话一根，onOpen 创建，结束时发送）。
 * dim_* 为维度、indavg_* 为指标。
 */
object RtSubtitleTrace {

    private var tracerFactory: () -> SpanTracer = ::createTracer
    private var tracer: SpanTracer? = null
    private val commonParams = mutableMapOf<String, String>()
    private var spanCounter = 0
    private var startTimeMillis = 0L
    private var asrConnectTimeMillis = 0L
    private var reconnectFlag = false   // ASR建联时 dim_3：false→"0"（首次），true→"1"（重连）
    private var renderedBefore = false  // 首字幕渲染时 dim_0：首次=0 非首次=1
    /**
     * Set once a first render has been reported for the current connection. Cleared by onOpen and
     * onAsrConnected.
     */
    private var firstRenderPending = false

    @JvmStatic
    fun createTracer(): SpanTracer = TraceManager.getInstance()

    /**
     * Params override commonParams on duplicate keys, because the right-hand map wins in Kotlin
     * map addition. The span is started and ended at once, with end code 0 for success and 1 for
     * failure.
     */
    private fun reportSpan(name: String, params: Map<String, String>, success: Boolean) {
        val t = tracer ?: return
        val spanId = "rt_span_${spanCounter++}"
        val merged = commonParams + params
        t.startSpan(name, "realtime_subtitle_root", merged)
        t.endSpan(name, if (success) 0 else 1, merged)
    }

    /**
     * After a reset, the first call returns "0" and every later call returns "1". For example,
     * onOpen, then connect gives "0", and a second connect gives "1".
     */
    private fun takeReconnectFlag(): String {
        val v = if (reconnectFlag) "1" else "0"
        reconnectFlag = true
        return v
    }

    /**
     * Only the runtime error label carries a number. For example, errNo 5 gives "runtime_error_5".
     */
    private fun endReasonLabel(reason: EndReason): String = when (reason) {
        is EndReason.UserEndReason -> "user"
        is EndReason.TrialEndedReason -> "trial_ended"
        is EndReason.LoadFailedReason -> "load_failed"
        is EndReason.ReplacedReason -> "replaced_by_other"
        is EndReason.RuntimeErrorReason -> "runtime_error_${reason.errNo}"
    }

    /**
     * Sends a copy of the shared parameters. Nulling the tracer turns every later reportSpan into
     * a no-op.
     */
    private fun closeTracer() {
        tracer?.endTrace(0, commonParams.toMap())
        tracer = null
    }

    private fun nowMillis(): Long = Clock2.getDefault().currentTimeMillis()

    /** 点击开启字幕：dim_0 是否自动恢复。 */
    fun onOpen(
        uniqueId: String,
        config: RealtimeSubtitleConfig,
        isAutoResume: Boolean,
        isPanelOpen: Boolean,
        fid: String,
        fileName: String,
    ) {
        // Every public method catches Throwable, so a tracing failure is only logged and never
        // reaches the caller.
        try {
            // Sends any trace still open from a previous session before its state is wiped.
            closeTracer()
            spanCounter = 0
            reconnectFlag = false
            renderedBefore = false
            firstRenderPending = false
            startTimeMillis = nowMillis()
            asrConnectTimeMillis = 0L

            commonParams.clear()
            commonParams["src_lang"] = config.language
            commonParams["trans_lang"] = config.targetLanguage
            commonParams["display_mode"] = config.displayMode.id
            commonParams["scene"] = if (isPanelOpen) "rt_subtitle_drive_share" else "rt_subtitle_drive"
            // If the token lookup throws, member_type is reported as an empty string.
            commonParams["member_type"] = runCatching { VideoServiceDelegate.instance.getToken() }.getOrElse { "" }
            commonParams["fid"] = fid
            commonParams["file_name"] = fileName
            commonParams["cause"] = if (isAutoResume) "auto_resume" else "by_user"

            // The tracer must exist before reportSpan runs, or the open event would be dropped.
            tracer = createTracer().apply {
                startTrace("cloud_oblenex_realtime_subtitle", uniqueId)
                startRootSpan("realtime_subtitle_root")
            }
            reportSpan("点击开启字幕", mapOf("dim_0" to if (isAutoResume) "1" else "0"), true)
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onOpen failed: ${e.message}")
        }
    }

    /** ASR建联成功：dim_0 固定为 0, dim_1=traceId, dim_3=重连标记；indavg=建联耗时、总耗时。 */
    fun onAsrConnected(costTimeMillis: Int, totalFromUserClickMillis: Long, traceId: String?) {
        try {
            reportSpan(
                "字幕ASR建联",
                mapOf(
                    "dim_0" to "0",
                    "dim_1" to (traceId ?: ""),
                    "dim_3" to takeReconnectFlag(),
                    "indavg_0" to costTimeMillis.toString(),
                    "indavg_1" to totalFromUserClickMillis.toString(),
                ),
                true,
            )
            // Clearing this lets the next onFirstRender report again for this new connection.
            firstRenderPending = false
            // This is the baseline for the delay reported by onFirstRender.
            asrConnectTimeMillis = nowMillis()
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onAsrConnected failed: ${e.message}")
        }
    }

    /**
     * ASR建联失败（code<0） / ASR结果。
     * @param responseCode 接口返回（或失败）code；
     * @param isResultStage true=ASR结果阶段（上报「字幕ASR结果」），false=建联阶段（上报「字幕ASR建联」）。
     */
    fun onAsrResult(responseCode: Int, isResultStage: Boolean, serverTaskId: String, serverReqId: String) {
        try {
            // In the connection stage, a code of 0 or above reports nothing.
            if (isResultStage) {
                // ASR结果阶段
                reportSpan(
                    "字幕ASR结果",
                    mapOf("dim_0" to responseCode.toString(), "dim_1" to serverTaskId),
                    responseCode >= 0,
                )
            } else if (responseCode < 0) {
                // ASR建联失败（code<0）
                reportSpan(
                    "字幕ASR建联",
                    mapOf(
                        "dim_0" to responseCode.toString(),
                        "dim_1" to serverTaskId,
                        "dim_2" to serverReqId,
                        "dim_3" to takeReconnectFlag(),
                    ),
                    false,
                )
                // A failed connection ends the whole trace.
                onStop()
            }
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onAsrResult failed: ${e.message}")
        }
    }

    /** 首字幕渲染（每次建联后仅第一句）：text=当前翻译结果；dim_0 首次/非首次；indavg=距建联耗时。 */
    fun onFirstRender(translationText: String?) {
        try {
            // Later renders on the same connection return here. For example, connect, render,
            // render reports only the first, and a reconnect allows one more.
            if (firstRenderPending) return
            val v = if (renderedBefore) "1" else "0"
            firstRenderPending = true
            renderedBefore = true
            reportSpan(
                "首字幕渲染",
                mapOf(
                    "dim_0" to v,
                    "text" to (translationText ?: ""),
                    "indavg_0" to (nowMillis() - asrConnectTimeMillis).toString(),
                ),
                true,
            )
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onFirstRender failed: ${e.message}")
        }
    }

    /** 关闭字幕：dim_0 关闭类型。 */
    fun onClose(endReason: EndReason) {
        try {
            reportSpan("关闭字幕", mapOf("dim_0" to endReasonLabel(endReason)), true)
            onStop()
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onClose failed: ${e.message}")
        }
    }

    /** 添加字幕：dim_0=返回码，indavg_0=距开启耗时。 */
    fun onAddResult(isAddSuccess: Boolean, code: Int) {
        try {
            reportSpan(
                "添加字幕",
                mapOf("dim_0" to code.toString(), "indavg_0" to (nowMillis() - startTimeMillis).toString()),
                isAddSuccess,
            )
            // A successful add resets the reconnect flag, so the next connection reports "0". A
            // failed add ends the trace.
            if (isAddSuccess) reconnectFlag = false else onStop()
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace onAddResult failed: ${e.message}")
        }
    }

    fun onStop() {
        try {
            closeTracer()
        } catch (e: Throwable) {
            LogLevel2.log("RtSubtitleTrace", "realtime subtitle trace stop failed: ${e.message}")
        }
    }
}
