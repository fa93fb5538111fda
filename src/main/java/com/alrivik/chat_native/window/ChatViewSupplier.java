/*
 * Defers ChatView.getDefaultStatusBarHeight(), calling it anew on every invoke.
 */
package com.alrivik.chat_native.window;

import kotlin.jvm.functions.Function0;

public final class ChatViewSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ChatView.getDefaultStatusBarHeight();
    }
}
