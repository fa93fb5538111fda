/*
 * Adapts a two-argument function to a key check: both arguments are cast to MessageState and
 * passed to QuarkCustomBlockHandler$3.isSameKey.
 */
package com.alrivik.chat_native.contentview.markdown;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

import functions.BinaryFunction;

public final class ChatItemPairComparator implements BinaryFunction {
    @Override
    public final Object invoke(Object top, Object bottom) {
        return QuarkCustomBlockHandler$3.isSameKey((MessageState) top, (MessageState) bottom);
    }
}
