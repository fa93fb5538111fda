package com.alrivik.chat_native.contentview;

import kotlinx.coroutines.CoroutineScope;

import functional.Callback2;

/**
 * Forwards a CoroutineScope scope to ChatContentModel.onCoroutineScope. Any other argument type throws
 * ClassCastException.
 */
public final class ChatStateCoroutineAdapter implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ChatContentModel.onCoroutineScope((CoroutineScope) obj);
    }
}
