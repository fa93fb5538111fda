/*
 * Wraps ChatListAdapterController.compareReverse as a BiFunction2 over two
 * ChatQAContainerViewModel values. It returns the result as an Object, and mismatched argument
 * types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist;

import functional.BiFunction2;

public final class ChatListAdapterReverseComparator implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatListAdapterController.compareReverse((ChatQAContainerViewModel) obj, (ChatQAContainerViewModel) obj2);
    }
}
