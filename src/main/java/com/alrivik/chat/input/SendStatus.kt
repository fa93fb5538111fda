package com.alrivik.chat.input

/** The page's send state of the chat ("send_status" of chat_input_bar_update). */
enum class SendStatus(val status: String) {
    DEFAULT("default"),
    SENDING("sending"),
    RECEIVING("receiving");

    /** True while a question is being sent or answered. */
    fun isSendProcessingStatus(): Boolean = this != DEFAULT
}
