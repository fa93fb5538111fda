package com.alrivik.chat_native.window;

/**
 * Declares nothing of its own; it is a window action by its type alone.
 */
public final class ChatViewEmptyConfig implements ChatLayoutSpec {
}
