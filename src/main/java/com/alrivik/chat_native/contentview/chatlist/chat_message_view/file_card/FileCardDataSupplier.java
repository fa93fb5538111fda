/*
 * No-argument Kotlin function that calls FileCardSendChatMessageView.provideData on every
 * invocation and returns its result, holding no state.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card;

import kotlin.jvm.functions.Function0;

public final class FileCardDataSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return FileCardSendChatMessageView.provideData();
    }
}
