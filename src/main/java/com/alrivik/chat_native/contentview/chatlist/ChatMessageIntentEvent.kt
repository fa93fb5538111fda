package com.alrivik.chat_native.contentview.chatlist

import capsule.PaaDataItem
import com.alrivik.chat_native.window.ChatEvent

sealed class ChatMessageIntentEvent : ChatEvent() {

    override val eventTypes: List<String> = listOf("message_intent")

    class WelcomePaaClickEvent(val paa: PaaDataItem) : ChatMessageIntentEvent() {
        // The base initializer runs first, so this yields ["message_intent", "WelcomePaaClick"].
        private val welcomeEventTypes = super.eventTypes + "WelcomePaaClick"
        override val eventTypes: List<String>
            get() = welcomeEventTypes
    }

    class ClarifyEvent(val cmd: String, val text: String?) : ChatMessageIntentEvent() {
        /**
         * Likewise ["message_intent", "ClarifyMessageEvent"]; the list is built once per event.
         */
        private val clarifyEventTypes = super.eventTypes + "ClarifyMessageEvent"
        override val eventTypes: List<String>
            get() = clarifyEventTypes
    }
}
