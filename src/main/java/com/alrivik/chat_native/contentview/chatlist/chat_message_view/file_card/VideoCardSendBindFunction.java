/*
 * Adapts the static isSameState check of VideoCardSendChatMessageView$onBind$4 to the two-argument
 * Function2 interface, casting both arguments to MessageState before comparing them.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

import app.function.Function2;

public final class VideoCardSendBindFunction implements Function2 {

    @Override
    public final Object invoke(Object oldState, Object newState) {
        return VideoCardSendChatMessageView$onBind$4.isSameState((MessageState) oldState,
            (MessageState) newState);
    }

    public VideoCardSendBindFunction() {}
}
