package com.alrivik.chat_native.contentview;

import kotlinx.coroutines.g0;

import functional.Callback2;

/**
 * Forwards a g0 scope to ChatContentModel.onCoroutineScope. Any other argument type throws
 * ClassCastException.
 */
public final class ChatStateCoroutineAdapter implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ChatContentModel.onCoroutineScope((g0) obj);
    }
}
