/*
 * A no-argument Kotlin function whose every call returns
 * ShoppingSkuRecommendCard.getSkuTagRegex().
 */
package com.alrivik.chat_native.contentview.markdown.card;

import kotlin.jvm.functions.Function0;

public final class CardFactoryFunction implements Function0 {
    @Override
    public final Object invoke() {
        return ShoppingSkuRecommendCard.getSkuTagRegex();
    }
}
