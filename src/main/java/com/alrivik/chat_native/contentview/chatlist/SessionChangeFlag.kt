package com.alrivik.chat_native.contentview.chatlist

/** Why the shown chat session changed. */
enum class SessionChangeFlag {
    /** The first session shown when the chat opens. */
    INIT,

    /** A plain switch, such as a new chat or a history pick. */
    DEFAULT,

    /** The session was replaced by its shared copy after a sync. */
    SHARE_SYNC,

    /** The session was reloaded because the user logged in and synced. */
    USER_LOGIN_SYNC
}
