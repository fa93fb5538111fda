/*
 * A no-argument Kotlin function whose every call returns
 * LongPressLinkMovementMethod.getInstance().
 */
package com.alrivik.chat_native.contentview.markdown;

import kotlin.jvm.functions.Function0;

public final class CardBlockFactoryFunction implements Function0 {
    @Override
    public final Object invoke() {
        return LongPressLinkMovementMethod.getInstance();
    }
}
