package com.alrivik.chat_native.contentview.chatlist

/**
 * A message whose content is the user's plain text (not rendered markdown); copying it takes the
 * text as it is unless it looks like markdown.
 */
interface PlainTextMessage {
    val text: String?
}
