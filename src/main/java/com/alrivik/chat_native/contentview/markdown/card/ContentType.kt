package com.alrivik.chat_native.contentview.markdown.card

/** The kind of content of a document sub-card; key is the type named in the card data. */
enum class ContentType(val key: String) {
    MARK_DOWN("markdown"),
    IMG("img")
}
