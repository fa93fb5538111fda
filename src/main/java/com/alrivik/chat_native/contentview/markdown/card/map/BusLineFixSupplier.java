/*
 * Lazy initializer that evaluates MapFeatureSwitch.isBusLineFixEnabled and returns the boxed
 * Boolean.
 */
package com.alrivik.chat_native.contentview.markdown.card.map;

import kotlin.jvm.functions.Function0;

public final class BusLineFixSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return MapFeatureSwitch.isBusLineFixEnabled();
    }
}
