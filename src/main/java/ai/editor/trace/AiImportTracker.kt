/*
 * Reports the outcome of an AI image import as trace events, keeping one in-progress reporter in
 * shared singleton state. Callers open it with startResultTrace, stamp the start with reportStart,
 * then call reportSuccess or reportFailure. Both outcome calls clear the reporter, so later
 * reports do nothing until a new trace opens, and both flip firstLoad, which marks only events
 * before the first finished import with "1".
 */
package ai.editor.trace

import app.stat.EditorStatTracker
import app.bridge4.RequestIdGenerator
import tracing.TraceManager
import tracing.TraceReporter

object AiImportTracker {

    /**
     * Set only by startResultTrace; every report uses a safe call, so while this is null nothing
     * is sent.
     */
    private var tracer: TraceReporter? = null
    private var firstLoad = true
    private var startTime: Long = 0L

    /**
     * Any exception while starting yields null; otherwise the manager itself, holding a fresh
     * trace and the named span, is returned as the reporter.
     */
    private fun startImportTrace(spanName: String): TraceReporter? {
        return runCatching {
            TraceManager.getInstance().apply {
                startTrace("as_ai_editor_trace", RequestIdGenerator.Companion.generate())
                startSpan(spanName)
            }
        }.getOrNull()
    }

    fun markPageVisible() {
        // The returned reporter is not kept, so only the span start is recorded.
        startImportTrace("ai_studio_import_page_visible")
    }

    fun startResultTrace() {
        tracer = startImportTrace("ai_studio_import_result")
    }

    /**
     * Reporting exceptions come back in the Result; startTime is set first, so it updates even if
     * reporting fails.
     */
    fun reportStart(picUrl: String, reLyric: Boolean): Result<Unit> = runCatching {
        val currentTime = System.currentTimeMillis()
        startTime = currentTime
        // dim_1 is "0" for any picUrl starting with "http", https included, and "1" otherwise.
        tracer?.report(
            0, mapOf(
                "dim_19" to EditorStatTracker.defaultEnterFrom,
                "dim_0" to if (firstLoad) "1" else "0",
                "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                "dim_2" to if (reLyric) "1" else "0",
                "dim_3" to picUrl,
                "dim_4" to currentTime.toString(),
                "indavg_0" to currentTime.toString()
            ))
    }

    fun reportSuccess(
        picUrl: String,
        reLyric: Boolean,
        dataSource: String,
        tagNum: Int,
        tagWaterNum: Int,
        resultSize: Int?,
        widthHeightRatio: Float?
    ) {
        val currentTime = System.currentTimeMillis()
        // Measured from the last reportStart: starting at 1000 and finishing at 3500 gives 2500
        // ms.
        val costTime = currentTime - startTime
        // A null size counts as zero; 2,097,152 bytes gives 2.0.
        val resultSizeMb = (resultSize ?: 0).toFloat() / (1024.0f * 1024.0f)
        // A null widthHeightRatio goes out as the text "null" in dim_8 but is bucketed as 0.0 in
        // dim_9.
        tracer?.report(
            0, mapOf(
                "dim_19" to EditorStatTracker.defaultEnterFrom,
                "dim_0" to if (firstLoad) "1" else "0",
                "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                "dim_2" to if (reLyric) "1" else "0",
                "dim_3" to picUrl,
                "dim_4" to tagNum.toString(),
                "dim_5" to tagWaterNum.toString(),
                "dim_6" to costTime.toString(),
                "dim_7" to currentTime.toString(),
                // 结果字段
                "dim_8" to widthHeightRatio.toString(),
                "dim_9" to EditorStatTracker.getSizeRange(widthHeightRatio ?: 0.0f),
                "dim_10" to resultSizeMb.toString(),
                "dim_11" to EditorStatTracker.getSizeRange(resultSizeMb),
                "dim_12" to dataSource,
                "dim_13" to "success",
                // 平均值字段，用于统计
                "indavg_0" to costTime.toString(),
                "indavg_1" to currentTime.toString()
            ))
        firstLoad = false
        tracer = null
    }

    fun reportFailure(picUrl: String, reLyric: Boolean, failReason: String) {
        val currentTime = System.currentTimeMillis()
        val costTime = currentTime - startTime
        tracer?.report(
            -1, mapOf(
                "dim_19" to EditorStatTracker.defaultEnterFrom,
                "dim_0" to if (firstLoad) "1" else "0",
                "dim_1" to if (picUrl.startsWith("http")) "0" else "1",
                "dim_2" to if (reLyric) "1" else "0",
                "dim_3" to picUrl,
                "dim_6" to costTime.toString(),
                "dim_7" to currentTime.toString(),
                "dim_13" to failReason,
                "indavg_0" to costTime.toString(),
                "indavg_1" to currentTime.toString()
            ))
        firstLoad = false
        tracer = null
    }
}
