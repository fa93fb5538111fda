package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.ChatEventIntent

sealed class ContentInputEvent : ChatEvent() {

    /**
     * Every subclass carries this intent unless it overrides the list.
     */
    override val intents: List<String> = listOf("ContentInputBarEvent")

    object DefaultContentInputEvent : ContentInputEvent()

    data class ChatInput(
        val data: ChatQuestionRequestData,
        val isLogin: Boolean,
        val ext: Map<String, String>?,
        val presetScene: String?,
        val midSugId: String?,
        val targetSessionId: String?,
    ) : ContentInputEvent() {
        // Adds the INPUT intent while keeping the base intent.
        override val intents: List<String> = super.intents + ChatEventIntent.INPUT.intent
    }
}
