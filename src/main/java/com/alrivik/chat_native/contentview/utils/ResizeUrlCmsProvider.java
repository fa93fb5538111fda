/*
 * Kotlin Function0 that returns the current result of ResizeUrlCmsModel.isThumbUrlEnabled() on
 * each invoke, so the value is never cached here.
 */
package com.alrivik.chat_native.contentview.utils;

import kotlin.jvm.functions.Function0;

public final class ResizeUrlCmsProvider implements Function0<Boolean> {
    @Override // kotlin.jvm.functions.Function0
    public final Boolean invoke() {
        return ResizeUrlCmsModel.isThumbUrlEnabled();
    }
}
