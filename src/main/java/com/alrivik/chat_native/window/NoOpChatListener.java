package com.alrivik.chat_native.window;

import org.jetbrains.annotations.NotNull;

/**
 * 一个空的对话监听器
 */
public final class NoOpChatListener implements ChatEventListener {

    /** Ignores every event: this listener stands where no one listens to the chat. */
    @Override
    public void onEvent(@NotNull ChatEvent event) {
    }
}
