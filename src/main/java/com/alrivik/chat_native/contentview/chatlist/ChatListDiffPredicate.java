/*
 * Function2 adapter that casts both arguments to ChatQAContainerViewModel and returns
 * ChatListAdapterController.areItemsTheSame for the pair.
 */
package com.alrivik.chat_native.contentview.chatlist;

import app.function.Function2;

public final class ChatListDiffPredicate implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ChatListAdapterController.areItemsTheSame((ChatQAContainerViewModel) obj, (ChatQAContainerViewModel) obj2);
    }
}
