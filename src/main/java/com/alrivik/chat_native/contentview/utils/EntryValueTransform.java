/*
 * Kotlin Function1 that casts its argument to Map.Entry and returns ImageUrlHelper.transformEntry
 * of it; any other argument throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.utils;

import java.util.Map;

public final class EntryValueTransform implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ImageUrlHelper.transformEntry((Map.Entry) obj);
    }
}
