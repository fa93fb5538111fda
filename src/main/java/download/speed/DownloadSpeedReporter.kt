/*
 * Reports download speed twice for each measurement: once as a stat event through
 * CloudDriveStats.reportEntryEvent with string fields, and once as tracing spans from the tracer
 * built in init. All spans carry traceId and are linked under rootSpan, which ensureRootSpan
 * creates lazily and replaces after 100 child spans, resetting reportCount. reportHostSpeed emits
 * one host span plus one span per IP with positive size and time, while reportSpeed emits one
 * aggregate span. The trace fields are read and written without locking.
 */
package download.speed

import com.efs.tracing.SpanStatus
import com.efs.tracing.k_2 as k
import com.efs.tracing.l_2 as l
import com.efs.tracing.p_2 as p
import com.efs.tracing.s_2 as s
import com.efs.tracing.t_2 as t
import com.efs.tracing.v_2 as v
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.download.CloudDownloadManager
import com.alrivik.webcore.WebCoreInit
import app.clouddownload2.SpeedUtil
import org.json.JSONArray
import org.json.JSONObject
import app.flutter.clouddisk.CloudDiskConfig

class DownloadSpeedReporter {

    private val tracer: p
    /**
     * Starts empty, which forces ensureRootSpan to build a root span on the first report.
     */
    private var traceId: String = ""
    private var rootSpan: k? = null
    /**
     * Counts child spans added under the current root and is reset to 0 whenever a new root is
     * made.
     */
    private var reportCount: Int = 0

    init {
        WebCoreInit.ensureInit()

        val tracerBuilder = t.a().c("download_speed")
        val tracerConfig = s().apply {
            b = CloudDiskConfig.appName
            d = 1.0
            e = 120000

            g.apply {
                c = 50
                b = 300000
            }
        }

        tracerBuilder.c(tracerConfig)
        // The tracer is built once per reporter and reused by every span, so its name and config
        // are fixed at construction.
        this.tracer = tracerBuilder.a()
    }

    private fun applyCommonTags(span: k) {
        // Shared by the root span and every child span.
        span.i("_scene", "download_user_speed")
        span.i("_module", "native")
        span.k("_type_flag", "flutrace")
    }

    // A new root span (and trace) is started after 100 reports.
    private fun ensureRootSpan(): k? {
        // Rollover example: after the 100th child span reportCount is 100. The next call therefore
        // assigns a new traceId and root, and that child becomes count 1 under the new trace.
        if (traceId.isEmpty() || reportCount >= 100) {
            traceId = v.a()

            val rootSpanBuilder = l("download_speed_root", tracer)
            // The new traceId goes to the root builder through both j and g. Each child builder
            // later receives the same id through j.
            rootSpanBuilder.j(traceId)
            rootSpanBuilder.g(traceId)
            val newRootSpan = rootSpanBuilder.k()
            applyCommonTags(newRootSpan)
            newRootSpan.l(SpanStatus.SpanStatusCode.ok, "")
            newRootSpan.b()
            this.rootSpan = newRootSpan
            reportCount = 0
        }
        return this.rootSpan
    }

    fun reportHostSpeed(info: HostSpeedInfo) {
        // Nothing is reported, neither the stat event nor spans, when the host size or run time is
        // zero or negative.
        if (info.sizeBytes <= 0 || info.runTimeSec <= 0) return
        // runTimeSec is in seconds, and multiplying by 1000L widens it to Long milliseconds: 5 s
        // becomes 5000.
        val hostRunTimeMs = info.runTimeSec * 1000L
        val hostSpeed = SpeedUtil.calcSpeed(info.sizeBytes, hostRunTimeMs)

        val ipDetailJson = JSONArray()
        // Every IP goes into ip_detail, including ones with zero size or time that are skipped for
        // spans below.
        info.ipDetails.forEach { ipInfo ->
            ipDetailJson.put(JSONObject().apply {
                put("ip", ipInfo.ip)
                put("size", ipInfo.sizeBytes)
                put("run_time", ipInfo.runTimeSec * 1000L)
                put("speed", SpeedUtil.calcSpeed(ipInfo.sizeBytes, ipInfo.runTimeSec * 1000L))
            })
        }

        // Report to UT
        val utData = HashMap<String, String>().apply {
            put("ev_ac", "download")
            put("action", "speed_host")
            put("host", info.host)
            put("host_size", info.sizeBytes.toString())
            put("host_run_time", hostRunTimeMs.toString())
            put("host_speed", hostSpeed.toString())
            put("member_type", CloudDriveStats.getUserTypeCode())
            put("is_foreground", if (RuntimeSettings.sIsForeground) "1" else "0")
            put("ip_detail", ipDetailJson.toString())
        }
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, utData)


        // Report Host Span
        val host = info.host
        val hostSize = info.sizeBytes
        // Each ensureRootSpan call may roll the trace over, so the host span and later IP spans of
        // one report can land under different root spans.
        ensureRootSpan()?.let { currentRootSpan ->
            val hostSpanBuilder = l("download_speed_host", tracer)
            hostSpanBuilder.j(this.traceId)
            hostSpanBuilder.d(currentRootSpan)
            val hostSpan = hostSpanBuilder.k()
            applyCommonTags(hostSpan)
            hostSpan.i("dim_1", RuntimeSettings.sIsForeground)
            hostSpan.i("dim_2", CloudDriveStats.getUserTypeCode())
            hostSpan.i("dim_3", host)
            hostSpan.i("indavg_1", hostSize)
            hostSpan.i("indavg_2", hostRunTimeMs)
            hostSpan.i("indavg_3", hostSpeed)
            hostSpan.l(SpanStatus.SpanStatusCode.ok, "")
            hostSpan.b()
            // Counted only when a root existed. This count drives the rollover at 100.
            reportCount++
        }

        // Report IP Spans
        info.ipDetails.forEach { ipInfo ->
            val ipSize = ipInfo.sizeBytes
            val ipRunTime = ipInfo.runTimeSec * 1000L
            val ip = ipInfo.ip
            // Skips only this IP; the rest of the list is still processed.
            if (ipSize <= 0 || ipRunTime <= 0) return@forEach
            ensureRootSpan()?.let { currentRootSpan ->
                val ipSpanBuilder = l("download_speed_ip", tracer)
                ipSpanBuilder.j(this.traceId)
                ipSpanBuilder.d(currentRootSpan)
                val ipSpan = ipSpanBuilder.k()
                applyCommonTags(ipSpan)
                ipSpan.i("dim_1", RuntimeSettings.sIsForeground)
                ipSpan.i("dim_2", CloudDriveStats.getUserTypeCode())
                ipSpan.i("dim_3", host)
                ipSpan.i("dim_4", ip)
                ipSpan.i("indavg_1", ipSize)
                ipSpan.i("indavg_2", ipRunTime)
                ipSpan.i("indavg_3", SpeedUtil.calcSpeed(ipSize, ipRunTime))
                ipSpan.l(SpanStatus.SpanStatusCode.ok, "")
                ipSpan.b()
                reportCount++
            }
        }
    }

    fun reportSpeed(
        downloadSize: Long,
        runTime: Double,
        fileNum: Int,
        channelOptType: Int,
        slowSpeedOptType: Int,
        downloadingFileCount: Int,
        fileSizeTotal: Long,
        isMultiVideoDl: Boolean
    ) {
        // A zero or negative size sends nothing. runTime is not checked here, so it may be zero.
        if (downloadSize <= 0) return

        val utData = HashMap<String, String>()
        utData["ev_ac"] = "download"
        utData["action"] = "speed"
        utData["total_size"] = downloadSize.toString()
        utData["run_time"] = runTime.toString()
        utData["interval"] = DownloadSpeedMonitor.reportIntervalMs.toString()
        utData["member_type"] = CloudDriveStats.getUserTypeCode()
        utData["file_count"] = fileNum.toString()
        utData["is_foreground"] = if (RuntimeSettings.sIsForeground) "1" else "0"
        if (runTime > 0) {
            // downloadSize / 1024 is Long division that drops partial kilobytes, and the rest is
            // Double math. For example, 2,097,152 bytes over 2000.0 gives 2048 / 2.0 = 1024.0,
            // while 1023 bytes gives 0.0. The guard keeps Infinity or NaN out when runTime is 0 or
            // negative.
            utData["speed"] = (downloadSize / 1024 / (runTime / 1000)).toString()
        }
        utData["channel_opt_type"] = channelOptType.toString()
        utData["slow_speed_opt_type"] = slowSpeedOptType.toString()
        utData["downloading_file_count"] = downloadingFileCount.toString()
        utData["file_size_total"] = fileSizeTotal.toString()
        utData["is_multi_video_dl"] = if (isMultiVideoDl) "1" else "0"
        // getTaskMode is read separately for the stat event and the span, so the two can differ if
        // it changes in between.
        utData["max_tasks"] = CloudDownloadManager.getInstance().getTaskMode().toString()
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, utData)

        ensureRootSpan()?.let { currentRootSpan ->
            val spanBuilder = l("download_speed", tracer)
            spanBuilder.j(this.traceId)
            spanBuilder.d(currentRootSpan)
            val eventSpan = spanBuilder.k()
            applyCommonTags(eventSpan)
            // The interval goes in divided by 1000 here, while the stat field above carries the
            // raw millisecond value.
            eventSpan.i("dim_0", DownloadSpeedMonitor.reportIntervalMs / 1000)
            eventSpan.i("dim_1", RuntimeSettings.sIsForeground)
            eventSpan.i("dim_2", CloudDriveStats.getUserTypeCode())
            eventSpan.i("dim_3", channelOptType)
            eventSpan.i("dim_4", slowSpeedOptType)
            eventSpan.i("dim_5", downloadingFileCount)
            eventSpan.i("dim_6", if (isMultiVideoDl) "1" else "0")
            eventSpan.i("dim_7", CloudDownloadManager.getInstance().getTaskMode())
            eventSpan.i("indavg_0", fileNum)
            eventSpan.i("indavg_1", downloadSize)
            eventSpan.i("indavg_2", runTime)
            if (runTime > 0) {
                // Same formula and guard as the stat speed field, so a non-positive runTime leaves
                // indavg_3 unset.
                eventSpan.i("indavg_3", downloadSize / 1024 / (runTime / 1000))
            }
            eventSpan.i("indavg_7", fileSizeTotal)
            eventSpan.l(SpanStatus.SpanStatusCode.ok, "")
            eventSpan.b()
            reportCount++
        }
    }
}
