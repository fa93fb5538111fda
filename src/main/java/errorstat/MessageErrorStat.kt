package errorstat

import app.bridge2.ControlEventHub
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

/**
 * Failed answers of chat messages: one custom event of the chat page for each, with the request
 * id of the message and the reason the failure was put down to.
 */
object MessageErrorStat {

    private const val CUSTOM_EVENT = 19999
    private const val PAGE_NAME = "page_chat"
    private const val EVENT_NAME = "message_error"

    fun report(message: BaseChatMessageViewModel, reason: String) {
        val params = mapOf(
            "req_id" to message.chatQA.data.requestId,
            "reason" to reason,
        )
        ControlEventHub.listener.onEvent(EVENT_NAME, CUSTOM_EVENT, PAGE_NAME, reason, params)
    }
}
