/*
 * Chat events tagged with the session intent. The sent-message event returns that intent followed
 * by its own "intent_sent_one_message", while the text event keeps only the inherited one.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

sealed class ChatSessionEvent : ChatEvent() {
    private val intents = listOf(ChatEventIntent.SESSION.intent)
    override fun getIntents(): List<String> {
        return intents
    }

    /**
     * 发送一条消息事件
     */
    class SentOneMessageEvent : ChatSessionEvent() {
        override fun getIntents(): List<String> {
            return super.getIntents() + "intent_sent_one_message"
        }
    }

    /**
     * 文本事件
     */
    class TextEvent(val text: String?) : ChatSessionEvent()
}
