package com.alrivik.chat_native.contentview.chatlist

/**
 * Sealed, so a `when` over the three kinds needs no else branch.
 */
sealed class ChatListEntryKind {

    object FirstKind : ChatListEntryKind()

    object SecondKind : ChatListEntryKind()

    object ThirdKind : ChatListEntryKind()
}
