package com.alrivik.chat_native.window;

/**
 * Declares nothing of its own; all ChatViewConfig behaviour comes from the interface.
 */
public final class ChatViewEmptyConfig implements ChatViewConfig {
}
