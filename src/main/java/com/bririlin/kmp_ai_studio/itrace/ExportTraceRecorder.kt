package com.bririlin.kmp_ai_studio.itrace

import java.util.UUID

/**
 * Traces the export of an edited image: [startExportTrace] opens the trace, [traceSecurityCheck]
 * records the security check within it, and [traceExportComplete] closes it with the figures of
 * the export. A check or completion with no open trace opens one first.
 */
object ExportTraceRecorder {

    private const val TRACE_NAME = "as_ai_editor_export_trace"
    private const val SPAN_EXPORT = "span_export"
    private const val SPAN_SECURITY = "span_export_security_check"

    @Volatile
    private var exportStartMs: Long = 0L

    @Volatile
    private var traceOpen: Boolean = false

    /** Notes the time the export started. */
    fun markExportStart() {
        exportStartMs = System.currentTimeMillis()
    }

    /** Opens the export trace and its root span. */
    @Synchronized
    fun startExportTrace() {
        val reporter = TraceParamsProvider.instance.getTraceHelper()
        reporter.startTrace(TRACE_NAME, UUID.randomUUID().toString().replace("-", ""))
        reporter.startSpan(SPAN_EXPORT, null, TraceParamsProvider.instance.getCommonDimensions())
        traceOpen = true
    }

    /** Records the security check of the export: how long it took, its result and the image size. */
    @Synchronized
    fun traceSecurityCheck(durationMs: Long, passed: Boolean, fileSizeMb: Float, sizeRange: String) {
        if (!traceOpen) startExportTrace()
        val reporter = TraceParamsProvider.instance.getTraceHelper()
        val params = TraceParamsProvider.instance.getCommonDimensions()
        params["security_check_duration_ms"] = durationMs.toString()
        params["security_check_result"] = passed.toString()
        params["security_check_file_size_mb"] = fileSizeMb.toString()
        params["security_check_file_size_range"] = sizeRange
        reporter.startSpan(SPAN_SECURITY, SPAN_EXPORT, params)
        reporter.endSpan(SPAN_SECURITY, if (passed) 0 else -1, params)
    }

    /**
     * Closes the export trace with the figures of the export, given in the order of the export
     * event: editor use time, save time, total time, size and size range, format, security time,
     * initial size and its range, the compression and skip flags of the security check, the
     * no-security-case filter flag and the export method.
     */
    @Synchronized
    fun traceExportComplete(
        editorUseTimeMs: String,
        imageSaveDurationMs: String,
        totalExportDurationMs: String,
        exportSizeMb: String,
        exportSizeRange: String,
        exportFormat: String,
        securityExportDurationMs: String,
        initialPicSizeMb: String,
        initialPicSizeRange: String,
        securityCheckCompress: String,
        skipSecurityCheck: String,
        exportFilterNoSecurityCase: String,
        exportMethod: String,
    ) {
        if (!traceOpen) startExportTrace()
        val reporter = TraceParamsProvider.instance.getTraceHelper()
        val params = TraceParamsProvider.instance.getCommonDimensions()
        params["ai_editor_use_time"] = editorUseTimeMs
        params["image_save_duration_ms"] = imageSaveDurationMs
        params["total_export_duration_ms"] = totalExportDurationMs
        params["export_size_mb"] = exportSizeMb
        params["export_size_range"] = exportSizeRange
        params["export_format"] = exportFormat
        params["security_export_duration_ms"] = securityExportDurationMs
        params["initial_pic_size"] = initialPicSizeMb
        params["initial_pic_size_range"] = initialPicSizeRange
        params["security_check_compress"] = securityCheckCompress
        params["skip_security_check"] = skipSecurityCheck
        params["export_filter_no_security_case"] = exportFilterNoSecurityCase
        params["export_method"] = exportMethod
        if (exportStartMs > 0L) {
            params["export_elapsed_ms"] = (System.currentTimeMillis() - exportStartMs).toString()
        }
        reporter.endSpan(SPAN_EXPORT, 0, params)
        reporter.endTrace(0, params)
        traceOpen = false
        exportStartMs = 0L
    }
}
