package com.alrivik.chat.titlebar

import com.alrivik.chat.config.TitleContentConfig

/** What the user or the chat page did with the title bar. */
sealed class TitleBarAction {
    /** Sets the title bar up for a new chat window. */
    object Set : TitleBarAction()
    object MenuOpenEvent : TitleBarAction()
    data class MenuItemSelectedEvent(val item: MenuItem2) : TitleBarAction()

    /** The leave (back or close) button. */
    object ButtonClickEvent : TitleBarAction()
    data class TtsToggleEvent(val enabled: Boolean) : TitleBarAction()
    data class CustomTitleDataEvent(val config: TitleContentConfig?) : TitleBarAction()
    object TrackClickEvent : TitleBarAction()
    object TitleClickEvent : TitleBarAction()
    object AgentCenterClickEvent : TitleBarAction()
    object HistoryClickEvent : TitleBarAction()
    object NewSessionClickEvent : TitleBarAction()
    object NewChatClick : TitleBarAction()
    object ProfileClickEvent : TitleBarAction()
    object TranslationHistoryClickEvent : TitleBarAction()
    object TranslationNewSessionClickEvent : TitleBarAction()
}
