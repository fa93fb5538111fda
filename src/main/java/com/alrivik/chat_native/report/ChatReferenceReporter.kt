package com.alrivik.chat_native.report

import app.chat.report.BaseChatReporter
import app.chat.report.ReferenceStatsTracker
import com.alrivik.chat_native.ChatContext

/**
 * Reports of the reference (source) dialog of an answer: the dialog shown and closed, each source
 * doc shown and clicked, and the action taken (a doc opened, or the dialog left). Each report
 * carries the query, the display scene and, when the dialog was opened for a card, the card's
 * reference values ([ReferenceStatsTracker.ReferenceStatsListener.toStatParams]).
 */
class ChatReferenceReporter(context: ChatContext) : BaseChatReporter(context) {
    private val sceneName = "reference_dialog"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String = sceneName

    /** The dialog is shown with [count] source docs. */
    fun reportDialogShow(query: String, count: Int, scene: String, listener: ReferenceStatsTracker.ReferenceStatsListener?) {
        val params = dialogParams(query, scene, listener).apply { put("doc_num", count.toString()) }
        reportExposure(createEvent("dialog", "reference_dialog_display"), params)
    }

    /** The dialog's close button is clicked. */
    fun reportDialogClose(query: String, scene: String) {
        reportClick(createEvent("close_button", "reference_dialog_close_click"), dialogParams(query, scene, null))
    }

    /** The source doc at [index] is shown in the dialog. */
    fun reportDocExposure(
        query: String,
        url: String,
        index: Int,
        scene: String,
        listener: ReferenceStatsTracker.ReferenceStatsListener?,
        refer: String?,
        highlight: String?,
    ) {
        val params = docParams(query, url, scene, listener, refer, highlight).apply { put("pos", index.toString()) }
        reportExposure(createEvent("doc", "reference_doc_display"), params)
    }

    /** The source doc at [index] is clicked. */
    fun reportDocClick(
        query: String,
        url: String,
        index: Int,
        scene: String,
        listener: ReferenceStatsTracker.ReferenceStatsListener?,
        refer: String?,
        highlight: String?,
    ) {
        val params = docParams(query, url, scene, listener, refer, highlight).apply { put("pos", index.toString()) }
        reportClick(createEvent("doc", "reference_doc_click"), params)
    }

    /** What the user did with the dialog: opened the doc at [url], or left it (empty url). */
    fun reportDocAction(
        query: String,
        url: String,
        scene: String,
        listener: ReferenceStatsTracker.ReferenceStatsListener?,
        refer: String?,
        highlight: String?,
    ) {
        reportEvent(createEvent("doc", "reference_doc_action"), docParams(query, url, scene, listener, refer, highlight))
    }

    private fun dialogParams(
        query: String,
        scene: String,
        listener: ReferenceStatsTracker.ReferenceStatsListener?,
    ): HashMap<String, String?> = chatContext.buildBaseParams().apply {
        put("query", query)
        put("display_scene", scene)
        listener?.let { putAll(it.toStatParams()) }
    }

    private fun docParams(
        query: String,
        url: String,
        scene: String,
        listener: ReferenceStatsTracker.ReferenceStatsListener?,
        refer: String?,
        highlight: String?,
    ): HashMap<String, String?> = dialogParams(query, scene, listener).apply {
        put("url", url)
        put("refer", refer)
        put("highlight", highlight)
    }
}
