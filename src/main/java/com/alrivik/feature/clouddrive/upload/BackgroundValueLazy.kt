/*
 * Collects per-part upload timings for cloud-drive files and periodically reports the combined
 * throughput as stat events and tracing spans. onPartUploaded buffers each part under a lock,
 * keyed by upload record, and starts a one-thread scheduled executor if none is running; each tick
 * posts to a main-looper Handler, which runs reportSpeed. reportSpeed takes a snapshot of the
 * buffers, clears them, and reports one overall figure, then one per host and one per host IP,
 * adding spans under a shared root span that ensureRootSpan replaces every 100 spans. Run time
 * comes from calcRunTime, which measures the union of the parts' time intervals, so parts that ran
 * in parallel are counted once. Collection runs only when the remote config flag read at object
 * initialization is on, and the timer shuts itself down after two empty ticks in a row.
 */
package com.alrivik.feature.clouddrive.upload

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceIdUtils
import com.efs.tracing.TraceManager
import com.efs.tracing.Tracer
import com.efs.tracing.TracerConfig
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.sdk.cms.CMSService
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WebCoreInit
import app.aistudio.FeatureSwitch
import app.clouddownload2.SpeedUtil
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object BackgroundValueLazy {

    /**
     * One uploaded part: its begin and end timestamps, bytes sent, and the host and IP it went to;
     * reportSpeed groups these by host and IP.
     */
    class UploadItem(
        val beginTime: Long,
        val endTime: Long,
        val partIndex: Int,
        val uploadedSize: Long,
        val host: String,
        val ip: String
    ) {
        /**
         * An all-zero item fails isValid, so it is never counted.
         */
        constructor() : this(0L, 0L, 0, 0L, "", "")

        /**
         * Only items with a positive duration and a positive size reach the reported totals; the
         * rest are filtered out in reportSpeed.
         */
        fun isValid(): Boolean {
            return endTime > beginTime && uploadedSize > 0
        }

        override fun toString(): String {
            return "UploadItem(beginTime=$beginTime, endTime=$endTime, partIndex=$partIndex, uploadedSize=$uploadedSize, host=$host, ip=$ip)"
        }
    }

    /**
     * Trace id shared by the root span and every child span; it stays empty until ensureRootSpan
     * creates the first root.
     */
    private var traceId : String = ""
    /**
     * Built in init only when reporting is enabled; while it is null, ensureRootSpan returns null
     * and no spans are emitted, but stat events still are.
     */
    private var traceRoot : Tracer? = null
    private var rootSpan: Span? = null
    /**
     * Number of child spans created under the current root; at 100, ensureRootSpan starts a new
     * trace and resets it to 0.
     */
    private var spanCount = 0
    /**
     * Counts empty report ticks since the last part arrived; onPartUploaded resets it to 0.
     */
    private var idleTimerCount = 0
    private val logger = UploadLog.getLogger("Speeder")
    /**
     * Buffered parts per record id, filled by onPartUploaded and drained in full by each non-empty
     * report.
     */
    private var pendingItems: MutableMap<String, MutableList<UploadItem>> = HashMap()
    /**
     * Latest total file size per record id, summed into file_total_size and cleared together with
     * pendingItems.
     */
    private val fileSizes: MutableMap<String, Long> = HashMap()
    /**
     * Guards pendingItems, fileSizes and reportTimer, which are written from the upload caller's
     * thread and read on the main thread.
     */
    private val lock = Object()
    /**
     * Main looper, so reportSpeed always runs on the main thread, whichever thread the executor
     * tick comes from.
     */
    private val handler : Handler by lazy { SpeedReportHandler(Looper.getMainLooper()) }
    /**
     * Used as both the initial delay and the period of the report timer, and reported as the
     * interval dimension.
     */
    private var reportIntervalSeconds: Int = 10 // 默认每10秒上报一次
    private var speedEnabled : Boolean = false
    /**
     * Non-null only while a report timer is running; it is created on the first buffered part and
     * set back to null when it shuts down.
     */
    private var reportTimer: ScheduledExecutorService? = null

    init {
        // Reporting is on only when the config value is exactly "1"; the default "0" leaves it
        // off.
        speedEnabled = "1" == CMSService.getInstance().getParamConfig("clouddrive_report_upload_speed_enable", "0")
        val intervalStr = CMSService.getInstance()
            .getParamConfig("clouddrive_report_upload_speed_interval", "")
        // An empty or non-numeric config value keeps the 10-second default.
        if (intervalStr.isNotEmpty()) {
            val num = intervalStr.toIntOrNull()
            if (num != null) {
                reportIntervalSeconds = num
            }
        }
        // The tracer is built only when reporting is enabled, because onPartUploaded collects
        // nothing otherwise.
        if (speedEnabled) {
            WebCoreInit.ensureInitialized()
            // create traceRoot
            val traceBuilder = TraceManager.getInstance().tracerBuilder("upload_speed")
            // Sample rate 1.0 samples every trace; durations are in milliseconds, so a trace is
            // capped at 120000 ms and a span's lifetime at 300000 ms.
            val tracerConfig = TracerConfig().apply {
                featureSwitch = FeatureSwitch.INSTANCE
                sampleRate = 1.0
                maxTraceDurationMs = 2 * 60 * 1000
                samplingConfig.maxSpansPerTrace = 50
                samplingConfig.maxSpanLifeTimeMs = 5 * 60 * 1000
            }
            traceBuilder.setConfig(tracerConfig)
            traceRoot = traceBuilder.build()
        }
    }

    /**
     * Called by the timer thread; it only posts message 0, moving the work onto the main looper.
     */
    @JvmStatic
    fun scheduleReport() {
        handler.sendEmptyMessage(0)
    }

    /**
     * Any exception thrown while reporting is logged and swallowed, so one bad report does not
     * crash the main thread.
     */
    class SpeedReportHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                reportSpeed()
            } catch (ex: Exception) {
                logger.logError("handleMessage", ex.toString())
            }
        }
    }

    /**
     * Drains the buffers and reports speed at three levels: the overall figure, then per host,
     * then per IP within each host.
     */
    private fun reportSpeed() {
        logger.log("onTimeEnd")
        // On the first empty tick the count goes 0 to 1 and the timer keeps running; on the second
        // it reaches 2, and the timer stops if no part has arrived meanwhile.
        if (pendingItems.isEmpty()) {
            logger.log("onTimeEnd_empty", "idleCount", idleTimerCount)
            idleTimerCount++
            if (idleTimerCount > 1) {
                synchronized(lock) {
                    // Checked again under the lock so that a part added since the outer check
                    // keeps the timer alive.
                    if (pendingItems.isEmpty()) {
                        logger.log("stopTimer")
                        reportTimer?.shutdown()
                        reportTimer = null
                    }
                }
            }
        } else {
            var list = mutableListOf<UploadItem>()
            var nCount = 0
            var fileTotalSize = 0L
            // The snapshot and the clearing of both maps happen under one lock, so a part added
            // concurrently lands in the next report instead of being lost.
            synchronized(lock) {
                // Number of records (files) in the snapshot, including records whose parts all
                // turn out invalid.
                nCount = pendingItems.size
                val tempList: MutableList<UploadItem> = mutableListOf()
                for (pendingList in pendingItems.values) {
                    tempList.addAll(pendingList)
                }
                // Invalid parts are dropped here, so totalSize and the run times cover valid parts
                // only.
                list = tempList.filter { it.isValid() }
                    .sortedWith(compareBy { it.beginTime })
                    .toMutableList()
                pendingItems.clear()
                fileTotalSize = fileSizes.values.sum() // 当前所有待上报文件的总大小（字节）
                fileSizes.clear()
            }
            // If every buffered part was invalid, nothing is reported for this tick, but the
            // buffers have still been cleared.
            if (list.isNotEmpty()) {
                val nCount2 = list.size
                var totalSize = 0L
                for (item in list) totalSize += item.uploadedSize
                // Union of the valid parts' intervals; for example, [0,10], [5,20] and [30,40]
                // give 30, because the 10 ms idle gap is excluded and the overlap is counted once.
                val totalRunTime: Long = calcRunTime(list)
                // A zero run time would make the division below fail, so the report is skipped
                // with a warning.
                if (totalRunTime <= 0L) {
                    logger.logWarning("statTotalSpeed", "invalid_run_time")
                } else {
                    // 1. 计算全局速率（speed = 总上传字节 / 总耗时）
                    val speed: Long = totalSize / totalRunTime
                    // 3. 获取全局上下文（前后台状态、上传配置）
                    val isForeground: Boolean = RuntimeSettings.sIsForeground // 前后台状态
                    // The speed value is bytes per millisecond with truncating integer division;
                    // for example, 3,000,000 bytes over 30,000 ms gives 100.
                    val maxConcurrentTasks: Int =
                        CloudDriveUploadManager.InstanceHolder.get().getMaxConcurrentTasks() // 最大并发上传任务数
                    val statValue = HashMap<String, String>()
                    statValue["ev_ac"] = "upload"
                    statValue["action"] = "speed"
                    statValue["speed"] = speed.toString() // 全局上传速度
                    statValue["file_count"] = nCount.toString() // 总有效上报记录数
                    statValue["run_time"] = totalRunTime.toString() // 全局有效运行时长（ms）
                    statValue["total_size"] = totalSize.toString() // 全局总上传字节
                    statValue["interval"] = reportIntervalSeconds.toString() // 上报周期（s）
                    statValue["item_count"] = nCount2.toString() // 有效上报条数
                    statValue["is_foreground"] = if (isForeground) "1" else "0" // 前后台状态
                    statValue["max_tasks"] = maxConcurrentTasks.toString() // 最大并发任务数
                    statValue["file_total_size"] = fileTotalSize.toString()
                    // Common params are added last, so any common key with the same name as a
                    // field above overrides it.
                    val params = CloudDriveStats.getCommonParams()
                    if (params.isNotEmpty()) {
                        statValue.putAll(params)
                    }
                    CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, statValue)
                    val now = System.currentTimeMillis()
                    // The span is backdated so that its duration equals the merged run time, not
                    // the wall-clock span of the parts.
                    val globalBeginTime = now - totalRunTime
                    // Creates a new root span when needed; this can reset spanCount and traceId
                    // before the child span below is built.
                    val globalRootSpan = ensureRootSpan(globalBeginTime)
                    var globalTracer = traceRoot
                    if (globalRootSpan != null && globalTracer != null) {
                        var spanBuilder = SpanBuilder("upload_speed", globalTracer!!)
                        spanBuilder.setTraceId(traceId)
                        spanBuilder.setParent(rootSpan!!)
                        spanBuilder.setStartTime(globalBeginTime)
                        var globalSpan = spanBuilder.start()
                        addCommonTags(globalSpan)
                        // dims
                        globalSpan.setAttribute("dim_0", reportIntervalSeconds)
                        globalSpan.setAttribute("dim_1", RuntimeSettings.sIsForeground)
                        globalSpan.setAttribute("dim_2", CloudDriveStats.getUserTypeCode())
                        globalSpan.setAttribute("dim_3", CloudDriveUploadManager.InstanceHolder.get().getMaxConcurrentTasks())
                        // indavgs
                        globalSpan.setAttribute("indavg_0", nCount)
                        globalSpan.setAttribute("indavg_1", totalSize)
                        globalSpan.setAttribute("indavg_2", totalRunTime)
                        globalSpan.setAttribute("indavg_3", speed)
                        globalSpan.setAttribute("indavg_4", nCount2)
                        globalSpan.setAttribute("indavg_5", fileTotalSize)
                        // end
                        globalSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
                        // patch params
                        val globalParams = CloudDriveStats.getCommonParams()
                        if (!globalParams.isEmpty() ) {
                            for ((key, value) in globalParams.entries) {
                                globalSpan.setAttribute(key, value)
                            }
                        }
                        // Ending the span at now makes its length exactly totalRunTime.
                        globalSpan.end(now)
                        spanCount++
                    }
                    // 按 host 维度分组，计算每个 host 的 IP 详细信息
                    val validItems = mutableListOf<UploadItem>()
                    // Parts without a host are left out of the per-host and per-IP reports but
                    // stay in the overall figure above.
                    for (item in list) {
                        if (item.host.length > 0) {
                            validItems.add(item)
                        }
                    }
                    val itemsByHost =
                        validItems.groupBy({ it.host }, { it })
                    for ((host, hostItems) in itemsByHost) {
                        // Each host's run time is the union of that host's own intervals, so hosts
                        // used in parallel can together add up to more than the overall run time.
                        val hostRunTime = calcRunTime(hostItems)
                        if (hostRunTime <= 0L) {
                            continue
                        }
                        var hostSize = 0L
                        for (item in hostItems) hostSize += item.uploadedSize
                        if (hostSize <= 0) {
                            continue
                        }
                        val hostSpeed = SpeedUtil.calcSpeed(hostSize, hostRunTime)
                        val ipArray = JSONArray()
                        val ipItems = mutableListOf<Triple<String, Long, Long>>()
                        // Each host's parts are split by IP; every IP with a positive run time and
                        // size becomes one JSON entry and one later span.
                        val itemsByHostIp = hostItems.groupBy({ it.ip }, { it })
                        for ((ip, ipItems2) in itemsByHostIp.entries) {
                            var ip = ip
                            val ipRuntime = calcRunTime(ipItems2)
                            if (ipRuntime <= 0L) {
                                continue
                            }
                            var ipSize = 0L
                            for (item in ipItems2) ipSize += item.uploadedSize
                            if (ipSize <= 0) {
                                continue
                            }
                            var ipValue = ip
                            // An empty IP is reported as "unknown" in both the JSON entry and the
                            // IP span.
                            if (ipValue.isEmpty()) {
                                ipValue = "unknown"
                                ip = ipValue
                            }
                            val ipEntry = JSONObject()
                            ipEntry.put("ip", ip)
                            ipEntry.put("size", ipSize)
                            ipEntry.put("run_time", ipRuntime)
                            ipEntry.put("speed", SpeedUtil.calcSpeed(ipSize, ipRuntime))
                            ipArray.put(ipEntry)
                            // Kept as a triple so the IP span loop below can reuse the size and
                            // run time without grouping again.
                            ipItems.add(Triple(ip, ipSize, ipRuntime))
                        }
                        // The JSON array of per-IP size, run time and speed is sent as one
                        // ip_detail string on the host event.
                        val ipDetail: String = ipArray.toString()
                        val isForegroundHost: Boolean = RuntimeSettings.sIsForeground

                        val hosteValue: HashMap<String, String> = HashMap<String, String>()
                        hosteValue["ev_ac"] = "upload"
                        hosteValue["action"] = "speed_host"
                        hosteValue["host"] = host
                        hosteValue["host_size"] = hostSize.toString()
                        hosteValue["host_run_time"] = hostRunTime.toString()
                        hosteValue["host_speed"] = hostSpeed.toString()
                        hosteValue["is_foreground"] = if (isForegroundHost) "1" else "0"
                        hosteValue["ip_detail"] = ipDetail
                        val hostParams = CloudDriveStats.getCommonParams()
                        if (!hostParams.isEmpty()) {
                            hosteValue.putAll(hostParams)
                        }
                        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, hosteValue)
                        // Like the overall span, the host span is backdated by hostRunTime and
                        // ends at the current time.
                        val nowHost = System.currentTimeMillis()
                        val globalBeginTimeHost = nowHost - hostRunTime
                        val globalRootSpanHost = ensureRootSpan(globalBeginTimeHost)
                        if (globalRootSpanHost != null && globalTracer != null) {
                            var spanBuilder = SpanBuilder("upload_speed_host", globalTracer!!)
                            spanBuilder.setTraceId(traceId)
                            spanBuilder.setParent(rootSpan!!)
                            spanBuilder.setStartTime(globalBeginTimeHost)
                            var globalSpan = spanBuilder.start()
                            addCommonTags(globalSpan)
                            globalSpan.setAttribute("dim_1", RuntimeSettings.sIsForeground)
                            globalSpan.setAttribute("dim_2", CloudDriveStats.getUserTypeCode())
                            globalSpan.setAttribute("dim_3", host)
                            // indavgs
                            globalSpan.setAttribute("indavg_1", hostSize)
                            globalSpan.setAttribute("indavg_2", hostRunTime)
                            globalSpan.setAttribute("indavg_3", hostSpeed)
                            // end
                            globalSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
                            // patch params
                            val globalParams = CloudDriveStats.getCommonParams()
                            if (!globalParams.isEmpty()) {
                                for ((key, value) in globalParams.entries) {
                                    globalSpan.setAttribute(key, value)
                                }
                            }
                            globalSpan.end(nowHost)
                            spanCount++
                        }
                        // 遍历每个 IP 项，上报详细信息
                        for (ipItem in ipItems) {
                            var first = ipItem.first
                            val ipSize: Long = ipItem.second
                            val ipRunTime: Long = ipItem.third
                            // Only entries with a positive size and run time become IP spans; each
                            // adds one to spanCount.
                            if (ipSize <= 0 || ipRunTime <= 0) {
                                continue
                            }
                            val nowIp = System.currentTimeMillis()
                            val globalBeginTimeIp = nowIp - ipRunTime
                            val globalRootSpanIp = ensureRootSpan(globalBeginTimeIp)
                            if (globalRootSpanIp != null && globalTracer != null) {
                                var spanBuilder = SpanBuilder("upload_speed_ip", globalTracer!!)
                                spanBuilder.setTraceId(traceId)
                                spanBuilder.setParent(rootSpan!!)
                                spanBuilder.setStartTime(globalBeginTimeIp)
                                var globalSpan = spanBuilder.start()
                                addCommonTags(globalSpan)
                                globalSpan.setAttribute("dim_1", RuntimeSettings.sIsForeground)
                                globalSpan.setAttribute("dim_2", CloudDriveStats.getUserTypeCode())
                                globalSpan.setAttribute("dim_3", host)
                                globalSpan.setAttribute("dim_4", first)
                                // indavgs
                                globalSpan.setAttribute("indavg_1", ipSize)
                                globalSpan.setAttribute("indavg_2", ipRunTime)
                                globalSpan.setAttribute("indavg_3", SpeedUtil.calcSpeed(ipSize, ipRunTime))
                                // end
                                globalSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
                                // patch params
                                val globalParams = CloudDriveStats.getCommonParams()
                                if (!globalParams.isEmpty()) {
                                    for ((key, value) in globalParams.entries) {
                                        globalSpan.setAttribute(key, value)
                                    }
                                }
                                globalSpan.end(nowIp)
                                spanCount++
                            }
                        }
                        // Logged once per host that passed the run-time and size checks, after its
                        // host and IP reports.
                        logger.logInfo("statHostSpeed", "host", host, "hostSize", hostSize, "hostRunTime", hostRunTime, "hostSpeed", hostSpeed, "ipDetail", ipDetail)
                    }
                    logger.logInfo("statTotalSpeed", "fileCount", nCount, "runTime", totalRunTime, "totalSize", totalSize, "speed", speed, "items", nCount2, "fileTotalSize", fileTotalSize)
                }
            }
        }
    }

    /**
     * The attributes and tag applied to the root span and to every child span.
     */
    private fun addCommonTags(span: Span) {
        span.setAttribute("_scene", "clouddrive_upload")
        span.setAttribute("_module", "native")
        span.setTag("_type_flag", "flutrace")
    }

    /**
     * Returns the current root span, creating one when no trace exists yet or after 100 child
     * spans; returns null when no tracer was built.
     */
    private fun ensureRootSpan(startTimeMs: Long): Span? {
        var globalRootSpan = rootSpan
        val tracer = traceRoot ?: return null
        // The rotation limit is checked before each child span, so a root span gets at most 100
        // children before a new trace id replaces it.
        if (traceId.isEmpty() || spanCount >= 100) {
            traceId = TraceIdUtils.generate()
            val builder = SpanBuilder("upload_speed_root", traceRoot!!)
            builder.setTraceId(traceId)
            builder.setStartTime(startTimeMs)
            val root: Span = builder.start()
            addCommonTags(root)
            root.setStatus(SpanStatus.SpanStatusCode.ok, "")
            // The root span ends at the moment it starts; it only serves as the parent that groups
            // the child spans into one trace.
            root.end(startTimeMs)
            globalRootSpan = root
            rootSpan = globalRootSpan
            logger.log("ensureRootSpan_createRootSpan", "traceId", traceId)
            spanCount = 0
        }
        // This is the existing rootSpan when no rotation happened, so callers can pass rootSpan to
        // setParent.
        return globalRootSpan
    }

    /**
     * 计算有效运行时长
     * 逻辑：合并重叠时间段，排除空隙时间
     */
    private fun calcRunTime(items: List<UploadItem>): Long {
        // 1. 按 beginTime 排序
        val sortedItems = items.sortedWith(compareBy { it.beginTime })

        // 2. 计算：有效运行时长 = 最晚结束时间 - 最早开始时间 - 总空隙时长
        var n2 = 0
        // lastEndTime is the largest end time seen so far, so an interval nested inside an earlier
        // one neither extends the total nor opens a gap.
        var lastEndTime = 0L
        var totalGap = 0L
        var firstBeginTime = 0L
        for (item in sortedItems) {
            if (n2 == 0) {
                firstBeginTime = item.beginTime
            }
            if (item.endTime > lastEndTime) {
                lastEndTime = item.endTime
            }
            // The gap to the next item counts only when it begins after every earlier item has
            // ended; overlapping or touching intervals add no gap.
            if (++n2 < sortedItems.size) {
                val gap = sortedItems[n2]
                if (gap.beginTime > lastEndTime) {
                    totalGap += gap.beginTime - lastEndTime
                }
            }
        }
        // For an empty list all three values stay 0, so the result is 0, which callers treat as
        // nothing to report.
        return lastEndTime - firstBeginTime - totalGap
    }

    /**
     * Entry point for each finished part; it does nothing unless reporting was enabled at
     * initialization.
     */
    fun onPartUploaded(record: FileUploadRecord, partIndex: Int, partSize: Long, beginTime: Long, endTime: Long, host: String, ip: String) {
        if (!speedEnabled) {
            return
        }
        val recordId = record.recordId
        logger.logRecord(
            record,
            "onPartUploaded",
            "partNum",
            partIndex,
            "partSize",
            partSize,
            "cost",
            endTime - beginTime,
            "host",
            host,
            "ip",
            ip
        )
        // The record's list is created on its first part; later parts of the same record are
        // appended to it.
        synchronized(lock) {
            var items = pendingItems[recordId]
            if (items == null) {
                items = mutableListOf<UploadItem>()
                pendingItems[recordId] = items
            }
            items.add(UploadItem(beginTime, endTime, partIndex, partSize, host, ip))
            // Overwritten on every part, so the report uses the record's most recent total size.
            fileSizes[recordId] = record.totalSize
            // Only one timer runs at a time; after it shuts down on idle, the next part creates a
            // new one.
            if (reportTimer == null) {
                logger.log("startTimer", "interval", reportIntervalSeconds)
                reportTimer = Executors.newScheduledThreadPool(1)
                val runnable: Runnable = Runnable { scheduleReport() }
                // With a fixed delay, each tick is scheduled a full interval after the previous
                // tick finishes posting.
                reportTimer?.scheduleWithFixedDelay(runnable, reportIntervalSeconds.toLong(), reportIntervalSeconds.toLong(), TimeUnit.SECONDS)
            }
            // Any new part resets the idle count, so shutdown needs two empty ticks in a row with
            // no parts in between.
            idleTimerCount=0
        }
    }
}
