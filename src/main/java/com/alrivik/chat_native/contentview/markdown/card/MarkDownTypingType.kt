package com.alrivik.chat_native.contentview.markdown.card

/** Whether a document card's text part is still being typed; key is the value in the card data. */
enum class MarkDownTypingType(val key: String) {
    DONE("0"),
    TYPING("1")
}
