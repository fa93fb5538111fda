/*
 * Adapts ChatMessenger$1.mapIndex to Callback2 by casting the argument to Integer. Any other
 * argument type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview;

import functional.Callback2;

public final class ChatMessengerIndexMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ChatMessenger$1.mapIndex((Integer) obj);
    }
}
