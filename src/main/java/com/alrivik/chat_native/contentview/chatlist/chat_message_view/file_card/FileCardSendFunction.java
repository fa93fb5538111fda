/*
 * Supplies, as a no-argument function, whatever FileCardSendChatMessageView.provideDefault returns
 * each time it is invoked.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import kotlin.jvm.functions.Function0;

public final class FileCardSendFunction implements Function0 {

    @Override
    public final Object invoke() {
        return FileCardSendChatMessageView.provideDefault();
    }

    public FileCardSendFunction() {}
}
