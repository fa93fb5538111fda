/*
 * Supplies, as a no-argument function, the result of FileCardSendChatMessageView.provideValue,
 * fetched again on every invoke call.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import kotlin.jvm.functions.Function0;

public final class FileCardSendValueFunction implements Function0 {

    @Override
    public final Object invoke() {
        return FileCardSendChatMessageView.provideValue();
    }

    public FileCardSendValueFunction() {}
}
