package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.contentview.data_model.ChatQaItem
import com.alrivik.chat_native.window.ChatEvent
import com.alrivik.chat_native.window.InputSearchMode

/** The events the input bar sends to the chat content. */
sealed class InputEvent : ChatEvent() {

    /** The user sent a question. */
    data class Submit(val data: SubmitData) : InputEvent()

    /** A sent question: its items (text, images, files), its texts and its search mode. */
    data class SubmitData(
        val items: List<ChatQaItem>,
        val text: String?,
        val displayText: String? = null,
        val extra: String? = null,
        val searchMode: InputSearchMode = InputSearchMode.NONE,
    )
}
