package com.alrivik.chat_native.report

import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * Reports of the question card (the sent request shown in the chat list): its menu actions
 * (copy, delete, report), the links in its text and the retry of a failed request.
 */
class ChatQuestionCardReporter(context: ChatContext) : BaseChatReporter(context) {
    private val sceneName = "question_card"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String = sceneName

    /** Question card: click on 【复制】. */
    fun onCopyClick(reqId: String) {
        reportClick(createEvent("copy_button", "copy_click"), reqParams(reqId))
    }

    /** Question card: click on 【删除】. */
    fun onDeleteClick(reqId: String) {
        reportClick(createEvent("delete_button", "delete_click"), reqParams(reqId))
    }

    /** Question card: click on 【举报】. */
    fun onReportClick(reqId: String) {
        reportClick(createEvent("report_button", "report_click"), reqParams(reqId))
    }

    /** Question card: the report was submitted. */
    fun onReportConfirm(reqId: String) {
        reportClick(createEvent("report_button", "report_confirm"), reqParams(reqId))
    }

    /** A link in the question text is clicked. */
    fun statLinkClick(reqId: String, query: String, link: String) {
        val params = reqParams(reqId).apply {
            put("query", query)
            put("url", link)
        }
        reportClick(createEvent("url", "url_click"), params)
    }

    /** The links found in the question text are shown, joined by ";", at [position]. */
    fun statLinkExpose(requestId: String, requestContent: String, links: String, position: String, source: String?) {
        val params = reqParams(requestId).apply {
            put("query", requestContent)
            put("url", links)
            put("position", position)
            put("source", source)
        }
        reportExposure(createEvent("url", "url_display"), params)
    }

    /** The retry icon of a failed request is shown. */
    fun statRetryShow(reqId: String) {
        reportExposure(createEvent("retry_button", "retry_display"), reqParams(reqId))
    }

    /** The retry icon of a failed request is clicked. */
    fun statRetryClick(reqId: String) {
        reportClick(createEvent("retry_button", "retry_click"), reqParams(reqId))
    }

    private fun reqParams(reqId: String): HashMap<String, String?> =
        chatContext.buildBaseParams().apply { put("req_id", reqId) }
}
