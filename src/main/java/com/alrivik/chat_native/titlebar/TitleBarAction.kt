package com.alrivik.chat_native.titlebar

/** What the user did on the native chat title bar, sent to the title bar's event observers. */
sealed class TitleBarAction : TitleBarEvent() {
    /** The new-chat button was tapped. */
    object NewChatClick : TitleBarAction()

    /** The history button was tapped. */
    object HistoryClick : TitleBarAction()
}
