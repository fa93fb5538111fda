/*
 * Function2 adapter that casts both arguments to ChatQAContainerViewModel and returns
 * ChatListAdapterController.areContentsTheSame for the pair.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.function.Function2;

public final class ChatListChangeComparator implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatListAdapterController.areContentsTheSame((ChatQAContainerViewModel) obj, (ChatQAContainerViewModel) obj2);
    }
}
