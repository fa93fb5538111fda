/*
 * Inline span kinds, each with a string type; one kind is defined.
 */
package com.alrivik.chat_native.contentview.markdown.card

enum class ChatInlineSpanType(val type: String) {
    SOURCE_GROUP_WEB("source_group_web")
}
