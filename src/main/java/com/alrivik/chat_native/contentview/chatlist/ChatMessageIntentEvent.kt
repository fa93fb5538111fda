/*
 * Sealed family of message-intent chat events, each reporting the shared "message_intent" type
 * followed by its own type.
 */
package com.alrivik.chat_native.contentview.chatlist

import capsule.PaaDataItem
import com.alrivik.chat_native.window.ChatEvent

sealed class ChatMessageIntentEvent : ChatEvent() {

    private val baseEventTypes: List<String> = listOf("message_intent")

    override fun getEventTypes(): List<String> = baseEventTypes

    class WelcomePaaClickEvent(val paa: PaaDataItem) : ChatMessageIntentEvent() {
        /**
         * The base list is initialized before this runs, so the result is fixed once per instance
         * as ["message_intent", "WelcomePaaClick"].
         */
        private val welcomeEventTypes = super.getEventTypes() + "WelcomePaaClick"
        override fun getEventTypes(): List<String> = welcomeEventTypes
    }

    class ClarifyEvent(val cmd: String, val text: String?) : ChatMessageIntentEvent() {
        private val clarifyEventTypes = super.getEventTypes() + "ClarifyMessageEvent"
        override fun getEventTypes(): List<String> = clarifyEventTypes
    }
}
