/*
 * Function1 adapter that casts its argument to Integer and returns ChatMessenger$1.toText of it.
 */
package com.alrivik.chat_native.contentview;

import app.function.Function1;

public final class MessengerIndexFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ChatMessenger$1.toText((Integer) obj);
    }
}
