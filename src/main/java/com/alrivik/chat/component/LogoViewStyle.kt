package com.alrivik.chat.component

/** Which title view the chat title bar uses. */
enum class LogoViewStyle {
    DEFAULT,
    LOGO_WITH_NAME,
    NOLOGO,
    CENTER_LOGO,
    STUDY_CHAT_LOGO_VIEW,
    SESSION_TITLE_TYPE
}
