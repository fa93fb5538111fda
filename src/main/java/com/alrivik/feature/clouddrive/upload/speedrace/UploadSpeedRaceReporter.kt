package com.alrivik.feature.clouddrive.upload.speedrace

import android.os.SystemClock
import android.text.TextUtils
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceIdUtils
import com.efs.tracing.Tracer
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner
import java.util.Locale

object UploadSpeedRaceReporter {
    private val logger = UploadLog.getLogger("UploadSpeedRaceReporter")
    data class ReportResult(val result: String, val failReason: String, val costMs: Long)

    private val raceConfigHolder by lazy { SpeedRaceProviderGetter().invoke() }
    private val raceConfig: SpeedRaceConfigHolder.SpeedRaceConfig
        get() = raceConfigHolder as SpeedRaceConfigHolder.SpeedRaceConfig

    private val tracerHolder by lazy(UploadSpeedTracerFactory())
    private val tracer: Tracer get() = tracerHolder as Tracer

    // ===== EFS 链路追踪 =====

    private var cachedTraceId: String? = null

    private fun getOrCreateTraceId(reason: String, commonParams: Map<String, String?>): String {
        val cached = cachedTraceId
        if (!cached.isNullOrEmpty()) {
            return cached
        }
        val fallbackTraceId = TraceIdUtils.generate()
        cachedTraceId = fallbackTraceId

        val fallbackSpan = SpanBuilder("upload_speed_root", tracer).apply {
            setTraceId(fallbackTraceId)
            setSpanId(fallbackTraceId)
        }.build()
        fallbackSpan.addBaseTags()
        fallbackSpan.addTags(commonParams)
        fallbackSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
        fallbackSpan.end()

        logger.log("race_trace_id_fallback", "reason", reason, "traceId", fallbackTraceId)
        return fallbackTraceId
    }

    private fun Span.addBaseTags() {
        setTag("_scene", "clouddrive_upload")
        setTag("_module", "native")
        setTagFlag("_type_flag", "flutrace")
    }

    private fun Span.addTags(map: Map<String, String?>) {
        for ((key, value) in map) {
            setTag(key, value)
        }
    }

    // ===== 业务指标上报 =====

    private const val NET_TYPE_WIFI = "wifi"
    private const val NET_TYPE_NO_NETWORK = "no_network"
    private const val NET_TYPE_OTHERS = "others"

    // 按 NetworkUtil 返回的网络类型码映射
    private fun getNetType(): String {
        return when (NetworkUtil.getNetworkType()) {
            0 -> NET_TYPE_NO_NETWORK
            5 -> NET_TYPE_WIFI
            6, 7 -> ""
            else -> NET_TYPE_OTHERS
        }
    }

    /**
     * 上报测速结束日志
     */
    fun reportRaceEnd(
        oldHost: String,
        oldIp: String,
        newHost: String,
        newIp: String,
        oldSpeed: Long,
        newSpeed: Long,
        raceResult: String,
        failReason: String,
        reportResult: ReportResult,
        raceId: String = "",
        raceStateWhenFinish: String = "",
        lastProgressIntervalMs: Long = -1L,
        activePartCount: Int = -1,
        activeAttemptCount: Int = -1,
        uploadErrorMsg: String = "",
        isRecoveredReport: Boolean = false,
        traceEnabled: Boolean = true
    ) {
        val commonParams = CloudDriveStats.getCommonParams()
        val eventParams = HashMap<String, String?>().apply {
            put("", "upload")
            put("action", "upload_race_end")
            put("race_result", raceResult)
            put("fail_reason", failReason)
            put("old_host", oldHost)
            put("old_ip", oldIp)
            put("new_host", newHost)
            put("new_ip", newIp)
            put("old_speed", oldSpeed.toString())
            put("new_speed", newSpeed.toString())
            put("report_result", reportResult.result)
            put("report_fail_reason", reportResult.failReason)
            put("report_cost_ms", reportResult.costMs.toString())
            if (oldSpeed > 0) {
                put("speed_effect", String.format(Locale.US, "", newSpeed.toDouble() / oldSpeed))
            }
            put("slow_speed_threshold", raceConfig.slowThreshold.toString())
            put("slow_speed_window", raceConfig.slowWindow.toString())
            put("race_window", raceConfig.raceBudget.toString())
            put("member_type", CloudDriveStats.getUserTypeCode())
            put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
            put("net_type", getNetType())
            // 仅在有值时添加
            if (raceId.isNotEmpty()) put("race_id", raceId)
            if (raceStateWhenFinish.isNotEmpty()) put("race_state_when_finish", raceStateWhenFinish)
            if (lastProgressIntervalMs >= 0) put("last_progress_interval_ms", lastProgressIntervalMs.toString())
            if (activePartCount >= 0) put("active_part_count", activePartCount.toString())
            if (activeAttemptCount >= 0) put("active_attempt_count", activeAttemptCount.toString())
            if (uploadErrorMsg.isNotEmpty()) put("upload_error_msg", uploadErrorMsg)
            put("is_recovered_report", if (isRecoveredReport) "1" else "0")
            putAll(commonParams)
        }
        logger.log("statRaceEnd", eventParams)
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventParams)

        if (!traceEnabled) {
            cachedTraceId = null
            return
        }

        // EFS Span
        val traceId = getOrCreateTraceId("race_end", commonParams)
        val isSuccess = raceResult == "success"

        val parentContext = SpanContext(traceId, traceId, TraceFlag.none).apply {
            spanName = "upload_speed_root"
        }
        val span = SpanBuilder("upload_race_end", tracer).apply {
            setTraceId(traceId)
            setParentContext(parentContext)
        }.build()
        span.addBaseTags()
        span.addTags(commonParams)
        span.setTag("", if (isSuccess) "1" else "0")
        span.setTag("", if (isSuccess) "" else failReason)
        span.setTag("", raceResult)
        span.setTag("", failReason)
        span.setTag("", reportResult.result)
        span.setTag("indavg_0", oldSpeed)
        span.setTag("indavg_1", newSpeed)
        span.setTag("indavg_2", newSpeed - oldSpeed)
        span.setTag("indavg_3", raceConfig.raceBudget.toLong())
        span.setTag("indavg_4", reportResult.costMs)
        span.setTag("old_host", oldHost)
        span.setTag("old_ip", oldIp)
        span.setTag("new_host", newHost)
        span.setTag("new_ip", newIp)
        if (raceId.isNotEmpty()) span.setTag("race_id", raceId)
        if (raceStateWhenFinish.isNotEmpty()) span.setTag("race_state_when_finish", raceStateWhenFinish)
        if (lastProgressIntervalMs >= 0) span.setTag("last_progress_interval_ms", lastProgressIntervalMs)
        if (activePartCount >= 0) span.setTag("active_part_count", activePartCount.toLong())
        if (activeAttemptCount >= 0) span.setTag("active_attempt_count", activeAttemptCount.toLong())
        if (uploadErrorMsg.isNotEmpty()) span.setTag("upload_error_msg", uploadErrorMsg)
        span.setStatus(
            if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
            failReason
        )
        span.end()

        // 重置 traceId
        cachedTraceId = null
    }

    // ===== HTTP 上报 =====

    fun postRaceReport(
        host: String,
        summary: UploadSpeedSummary?,
        dlSite: JSONArray?,
        goodHost: String,
        goodIp: String,
        badHost: String,
        badIp: String
    ): ReportResult {
        logger.logDetail(
            "report_request_start",
            "start",
            "host", host,
            "goodHost", goodHost,
            "goodIp", goodIp,
            "", badHost,
            "", badIp,
            "summaryTotalSize", summary?.totalSize ?: -1L,
            "summaryTotalPv", summary?.totalPv ?: -1,
            "summarySuccessPv", summary?.successPv ?: -1,
            "summarySpeedCount", summary?.speedList?.size ?: 0,
            "dlSiteLength", dlSite?.length() ?: 0
        )

        val requestJson = JSONObject().apply {
            put("test_type", "")
            put("net_type", getNetType())
            put("ab_tag", raceConfig.abTag)

            val summaryObj = JSONObject().apply {
                if (summary != null) {
                    put("data_size", summary.totalSize)
                    put("", summary.totalPv)
                    put("succ_pv", summary.successPv)
                    put("speed", JSONArray(summary.speedList))
                }
            }
            put("dl_summary", summaryObj)
            put("dl_site", dlSite ?: JSONArray())

            put("good_host", goodHost)
            put("good_ip", goodIp)
            put("", badHost)
            put("", badIp)
            put("extend_info", JSONObject())
        }

        val start = SystemClock.elapsedRealtime()
        val signedUrl = UrlSigner.sign(
            CloudDriveHelper.getEnv().apiHost + "",
            false,
            true
        )

        val result = try {
            val bodyBytes = requestJson.toString().toByteArray(Charsets.UTF_8)
            val builder =
                Http.post(signedUrl, CloudDriveHelper.encryptBody(bodyBytes)).apply {
                    contentType("application/json")
                    addHeader("X-U-Content-Encoding", "")
                }
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
            val response = builder.execute()
            if (response != null) {
                val body = CloudDriveHelper.readResponseBody(response)
                val statusOk = response.statusCode() == 200
                var ok = statusOk
                var failReason = if (statusOk) "" else "http_${response.statusCode()}"
                if (!TextUtils.isEmpty(body)) {
                    val json = JSONObject(body)
                    val code = json.optInt("code", -1)
                    ok = ok && (code == 0)
                    if (code != 0) failReason = "code_$code"
                    logger.log("report_response", "code", code)
                }
                response.close()
                ReportResult(if (ok) "success" else "fail", failReason, 0)
            } else {
                ReportResult("fail", "empty_response", 0)
            }
        } catch (e: Exception) {
            logger.logDetail(
                "report_http_exception",
                e.message ?: "exception",
                "path",
                "/1/clouddrive/url/sp/report"
            )
            ReportResult("fail", e.message ?: "exception", 0)
        }
        return result.copy(
            costMs = SystemClock.elapsedRealtime() - start
        )
    }

    // ===== 发起新链路请求埋点 =====

    /**
     * 上报发起新链路请求日志
     */
    fun reportRaceRequest(
        oldHost: String,
        oldIp: String,
        newHost: String,
        newIp: String,
        requestResult: String,
        failReason: String,
        responseType: String,
        pickCostMs: Long
    ) {
        val commonParams = CloudDriveStats.getCommonParams()
        val eventParams = HashMap<String, String?>().apply {
            put("", "upload")
            put("action", "upload_race_request")
            put("request_result", requestResult)
            put("fail_reason", failReason)
            put("old_host", oldHost)
            put("old_ip", oldIp)
            put("new_host", newHost)
            put("new_ip", newIp)
            put("slow_speed_threshold", raceConfig.slowThreshold.toString())
            put("slow_speed_window", raceConfig.slowWindow.toString())
            put("member_type", CloudDriveStats.getUserTypeCode())
            put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
            put("net_type", getNetType())
            putAll(commonParams)
        }
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventParams)

        // EFS Span
        val traceId = getOrCreateTraceId("race_request", commonParams)
        val isSuccess = requestResult == "success"

        val parentContext = SpanContext(traceId, traceId, TraceFlag.none).apply {
            spanName = "upload_speed_root"
        }
        val span = SpanBuilder("upload_race_request", tracer).apply {
            setTraceId(traceId)
            setParentContext(parentContext)
        }.build()
        span.addBaseTags()
        span.addTags(commonParams)
        span.setTag("", if (isSuccess) "1" else "0")
        span.setTag("", if (isSuccess) "" else failReason)
        span.setTag("", requestResult)
        span.setTag("", failReason)
        span.setTag("", responseType)
        span.setTag("indavg_0", raceConfig.slowWindow.toLong())
        span.setTag("indavg_1", raceConfig.slowThreshold)
        span.setTag("indavg_2", pickCostMs)
        span.setTag("old_host", oldHost)
        span.setTag("old_ip", oldIp)
        span.setTag("new_host", newHost)
        span.setTag("new_ip", newIp)
        span.setStatus(
            if (isSuccess) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error,
            failReason
        )
        span.end()

        logger.log("statRaceRequest", "oldHost", oldHost, "newHost", newHost, "result", requestResult, "pickCostMs", pickCostMs)
    }

    /**
     * 上报网速过慢提示日志
     */
    fun reportSlowWarning(
        avgSpeed: Long,
        threshold: Long,
        slowWindow: Int,
        triggerStatus: Int
    ) {
        val commonParams = CloudDriveStats.getCommonParams()
        val eventParams = HashMap<String, String?>().apply {
            put("", "upload")
            put("action", "upload_slow_warnning")
            put("race_trigger_status", triggerStatus.toString())
            put("avg_speed", avgSpeed.toString())
            put("slow_speed_threshold", threshold.toString())
            put("slow_speed_window", slowWindow.toString())
            put("member_type", CloudDriveStats.getUserTypeCode())
            put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
            put("net_type", getNetType())
            putAll(commonParams)
        }
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventParams)

        // EFS Span
        val traceId = getOrCreateTraceId("slow_warning_$triggerStatus", commonParams)

        val parentContext = SpanContext(traceId, traceId, TraceFlag.none).apply {
            spanName = "upload_speed_root"
        }
        val span = SpanBuilder("upload_slow_warnning", tracer).apply {
            setTraceId(traceId)
            setParentContext(parentContext)
        }.build()
        span.addBaseTags()
        span.addTags(commonParams)
        span.setTag("", "1")
        span.setTag("", "")
        span.setTag("", triggerStatus.toString())
        span.setTag("", when (triggerStatus) {
            0 -> "race_disabled"
            2 -> "racing"
            3 -> "trigger_limited"
            else -> ""
        })
        span.setTag("indavg_0", slowWindow.toLong())
        span.setTag("indavg_1", threshold)
        span.setTag("indavg_2", avgSpeed)
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()

        logger.log("statSlowWarning", "avgSpeed", avgSpeed, "threshold", threshold, "triggerStatus", triggerStatus)
    }

    /**
     * 上报慢网观察聚合日志。
     */
    fun reportSlowWindowObserve(params: SlowWindowObserveParams) {
        val summary = params.summary
        val commonParams = CloudDriveStats.getCommonParams()
        val eventParams = HashMap<String, String?>().apply {
            put("", "upload")
            put("action", "upload_slow_window_observe")
            put("reason", params.reason)
            put("avg_speed", summary.avgSpeed.toString())
            put("slow_speed_threshold", params.threshold.toString())
            put("slow_speed_window", summary.slowWindow.toString())
            put("observe_interval", params.observeIntervalSec.toString())
            put("elapsed_from_window_start", summary.elapsedFromWindowStart.toString())
            put("current_window_size", summary.currentWindowSize.toString())
            put("total_count", summary.totalCount.toString())
            put("valid_count", summary.validCount.toString())
            put("valid_ratio", formatRatio(summary.validCount, summary.totalCount))
            put("unavailable_count", summary.unavailableCount.toString())
            put("unavailable_ratio", formatRatio(summary.unavailableCount, summary.totalCount))
            put("zero_count", summary.zeroCount.toString())
            put("zero_ratio", formatRatio(summary.zeroCount, summary.totalCount))
            put("race_state", params.raceState)
            put("is_in_cooldown", if (params.isInCooldown) "1" else "0")
            put("cooldown_remaining_ms", params.cooldownRemainingMs.coerceAtLeast(0L).toString())
            put("active_part_count", params.activePartCount.toString())
            put("active_attempt_count", params.activeAttemptCount.toString())
            put("is_active", if (summary.isActive) "1" else "0")
            put("last_progress_interval_ms", summary.lastProgressIntervalMs.toString())
            put("observe_task_state", params.observeTaskState)
            put("observe_end_reason", params.observeEndReason)
            put("observe_should_continue", if (params.observeShouldContinue) "1" else "0")
            put("member_type", CloudDriveStats.getUserTypeCode())
            put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
            put("net_type", getNetType())
            putAll(commonParams)
        }
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventParams)

        val traceId = getOrCreateTraceId("slow_window_observe", commonParams)
        val parentContext = SpanContext(traceId, traceId, TraceFlag.none).apply {
            spanName = "upload_speed_root"
        }
        val span = SpanBuilder("upload_slow_window_observe", tracer).apply {
            setTraceId(traceId)
            setParentContext(parentContext)
        }.build()
        span.addBaseTags()
        span.addTags(commonParams)
        eventParams.forEach { (key, value) ->
            if (key !in SPAN_SKIP_KEYS && !commonParams.containsKey(key)) {
                span.setTag(key, value)
            }
        }
        span.setStatus(SpanStatus.SpanStatusCode.ok, "")
        span.end()

        logger.log(
            "statSlowWindowObserve",
            "reason", params.reason,
            "avgSpeed", summary.avgSpeed,
            "validRatio", eventParams["valid_ratio"],
            "elapsed", summary.elapsedFromWindowStart
        )
    }

    private val SPAN_SKIP_KEYS = setOf(
        "",
        "action"
    )

    private fun formatRatio(count: Int, totalCount: Int): String {
        if (totalCount <= 0) return "0"
        return String.format(java.util.Locale.US, "", count.toDouble() / totalCount.toDouble())
    }
}
