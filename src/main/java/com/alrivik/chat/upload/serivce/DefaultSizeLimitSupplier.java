/*
 * Lazily supplies ChatFileUploader.defaultSizeLimit() as a Kotlin Function0, returning it as
 * Object.
 */
package com.alrivik.chat.upload.serivce;

import kotlin.jvm.functions.Function0;

public final class DefaultSizeLimitSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return ChatFileUploader.defaultSizeLimit();
    }
}
