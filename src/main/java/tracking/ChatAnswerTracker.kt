package tracking

import com.alrivik.business.stat.StatAgent
import com.bririlin.qc.net.task.msg.model.QcFileExportType

/**
 * Stats of the chat answer's export to a file: the export type, how long it took, whether it
 * succeeded and the result message. Each export goes out as one custom stat of the ai chat page.
 */
object ChatAnswerTracker {

    private const val PAGE = "page_clouddrive_ai_chat"
    private const val SPM = "ai_chat.answer.export"

    @JvmStatic
    fun trackExport(type: QcFileExportType, cost: Long, success: Boolean, msg: String?) {
        val args = HashMap<String, String>()
        args["export_type"] = type.type
        args["cost"] = cost.toString()
        args["success"] = if (success) "1" else "0"
        args["msg"] = msg ?: ""
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, "answer_export", null, null, SPM, args)
    }
}
