/*
 * Reports the stages of a download speed race (pre, begin, end and after) in two forms: a flat
 * stats event sent through CloudDriveStats and a child span in one trace per download record,
 * followed by a log line. Each public method builds its event map from the FileDownloadRecord and
 * sends it, except when reportRaceBegin returns early. It then looks up the record's trace id in
 * traceIds. If no id is stored, it creates a root span, ends it at once and stores the new id. The
 * child span is parented to that root through a SpanContext built from the same id, and only
 * traceRaceAfter removes the stored id.
 */
package app.download.speedrace

import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanContext
import com.efs.tracing.SpanStatus.SpanStatusCode
import com.efs.tracing.TraceFlag
import com.efs.tracing.TraceIdUtils
import com.efs.tracing.TraceManager
import com.efs.tracing.Tracer
import com.efs.tracing.TracerConfig
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.webcore.WebCoreInit
import app.aistudio.FeatureSwitch
import switchsource.SwitchSourceResult
import java.net.URL

object SpeedRaceReporter {
    /**
     * Built once, when the object is first accessed. WebCoreInit.ensureInitialized() runs before
     * TraceManager is asked for the builder, and the config is set on the builder before build()
     * is called.
     */
    private val tracer: Tracer = run {
        WebCoreInit.ensureInitialized()
        val builder = TraceManager.getInstance()
            .builder("download_speed_race")
        builder.setConfig(
            TracerConfig().apply {
                featureSwitch = FeatureSwitch.INSTANCE
                samplingRate = 1.0
                timeoutMs = 2 * 60 * 1000 // 2分钟超时
                samplingConfig.apply {
                    maxSpans = 50 // 最大span数
                    windowMs = 5 * 60 * 1000
                }
            })
        builder.build()
    }

    /**
     * Only root spans and the spans from reportRaceEnd get these tags; the other child spans in
     * this object never call this helper.
     */
    private fun applyCommonTags(span: Span) {
        span.setTag("_scene","clouddrive_download")
        span.setTag("_module","native")
        span.setTagFlag("_type_flag","flutrace")
    }

    /**
     * Maps a record id to the trace id shared by all race spans for that record. Entries are added
     * lazily by whichever report method runs first for a record and are removed only in
     * traceRaceAfter.
     */
    private val traceIds = LinkedHashMap<String, String>()

    /**
     * Uses the trace id as the span id as well, which lets each child rebuild the root's identity
     * with SpanContext(traceId, traceId, ...) without keeping the Span object.
     */
    private fun createRootSpan(traceId: String): Span {
        val rootSpanBuilder = SpanBuilder("speed_race_root", tracer)
        rootSpanBuilder.setTraceId(traceId)
        rootSpanBuilder.setSpanId(traceId)
        return rootSpanBuilder.build()
    }

    /**
     * Reports the state after a race: the new instantaneous speed next to record.speedBeforeRace.
     * It then closes the record's trace bookkeeping, so a later race for the same record starts a
     * fresh trace.
     */
    fun traceRaceAfter(record: FileDownloadRecord, instantSpeed: Long, raceType: String) {
        val eventInfo = hashMapOf<String, String>(
            "ev_ac" to "download",
            "action" to "speed_race_after",
            "total_size" to record.totalSize.toString(),
            "member_type" to CloudDriveStats.getUserTypeCode(),
            "is_foreground" to if (RuntimeSettings.sIsForeground) "1" else "0",
        )
        val totalDuration = record.totalTime
        eventInfo["total_time"] = totalDuration.toString()
        // The guard keeps a record with zero elapsed time from dividing by zero. For example,
        // downloadedSize 10485760 over totalTime 20 gives avg_speed 524288, and when totalTime is
        // 0 the avg_speed key is left out entirely.
        if (totalDuration > 0) {
            val avgSpeed = record.downloadedSize / totalDuration
            eventInfo["avg_speed"] = avgSpeed.toString()
        }
        // Integer division floors the value, so 2097152 gives 2048, while anything under 1024
        // reports as 0. The same value is reused for span tag dim_2.
        val instantSpeedKB = instantSpeed / 1024L
        eventInfo["instant_speed"] = instantSpeedKB.toString()
        eventInfo["instant_speed_old"] = (record.speedBeforeRace / 1024L).toString()
        eventInfo["file_name"] = record.fileName
        eventInfo["record_id"] = record.recordId
        // Only the exact string "1" counts as an IP race; every other value, including an empty
        // one, is reported as "host".
        val raceTypeValue = if (raceType == "1") "ip" else "host"
        eventInfo["race_type"] = raceTypeValue

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventInfo)

        var traceId = traceIds.get(record.recordId)
        // Catches both a missing entry and an empty stored id. The root span is ended before any
        // child is built, so the child is linked only through the shared id and never through a
        // live parent object.
        if (traceId.isNullOrEmpty()) {
            traceId = TraceIdUtils.generateTraceId()
            val rootSpan = createRootSpan(traceId)
            applyCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatusCode.ok, "")
            rootSpan.end()
            traceIds.put(record.recordId, traceId)
        }
        if (traceId != null) {
            // The parent context carries the root's name and its id, used as both trace id and
            // span id, so this span nests under the root created by whichever call came first.
            val spanContext = SpanContext(traceId,traceId, TraceFlag.none)
            spanContext.spanName = "speed_race_root"
            val spanBuilder = SpanBuilder("speed_race_after", tracer)
            spanBuilder.setTraceId(traceId)
            spanBuilder.setParentContext(spanContext)
            val newSpan = spanBuilder.build()
            newSpan.setTag("dim_0", CloudDriveStats.getUserTypeCode())
            val totalTime = record.totalTime
            if (totalTime > 0) {
                val avgSpeed = record.downloadedSize / totalTime
                newSpan.setTag("dim_1", avgSpeed.toString())
            }
            newSpan.setTag("dim_2", instantSpeedKB)
            newSpan.setTag("dim_3", record.speedBeforeRace / 1024)
            newSpan.setTag("dim_4", raceTypeValue)
            newSpan.setTag("file_name", record.fileName)
            newSpan.setTag("record_id", record.recordId)
            newSpan.setStatus(SpanStatusCode.ok, "")
            newSpan.end()
            // Removing the entry after the after-span ends means a later report for this record
            // creates a new root span and a new trace id.
            traceIds.remove(record.recordId)
            raceLogger.logEventRecord(record, "traceRaceAfterSeconds", "fileName", record.fileName, "downloadSpeed", instantSpeedKB)
        }
    }

    /**
     * Reports that a race has started. When ext.type is "1", it first emits a span carrying the
     * new-IP lookup result. If that lookup explicitly failed, it stops there and sends neither the
     * begin event nor the begin span.
     */
    fun reportRaceBegin(
        record: FileDownloadRecord,
        currentSpeed: Long,
        oldUrl: String?,
        ext: SwitchSourceResult.IpRequestResult?
    ) {
        // An empty or null oldUrl becomes an empty host. Any other value must parse as a
        // java.net.URL, because otherwise the constructor throws before anything is reported.
        val oldHost = if (oldUrl.isNullOrEmpty()) {
            ""
        } else {
            val url = URL(oldUrl)
            url.host ?: ""
        }
        // This IP-only branch is the only place the new_ip_result span is produced. It registers
        // the trace id in traceIds, so the begin span further down reuses the same trace.
        if (ext?.type == "1") {
            var traceId = traceIds.get(record.recordId)
            if (traceId.isNullOrEmpty()) {
                traceId = TraceIdUtils.generateTraceId()
                val rootSpan = createRootSpan(traceId)
                applyCommonTags(rootSpan)
                rootSpan.setStatus(SpanStatusCode.ok, "")
                rootSpan.end()
                traceIds.put(record.recordId, traceId)
            }
            if (traceId != null) {
                val spanContext = SpanContext(traceId,traceId, TraceFlag.none)
                spanContext.spanName = "speed_race_root"
                val spanBuilder = SpanBuilder("ip_speed_race_new_ip_result", tracer)
                spanBuilder.setTraceId(traceId)
                spanBuilder.setParentContext(spanContext)
                val newSpan = spanBuilder.build()
                newSpan.setTag("dim_0", CloudDriveStats.getUserTypeCode())
                val totalTime = record.totalTime
                if (totalTime > 0) {
                    val avgSpeed = record.downloadedSize / totalTime
                    newSpan.setTag("dim_1", avgSpeed.toString())
                }
                newSpan.setTag("dim_2", currentSpeed / 1024)
                newSpan.setTag("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
                newSpan.setTag("dim_4", oldHost)
                newSpan.setTag("dim_5", record.totalSize)
                newSpan.setTag("dim_6", "ip")
                newSpan.setTag("download_url", record.url)
                newSpan.setTag("file_name", record.fileName)
                newSpan.setTag("record_id", record.recordId)
                newSpan.setTag("remain_size", record.totalSize - record.downloadedSize)
                // 处理ext，将其作为span的tag
                ext?.let { eventHolder ->
                    eventHolder.json?.let { jsonObject ->
                        jsonObject.keys().forEach { key ->
                            newSpan.setTag(key,jsonObject.optString(key))
                        }
                    }
                }
                // A null success is treated as failure here, so the span gets error status.
                newSpan.setStatus(if (ext?.success == true) SpanStatusCode.ok else SpanStatusCode.error,"")
                newSpan.end()
            }
            // Returns early only when success is exactly false. If success is null, the result
            // gets an error-status span above but the begin event and span are still sent.
            if (ext?.success?.not() == true) {
                return
            }
        }
        val eventInfo = hashMapOf<String, String>(
            "ev_ac" to "download",
            "action" to "speed_race_begin",
            "total_size" to record.totalSize.toString(),
            "member_type" to CloudDriveStats.getUserTypeCode(),
            "is_foreground" to if (RuntimeSettings.sIsForeground) "1" else "0",
        )
        val totalDuration = record.totalTime
        eventInfo["total_time"] = totalDuration.toString()
        if (totalDuration > 0) {
            val avgSpeed = record.downloadedSize / totalDuration
            eventInfo["avg_speed"] = avgSpeed.toString()
        }
        val speedKB = currentSpeed / 1024L
        eventInfo["instant_speed"] = speedKB.toString()
        eventInfo["file_name"] = record.fileName
        eventInfo["record_id"] = record.recordId
        eventInfo["old_host"] = oldHost
        // The JSON keys are merged after record_id and old_host, so they can replace those keys.
        // race_type and remain_size are written after the merge and therefore always keep the
        // computed values.
        ext?.let { eventHolder ->
            eventHolder.json?.let { jsonObject ->
                jsonObject.keys().forEach { key ->
                    eventInfo[key] = jsonObject.optString(key)
                }
            }
        }
        val raceType = if (ext?.type == "1") "ip" else "host"

        eventInfo["race_type"] = raceType
        // This is the difference between totalSize and downloadedSize at the moment of the call.
        // For example, 50000000 and 12000000 give 38000000.
        eventInfo["remain_size"] = (record.totalSize - record.downloadedSize).toString()

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventInfo)

        raceLogger.logEventRecord(record, "statRaceBegin", "fileName", record.fileName, "raceType", raceType, "result", ext)

        // In the IP path this finds the id stored by the branch above, so the new-IP-result span
        // and the begin span share one root.
        var traceId = traceIds.get(record.recordId)
        if (traceId.isNullOrEmpty()) {
            traceId = TraceIdUtils.generateTraceId()
            val rootSpan = createRootSpan(traceId)
            applyCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatusCode.ok, "")
            rootSpan.end()
            traceIds.put(record.recordId, traceId)
        }
        if (traceId != null) {
            val spanContext = SpanContext(traceId,traceId, TraceFlag.none)
            spanContext.spanName = "speed_race_root"
            // The span name is chosen by the same type test as race_type, so "1" yields
            // ip_speed_race_begin and any other value yields speed_race_begin.
            val spanName = if (ext?.type == "1") "ip_speed_race_begin" else "speed_race_begin"
            val spanBuilder = SpanBuilder(spanName, tracer)
            spanBuilder.setTraceId(traceId)
            spanBuilder.setParentContext(spanContext)
            val newSpan = spanBuilder.build()
            newSpan.setTag("dim_0", CloudDriveStats.getUserTypeCode())
            val totalTime = record.totalTime
            if (totalTime > 0) {
                val avgSpeed = record.downloadedSize / totalTime
                newSpan.setTag("dim_1", avgSpeed.toString())
            }
            newSpan.setTag("dim_2", speedKB)
            newSpan.setTag("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
            newSpan.setTag("dim_4", oldHost)
            newSpan.setTag("dim_5", record.totalSize)
            newSpan.setTag("dim_6", if (ext?.type == "1") "ip" else "host")
            newSpan.setTag("download_url", record.url)
            newSpan.setTag("file_name", record.fileName)
            newSpan.setTag("record_id", record.recordId)
            newSpan.setTag("remain_size", record.totalSize - record.downloadedSize)
            // 处理ext，将其作为span的tag
            ext?.let { eventHolder ->
                eventHolder.json?.let { jsonObject ->
                    jsonObject.keys().forEach { key ->
                        newSpan.setTag(key,jsonObject.optString(key))
                    }
                }
            }
            newSpan.setStatus(SpanStatusCode.ok, "")
            newSpan.end()
            raceLogger.logEventRecord(record, "traceRaceBegin", "fileName", record.fileName)
        }
    }

    /**
     * Reports the outcome of a race. The speed fields arrive from result as strings and are copied
     * into the event unchanged, and newHost is passed in separately from the record.
     */
    fun reportRaceEnd(record: FileDownloadRecord, result: SwitchSourceResult.Detail, newHost: String) {
        val eventInfo = hashMapOf<String, String>(
            "ev_ac" to "download",
            "action" to "speed_race_end",
            "total_size" to record.totalSize.toString(),
            "member_type" to CloudDriveStats.getUserTypeCode(),
            "is_foreground" to if (RuntimeSettings.sIsForeground) "1" else "0",
            "race_success" to (if (result.success) "1" else "0"),
            "file_name" to record.fileName,
            "error_code" to result.errorCode,
            "race_time" to result.raceTime,
            "old_speed_before" to result.oldSpeedBeforeRacing,
            "old_speed_racing" to result.oldSpeedRacing,
            "new_speed" to result.newSpeed,
        )
        // The gap is added only when both strings parse as Long. For example, "900" and "300" give
        // a speed_gap of 600, while "abc" for either value leaves the key out.
        val newSpeedKB = result.newSpeed.toLongOrNull()
        val oldSpeedKB = result.oldSpeedRacing.toLongOrNull()
        if (newSpeedKB != null && oldSpeedKB != null) {
            eventInfo["speed_gap"] = (newSpeedKB - oldSpeedKB).toString()
        }
        // The JSON keys are merged after the fixed entries such as error_code and new_speed, so
        // they can override those. record_id, old_host, new_host, race_type and remain_size are
        // set afterwards and always win.
        result.json?.let { jsonObject ->
            jsonObject.keys().forEach { key ->
                eventInfo[key] = jsonObject.optString(key)
            }
        }
        eventInfo["record_id"] = record.recordId
        // record.url must parse as a URL here; unlike reportRaceBegin and reportRacePre, there is
        // no empty check, so a bad value throws before the event is sent.
        eventInfo["old_host"] = URL(record.url).host
        eventInfo["new_host"] = newHost
        val raceType = if (result.type == "1") "ip" else "host"

        eventInfo["race_type"] = raceType
        eventInfo["remain_size"] = (record.totalSize - record.downloadedSize).toString()

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventInfo)

        var traceId = traceIds.get(record.recordId)
        if (traceId.isNullOrEmpty()) {
            traceId = TraceIdUtils.generateTraceId()
            val rootSpan = createRootSpan(traceId)
            applyCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatusCode.ok, "")
            rootSpan.end()
            traceIds.put(record.recordId, traceId)
        }
        if (traceId != null) {
            val spanContext = SpanContext(traceId,traceId, TraceFlag.none)
            spanContext.spanName = "speed_race_root"
            val spanName = if (result.type == "1") "ip_speed_race_end" else "speed_race_end"
            val spanBuilder = SpanBuilder(spanName, tracer)
            spanBuilder.setTraceId(traceId)
            spanBuilder.setParentContext(spanContext)
            val newSpan = spanBuilder.build()
            // The end span is the only child span that gets the common scene, module and type
            // tags, and the dim_ tag numbering here differs from the other spans.
            applyCommonTags(newSpan)
            newSpan.setTag("dim_0", if (result.success) "1" else "0")
            newSpan.setTag("dim_1", result.errorCode)
            newSpan.setTag("dim_2", CloudDriveStats.getUserTypeCode())
            newSpan.setTag("dim_3", result.raceTime)
            newSpan.setTag("dim_4", result.oldSpeedBeforeRacing)
            newSpan.setTag("dim_5", result.oldSpeedRacing)
            newSpan.setTag("dim_6", result.newSpeed)
            val newSpeedKB = result.newSpeed.toLongOrNull()
            val oldSpeedKB = result.oldSpeedRacing.toLongOrNull()
            if (newSpeedKB != null && oldSpeedKB != null) {
                // Unlike the event entry above, this tag is set as a Long rather than a string.
                newSpan.setTag("dim_7", newSpeedKB - oldSpeedKB)
            }
            newSpan.setTag("dim_8", newHost)
            newSpan.setTag("dim_9", if (RuntimeSettings.sIsForeground) "1" else "0")
            newSpan.setTag("dim_10", if (result.type == "1") "ip" else "host")
            result.json?.let { jsonObject ->
                jsonObject.keys().forEach { key ->
                    newSpan.setTag(key,jsonObject.optString(key))
                }
            }
            newSpan.setTag("download_url", record.url)
            newSpan.setTag("file_name", record.fileName)
            newSpan.setTag("record_id", record.recordId)
            newSpan.setTag("total_size", record.totalSize)
            newSpan.setTag("remain_size", record.totalSize - record.downloadedSize)
            // The span status follows result.success, so a failed race shows as an error span even
            // though its trace root was ended with ok status.
            newSpan.setStatus(if (result.success) SpanStatusCode.ok else SpanStatusCode.error, "")
            newSpan.end()
        }
        // This log runs after the trace block regardless of it and records the whole result
        // object.
        raceLogger.logEventRecord(record, "statRaceEnd", "fileName", record.fileName, "raceType", raceType, "newHost", newHost, "result", result)

    }

    /**
     * Reports the pre-race state before any switch happens. It never returns early, and ext is
     * used only for its type and for logging.
     */
    fun reportRacePre(
        record: FileDownloadRecord,
        currentSpeed: Long,
        oldUrl: String?,
        ext: SwitchSourceResult.IpRequestResult?
    ) {
        val eventInfo = hashMapOf<String, String>(
            "ev_ac" to "download",
            "action" to "speed_race_pre",
            "total_size" to record.totalSize.toString(),
            "member_type" to CloudDriveStats.getUserTypeCode(),
            "is_foreground" to if (RuntimeSettings.sIsForeground) "1" else "0",
        )
        val totalDuration = record.totalTime
        eventInfo["total_time"] = totalDuration.toString()
        if (totalDuration > 0) {
            val avgSpeed = record.downloadedSize / totalDuration
            eventInfo["avg_speed"] = avgSpeed.toString()
        }
        val instantSpeedKB = currentSpeed / 1024L
        eventInfo["instant_speed"] = instantSpeedKB.toString()
        eventInfo["file_name"] = record.fileName
        eventInfo["record_id"] = record.recordId
        // The event's old_host holds the full oldUrl string, while span tag dim_4 holds only the
        // parsed host. When oldUrl is empty or null, the event has no old_host key at all.
        val oldHost = if (oldUrl.isNullOrEmpty()) {
            ""
        } else {
            eventInfo["old_host"] = oldUrl
            val url = URL(oldUrl)
            url.host
        }
        val raceType = if (ext?.type == "1") "ip" else "host"

        eventInfo["race_type"] = raceType
        eventInfo["remain_size"] = (record.totalSize - record.downloadedSize).toString()

        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, eventInfo)

        // If this is the first report for the record, the root span created here becomes the
        // parent of the begin, end and after spans that follow, until traceRaceAfter removes the
        // entry.
        var traceId = traceIds.get(record.recordId)
        if (traceId.isNullOrEmpty()) {
            traceId = TraceIdUtils.generateTraceId()
            val rootSpan = createRootSpan(traceId)
            applyCommonTags(rootSpan)
            rootSpan.setStatus(SpanStatusCode.ok, "")
            rootSpan.end()
            traceIds.put(record.recordId, traceId)
        }
        if (traceId != null) {
            val spanContext = SpanContext(traceId,traceId, TraceFlag.none)
            spanContext.spanName = "speed_race_root"
            val spanName = if (ext?.type == "1") "ip_speed_race_pre" else "speed_race_pre"
            val spanBuilder = SpanBuilder(spanName, tracer)
            spanBuilder.setTraceId(traceId)
            spanBuilder.setParentContext(spanContext)
            val newSpan = spanBuilder.build()
            newSpan.setTag("dim_0", CloudDriveStats.getUserTypeCode())
            val totalTime = record.totalTime
            if (totalTime > 0) {
                val avgSpeed = record.downloadedSize / totalTime
                newSpan.setTag("dim_1", avgSpeed.toString())
            }
            newSpan.setTag("dim_2", instantSpeedKB)
            newSpan.setTag("dim_3", if (RuntimeSettings.sIsForeground) "1" else "0")
            newSpan.setTag("dim_4", oldHost)
            newSpan.setTag("dim_5", record.totalSize)
            newSpan.setTag("dim_6", if (ext?.type == "1") "ip" else "host")
            newSpan.setTag("download_url", record.url)
            newSpan.setTag("file_name", record.fileName)
            newSpan.setTag("record_id", record.recordId)
            newSpan.setTag("remain_size", record.totalSize - record.downloadedSize)
            newSpan.setStatus(SpanStatusCode.ok, "")
            newSpan.end()
        }

        raceLogger.logEventRecord(record, "statRacePre", "fileName", record.fileName, "raceType", raceType,"result", ext)
    }

    /**
     * Declared last, so it is initialized after tracer and traceIds. The methods read it only once
     * the object's initialization has finished.
     */
    private val raceLogger = DownloadLog.createLogger("SpeedRace")

}
