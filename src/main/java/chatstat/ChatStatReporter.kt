package chatstat

import app.bridge2.ControlEventHub
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel

/**
 * Stat events of the chat list: the first draw of a chat window's list goes out as a custom event
 * of the chat's page, with the chat's base parameters, the time of the draw and the number of
 * items the list held then.
 */
object ChatStatReporter {

    private const val CUSTOM_EVENT = 19999
    private const val EVENT_FIRST_DRAW = "chat_list_first_draw"

    fun reportDraw(context: ChatContext, list: SingleSessionChatListViewModel, extra: Map<String, String>?) {
        val params = HashMap<String, String>()
        for ((key, value) in context.buildBaseParams()) {
            if (value != null) {
                params[key] = value
            }
        }
        params["draw_time"] = context.drawStats.drawTime.toString()
        params["item_count"] = list.itemCount.toString()
        extra?.let { params.putAll(it) }
        ControlEventHub.listener.onEvent(EVENT_FIRST_DRAW, CUSTOM_EVENT, context.pageName, EVENT_FIRST_DRAW, params)
    }
}
