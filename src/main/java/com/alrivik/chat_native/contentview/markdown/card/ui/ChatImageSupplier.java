/*
 * Lazy initializer that returns the result of ChatImageConfig.readConfig when invoked.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import kotlin.jvm.functions.Function0;

public final class ChatImageSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ChatImageConfig.readConfig();
    }
}
