/*
 * Defines the input bar's chat events and the intent names that each event reports to the window.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

sealed class ContentInputEvent : ChatEvent() {

    private val baseIntents: List<String> = listOf("ContentInputBarEvent")

    override fun getIntents(): List<String> = baseIntents

    object DefaultContentInputEvent : ContentInputEvent()

    data class ChatInput(
        val data: ChatQuestionRequestData,
        val isLogin: Boolean,
        val ext: Map<String, String>?,
        val presetScene: String?,
        val midSugId: String?,
        val targetSessionId: String?,
    ) : ContentInputEvent() {
        /**
         * baseIntents is set by the superclass constructor before this initializer runs, so the
         * list is "ContentInputBarEvent" followed by the INPUT intent. It is built once per event.
         */
        private val inputIntents: List<String> = super.getIntents() + ChatEventIntent.INPUT.intent

        override fun getIntents(): List<String> = inputIntents
    }
}
