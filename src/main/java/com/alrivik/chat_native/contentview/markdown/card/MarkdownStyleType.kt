package com.alrivik.chat_native.contentview.markdown.card

/** The layout style of a markdown card; key is the value in the card data. */
enum class MarkdownStyleType(val key: String) {
    SQUARE("square"),
}
