package com.alrivik.chat_native.report

import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * Reports of the session list in the chat drawer: a session opened, entered, long pressed or
 * deleted, the delete dialog answered, and the search entry clicked.
 */
class ChatSessionListReporter(context: ChatContext) : BaseChatReporter(context) {
    private val sceneName = "chat_list"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String = sceneName

    /** A session row is tapped; [resourceType] is the kind of files the session holds. */
    fun logOpen(resourceType: String, sessionId: String) {
        reportClick(createEvent("session", "session_click"), sessionParams(resourceType, sessionId))
    }

    /** The session [sessionId] is entered from [entry]. */
    fun logEnter(sessionId: String, entry: String, resourceType: String?) {
        val params = sessionParams(resourceType, sessionId).apply { put("entry", entry) }
        reportEvent(createEvent("session", "session_enter"), params)
    }

    /** A session row is long pressed. */
    fun logLongPress(resourceType: String, sessionId: String) {
        reportClick(createEvent("session", "session_long_press"), sessionParams(resourceType, sessionId))
    }

    /** A session row is deleted. */
    fun logDelete(resourceType: String) {
        val params = chatContext.buildBaseParams().apply { put("resource_type", resourceType) }
        reportClick(createEvent("session", "session_delete"), params)
    }

    /** The delete dialog of [sessionId] is answered: "1" confirms, "0" cancels. */
    fun logDialogAction(resourceType: String, sessionId: String, action: String) {
        val params = sessionParams(resourceType, sessionId).apply { put("action", action) }
        reportClick(createEvent("delete_dialog", "delete_dialog_click"), params)
    }

    /** The search entry above the session list is clicked. */
    fun logSearchClick() {
        reportClick(createEvent("search", "search_click"), chatContext.buildBaseParams())
    }

    /** The drawer page [page] ("chat_list" or "topic_list") is shown. */
    fun logPageShow(page: String) {
        reportExposure(pageEvent(page, "page", "page_show"), chatContext.buildBaseParams())
    }

    /** "Delete" is chosen in the menu of the session [sessionId] (before the confirm dialog). */
    fun logDeleteClick(resourceType: String, sessionId: String) {
        reportClick(createEvent("menu", "delete_click"), sessionParams(resourceType, sessionId))
    }

    /** The "new topic" entry of the drawer page [page] is clicked. */
    fun logNewTopicClick(page: String) {
        reportClick(pageEvent(page, "new_topic", "new_topic_click"), chatContext.buildBaseParams())
    }

    private fun sessionParams(resourceType: String?, sessionId: String): HashMap<String, String?> {
        return chatContext.buildBaseParams().apply {
            put("resource_type", resourceType)
            put("session_id", sessionId)
        }
    }
}
