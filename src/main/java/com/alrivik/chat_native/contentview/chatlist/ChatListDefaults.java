/*
 * Holds only a shared INSTANCE and declares no other members.
 */
package com.alrivik.chat_native.contentview.chatlist;

import org.jetbrains.annotations.NotNull;

public final class ChatListDefaults {
    @NotNull
    public static final ChatListDefaults INSTANCE = new ChatListDefaults();
}
