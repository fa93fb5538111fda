package com.alrivik.chat_native.window;

import org.jetbrains.annotations.NotNull;

/** Told of the chat events routed to the tags it was registered under. */
public interface ChatEventListener {
    void onEvent(@NotNull ChatEvent event);
}
