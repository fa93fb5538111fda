package com.alrivik.chat_native.window

import app.bridge2.AiOfficeManagerProvider
import app.chat.model.QcQuestion
import com.alrivik.ui.toast.ToastManager
import org.json.JSONObject

/**
 * What the chat window does for a message's menu. The report page is the host's: it is asked for
 * as the event "openReportPage" with the report's parameters as JSON, the way
 * aiwrite.AIWriteEditLauncher asks the host for the editor. A report or a delete is confirmed
 * with a toast.
 */
class ChatWindowActions {

    fun openReportPage(
        cardId: String,
        sessionId: String,
        content: String?,
        toolScene: String,
        bizType: String,
        queryItems: List<QcQuestion>?
    ) {
        val params = JSONObject()
            .put("card_id", cardId)
            .put("session_id", sessionId)
            .put("content", content ?: "")
            .put("tool_scene", toolScene)
            .put("biz_type", bizType)
            .put("query", queryItems?.mapNotNull { it.content }?.joinToString("\n") ?: "")
        AiOfficeManagerProvider.get().hostBridge.dispatchEvent("openReportPage", params)
    }

    fun onMessageReported() {
        ToastManager.getInstance().showToast("\u4e3e\u62a5\u6210\u529f", 0)
    }

    fun onMessageDeleted() {
        ToastManager.getInstance().showToast("\u5df2\u5220\u9664", 0)
    }
}
