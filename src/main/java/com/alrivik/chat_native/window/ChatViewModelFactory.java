/*
 * Supplier that returns ChatViewVModel.createStatsHelper()'s result on each invoke.
 */
package com.alrivik.chat_native.window;

import kotlin.jvm.functions.Function0;

public final class ChatViewModelFactory implements Function0 {
    @Override
    public final Object invoke() {
        return ChatViewVModel.createStatsHelper();
    }
}
