package com.alrivik.chat_native.contentview.chatlist

/** Whether a chat card shows the user's question or the assistant's answer. */
enum class CardType {
    QUESTION,
    ANSWER
}
