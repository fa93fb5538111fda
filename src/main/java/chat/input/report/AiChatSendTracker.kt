/*
 * Reports an AI chat send as a tech click event. It builds properties from the chat context,
 * merges in any caller extras, and hands them to the control event hub with one shared event built
 * once.
 */
package chat.input.report

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import chat.perf.ChatPropsBuilder
import com.alrivik.chat_native.ChatContext

object AiChatSendTracker {
    private const val CODE_TECH_SEND = 19999
    private val sSendEvent =
        StatEvent.ofWithArg("", "tech_ai_chat_send", StrUtil.concat3("0", "0", "0"), "quark_chat")

    fun trackSend(context: ChatContext, map: Map<String, String>?) {
        val props = ChatPropsBuilder.build(context)
        if (map != null) {
            // Caller entries replace context properties that have the same key.
            props.putAll(map)
        }
        ControlEventHub.listener.onClick(CODE_TECH_SEND, sSendEvent, props)
    }
}
