/*
 * Function1 adapter that casts its argument to MessageMultiLoad and returns
 * MessageMetaData.ofMultiLoad of it.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.function.Function1;

public final class MessageMetaMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return MessageMetaData.ofMultiLoad((MessageMultiLoad) obj);
    }
}
