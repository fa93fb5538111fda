package com.alrivik.chat_native.contentview.markdown.card

/** How a document card shows that its content is still coming; key is the value in the card data. */
enum class LoadingType(val key: String) {
    NONE("none"),
    PROGRESS("progress"),
    SKELETON("skeleton")
}
