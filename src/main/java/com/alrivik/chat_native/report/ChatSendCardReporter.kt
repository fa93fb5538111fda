package com.alrivik.chat_native.report

import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * Reports of the cards of the files the user sent with a question (file, image and video
 * cards): each card's display and click, with its request, mime type, format and file ids.
 */
class ChatSendCardReporter(context: ChatContext) : BaseChatReporter(context) {
    private val sceneName = "send_card"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String = sceneName

    /** A sent card is shown. */
    fun reportCardExpose(reqId: String, mimeType: String, format: String, fileId: String, tyFileId: String) {
        reportExposure(createEvent("send_card", "send_card_display"), cardParams(reqId, mimeType, format, fileId, tyFileId))
    }

    /** A sent card is clicked. */
    fun reportCardClick(reqId: String, mimeType: String, format: String, fileId: String, tyFileId: String) {
        reportClick(createEvent("send_card", "send_card_click"), cardParams(reqId, mimeType, format, fileId, tyFileId))
    }

    /** The "more" cell of a sent file list (shown when it holds more than ten files) is shown. */
    fun reportMoreExpose(reqId: String, mimeType: String) {
        reportExposure(createEvent("send_card", "send_card_more_display"), moreParams(reqId, mimeType))
    }

    /** The "more" cell of a sent file list is clicked. */
    fun reportMoreClick(reqId: String, mimeType: String) {
        reportClick(createEvent("send_card", "send_card_more_click"), moreParams(reqId, mimeType))
    }

    private fun moreParams(reqId: String, mimeType: String): HashMap<String, String?> =
        chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("mime_type", mimeType)
        }

    private fun cardParams(reqId: String, mimeType: String, format: String, fileId: String, tyFileId: String): HashMap<String, String?> =
        chatContext.buildBaseParams().apply {
            put("req_id", reqId)
            put("mime_type", mimeType)
            put("format", format)
            put("file_id", fileId)
            put("ty_file_id", tyFileId)
        }
}
