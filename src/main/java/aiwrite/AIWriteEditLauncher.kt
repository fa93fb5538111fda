package aiwrite

import app.bridge2.AiOfficeManagerProvider
import app.chat.element.QcQABean
import com.bririlin.qc.api.QcMimeType
import org.json.JSONObject

/**
 * Opens the AI write editor on an answer's text. The editor is the host's: the request is sent to
 * the host as the event "aiWriteEdit" with the edit parameters as JSON, the way
 * [AiOfficeManagerProvider] hands actions it has no own method for to the host.
 */
object AIWriteEditLauncher {

    /**
     * What the editor opens with: where it was opened from ([entry]), the QA and session, the
     * widget and card being edited, the question, the text to edit, optional extra data, the
     * business type and the edit namespace.
     */
    data class EditParams(
        val entry: String,
        val requestId: String,
        val sessionId: String,
        val widgetName: String,
        val query: String,
        val cardId: String,
        val content: String,
        val extra: String?,
        val bizType: String?,
        val namespace: String,
    ) {
        fun toJson(): JSONObject = JSONObject()
            .put("entry", entry)
            .put("req_id", requestId)
            .put("session_id", sessionId)
            .put("widget_name", widgetName)
            .put("query", query)
            .put("card_id", cardId)
            .put("content", content)
            .put("extra", extra ?: "")
            .put("biz_type", bizType ?: "")
            .put("namespace", namespace)
    }

    /** The question of a stored QA: its first text request message, or "" when it has none. */
    fun getQueryText(qaBean: QcQABean?): String =
        qaBean?.requestMessages
            ?.find { it.mimeType == QcMimeType.TEXT.type }
            ?.content
            ?: ""

    fun launch(params: EditParams) {
        AiOfficeManagerProvider.get().hostBridge.dispatchEvent("aiWriteEdit", params.toJson())
    }
}
