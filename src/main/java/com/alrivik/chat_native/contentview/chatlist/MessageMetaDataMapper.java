package com.alrivik.chat_native.contentview.chatlist;

import functional.Callback2;

/**
 * The transform of MessageMetaData.toString: one MessageMultiLoad to its text. Other argument types
 * throw ClassCastException.
 */
public final class MessageMetaDataMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return ((MessageMultiLoad) obj).toString();
    }
}
