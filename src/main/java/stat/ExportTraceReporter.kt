package stat

import com.alrivik.business.stat.StatAgent

/**
 * Trace stats of the video template player's export: the export's outcome (cost, error code,
 * success / cancelled), writing the live-photo metadata, a failed export of a template (its id,
 * name, code and message), whether live-photo export is supported, and the player's set-up trace.
 * Each event goes out as a custom stat with the player's trace map added.
 */
object ExportTraceReporter {

    private const val PAGE = "page_video_template_export"
    private const val SPM = "video_template.export.trace"

    @JvmStatic
    fun reportExport(cost: Long, errCode: Int, success: Boolean, cancelled: Boolean, traceMap: Map<String, Any?>?) {
        commit("export_result", traceMap,
            "cost" to cost.toString(),
            "err_code" to errCode.toString(),
            "success" to flag(success),
            "cancel" to flag(cancelled))
    }

    @JvmStatic
    fun reportMetadata(cost: Long, errCode: Int, success: Boolean, traceMap: Map<String, Any?>?) {
        commit("export_metadata", traceMap,
            "cost" to cost.toString(),
            "err_code" to errCode.toString(),
            "success" to flag(success))
    }

    @JvmStatic
    fun reportFailure(templateId: String?, templateName: String?, errCode: Int, errMsg: String?) {
        commit("export_failure", null,
            "template_id" to (templateId ?: ""),
            "template_name" to (templateName ?: ""),
            "err_code" to errCode.toString(),
            "err_msg" to (errMsg ?: ""))
    }

    @JvmStatic
    fun reportLivePhotoSupport(errCode: Int, supported: Boolean, extra: Map<String, Any?>?) {
        commit("live_photo_support", extra,
            "err_code" to errCode.toString(),
            "supported" to flag(supported))
    }

    @JvmStatic
    fun reportTrace(decodeTime: Long, cost: Long, failed: Boolean, firstFrame: Boolean, traceMap: Map<String, Any?>?) {
        commit("player_trace", traceMap,
            "decode_time" to decodeTime.toString(),
            "cost" to cost.toString(),
            "fail" to flag(failed),
            "first_frame" to flag(firstFrame))
    }

    private fun flag(value: Boolean) = if (value) "1" else "0"

    private fun commit(action: String, traceMap: Map<String, Any?>?, vararg params: Pair<String, String>) {
        val args = HashMap<String, String>()
        traceMap?.forEach { (key, value) -> if (value != null) args[key] = value.toString() }
        params.forEach { (key, value) -> args[key] = value }
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, action, null, null, SPM, args)
    }
}
