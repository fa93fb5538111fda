/*
 * All chat view events share one type tag. Touch events carry touch data, and a singleton serves
 * as the empty event.
 */
package com.alrivik.chat_native.window

abstract class ChatViewEvent : ChatEvent() {
    private val types = listOf("ChatViewEvent")

    override fun getTypes(): List<String> = types

    class TouchEvent(val touchData: OnChatViewTouchData) : ChatViewEvent()

    object ChatViewEventEmpty : ChatViewEvent()
}
