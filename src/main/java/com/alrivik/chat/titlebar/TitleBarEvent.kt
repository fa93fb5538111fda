package com.alrivik.chat.titlebar

/** What happened to the title bar that its view model reports. */
sealed class TitleBarEvent {
    /** Text-to-speech came on for the window. */
    object TtsInitEvent : TitleBarEvent()
}
