/*
 * A no-argument Kotlin function whose every call returns
 * MDTabContainerCardHolder.createTagRegex().
 */
package com.alrivik.chat_native.contentview.markdown.card;

import kotlin.jvm.functions.Function0;

public final class MDTabContainerFactoryFunction implements Function0 {
    @Override
    public final Object invoke() {
        return MDTabContainerCardHolder.createTagRegex();
    }
}
