/*
 * Adapts BiFunction2 to the static RequestTextMessageView$onBind$3.compareStates helper, casting
 * both arguments to MessageState. Any other type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

import functional.BiFunction2;

public final class RequestTextBindFunction implements BiFunction2 {
    @Override // functional.BiFunction2
    public final Object invoke(Object obj, Object obj2) {
        return RequestTextMessageView$onBind$3.compareStates((MessageState) obj, (MessageState) obj2);
    }
}
