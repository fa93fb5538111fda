/*
 * Kotlin Function0 whose invoke returns ChatFileUtil.getSupportedFileTypes(), putting the lookup
 * off until it is called.
 */
package com.alrivik.chat_native.contentview.utils;

import kotlin.jvm.functions.Function0;

public final class DefaultBProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ChatFileUtil.getSupportedFileTypes();
    }
}
