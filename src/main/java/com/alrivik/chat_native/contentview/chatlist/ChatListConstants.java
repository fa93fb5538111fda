/*
 * Holds only a shared INSTANCE and declares no other members.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;

public final class ChatListConstants {
    @NotNull
    public static final ChatListConstants INSTANCE = new ChatListConstants();
}
