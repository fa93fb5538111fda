/*
 * Adapts the static isSameState check of CommandTextMessageView$onBind$2 to the two-argument
 * Function2 interface, casting both arguments to MessageState before comparing them.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

import app.function.Function2;

public final class CommandTextMessageOnBindFunction implements Function2 {

    @Override
    public final Object invoke(Object oldState, Object newState) {
        return CommandTextMessageView$onBind$2.isSameState((MessageState) oldState,
            (MessageState) newState);
    }

    public CommandTextMessageOnBindFunction() {}
}
