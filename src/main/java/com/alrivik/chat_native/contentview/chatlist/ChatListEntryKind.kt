package com.alrivik.chat_native.contentview.chatlist

/**
 * Sealed, so a `when` over the kinds needs no else branch.
 */
sealed class ChatListEntryKind {

    /** Scroll the list to the bottom of its last item. */
    object ScrollToBottom : ChatListEntryKind()

    /** The list's items changed. */
    object ListChanged : ChatListEntryKind()

    /** Drop the focus the list holds. */
    object ClearFocus : ChatListEntryKind()

    /** Stop stacking the list from its end, keeping the visible items where they are. */
    object CancelStackFromEnd : ChatListEntryKind()
}
