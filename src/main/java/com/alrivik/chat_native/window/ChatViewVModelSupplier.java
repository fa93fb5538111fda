/*
 * Defers ChatViewVModel.create(), returning its result on every invoke call.
 */
package com.alrivik.chat_native.window;

import kotlin.jvm.functions.Function0;

public final class ChatViewVModelSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ChatViewVModel.create();
    }
}
