/*
 * Adapts BiFunction2 to the static ImageCardSendChatMessageView$onBind$4.compareStates helper,
 * casting both arguments to MessageState. Any other type fails with ClassCastException.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import com.alrivik.chat_native.contentview.chatlist.MessageState;

import functional.BiFunction2;

public final class ImageCardBindFunction implements BiFunction2 {
    @Override // functional.BiFunction2
    public final Object invoke(Object obj, Object obj2) {
        return ImageCardSendChatMessageView$onBind$4.compareStates((MessageState) obj, (MessageState) obj2);
    }
}
