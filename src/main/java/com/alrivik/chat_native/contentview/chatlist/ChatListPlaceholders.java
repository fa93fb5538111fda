/*
 * Holds only a shared INSTANCE and declares no other members.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;

public final class ChatListPlaceholders {
    @NotNull
    public static final ChatListPlaceholders INSTANCE = new ChatListPlaceholders();
}
