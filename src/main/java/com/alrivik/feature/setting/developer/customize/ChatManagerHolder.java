/*
 * Singleton that resolves the active ChatParams. The live current value wins, and a fallback
 * seeded from ChatParams' stored value at class initialization is used when nothing is current.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.chat_native.ChatParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatManagerHolder {

    @NotNull
    public static final ChatManagerHolder INSTANCE = new ChatManagerHolder();

    @Nullable
    private static ChatParams fallbackChatManager = ChatParams.Companion.getStored();

    @Nullable
    public final ChatParams getChatManager() {
        ChatParams current = ChatParams.Companion.getCurrent();
        // Returns null only when both the current value and the fallback are null.
        return current == null ? fallbackChatManager : current;
    }

    public final void setFallbackChatManager(@Nullable ChatParams chatManager) {
        fallbackChatManager = chatManager;
        ChatParams.Companion.setCurrent(chatManager);
    }
}
