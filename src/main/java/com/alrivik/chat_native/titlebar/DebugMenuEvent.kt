package com.alrivik.chat_native.titlebar

/** The title bar asks for the debug menu of the chat content. */
object DebugMenuEvent : TitleBarEvent()
