/*
 * A Function2 that compares two MessageData2 values through
 * UnSupportMessageViewModel.isSameContent; arguments of any other type fail the cast.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import com.alrivik.chat_native.contentview.chatlist.MessageData2;

import app.function.Function2;

public final class UnSupportMessageComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return UnSupportMessageViewModel.isSameContent((MessageData2) obj, (MessageData2) obj2);
    }
}
