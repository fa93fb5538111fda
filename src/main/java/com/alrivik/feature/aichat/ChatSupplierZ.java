/*
 * Function0 that returns AiChatModuleProvider.getDownloadCallback() anew on each invocation.
 */
package com.alrivik.feature.aichat;

import kotlin.jvm.functions.Function0;

public final class ChatSupplierZ implements Function0 {
    @Override
    public final Object invoke() {
        return AiChatModuleProvider.getDownloadCallback();
    }
}
