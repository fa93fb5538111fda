/*
 * Supplier that returns ChatView's default bottom inset on each invoke.
 */
package com.alrivik.chat_native.window;

import kotlin.jvm.functions.Function0;

public final class ChatViewFactory implements Function0 {
    @Override
    public final Object invoke() {
        return ChatView.getDefaultBottomInset();
    }
}
