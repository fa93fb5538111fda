package com.alrivik.chat_native

import chat.bridge.ChatOpenParams

/**
 * Stores the source name from open params; only applyOpenParams sets it, and it overwrites even
 * with null.
 */
class PageSource {
    var sourceName: String? = null
        private set

    fun applyOpenParams(openParams: ChatOpenParams) {
        sourceName = openParams.sourceName
    }
}
