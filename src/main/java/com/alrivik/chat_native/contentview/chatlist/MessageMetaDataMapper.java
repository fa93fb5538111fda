package com.alrivik.chat_native.contentview.chatlist;

import functional.Callback2;

/**
 * Converts a MessageMultiLoad with multiLoadToText. Other argument types throw ClassCastException.
 */
public final class MessageMetaDataMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return MessageMetaData.multiLoadToText((MessageMultiLoad) obj);
    }
}
