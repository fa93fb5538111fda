package tracking

import com.alrivik.business.stat.StatAgent
import com.alrivik.chat_native.ChatContext

/**
 * Stats of the chat input's tool switches (deep search, cloud drive scope). Each change goes out
 * as one custom stat of the ai chat page, as ChatAnswerTracker sends its exports.
 */
object ChatToolTracker {

    private const val PAGE = "page_clouddrive_ai_chat"
    private const val SPM = "ai_chat.input.tool"

    fun trackDeepSearchSelect(context: ChatContext, isNewSession: Boolean, selected: Boolean) {
        val args = HashMap<String, String>()
        args["session_id"] = context.getSessionId()
        args["is_new_session"] = if (isNewSession) "1" else "0"
        args["selected"] = if (selected) "1" else "0"
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, "deep_search_select", null, null, SPM, args)
    }

    fun trackCloudDriveSelect(context: ChatContext, selected: Boolean) {
        val args = HashMap<String, String>()
        args["session_id"] = context.getSessionId()
        args["selected"] = if (selected) "1" else "0"
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, "cloud_drive_select", null, null, SPM, args)
    }
}
