/*
 * Wraps a ChatEvent so it can be passed wherever a ChatLayoutSpec is expected.
 */
package com.alrivik.chat_native.window

class ChatEventWrapper(
    val event: ChatEvent
) : ChatLayoutSpec
