/*
 * Adapts ChatListAdapterController.compare to BiFunction2 for two ChatQAContainerViewModel
 * arguments. It returns the result as an Object, and other argument types throw
 * ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist;

import functional.BiFunction2;

public final class ChatListAdapterComparator implements BiFunction2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatListAdapterController.compare((ChatQAContainerViewModel) obj, (ChatQAContainerViewModel) obj2);
    }
}
