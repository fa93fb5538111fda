/*
 * Passed with each collect request from the click listener; it casts its argument to CollectResult
 * and always returns null.
 */
package com.norveza.platform.community.quark.topic.collect;

import com.norveza.platform.community.quark.data.collect.CollectResult;

import kotlin.jvm.functions.Function1;

public final class NoOpCollectCallback implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        CollectResult collectResult = (CollectResult) obj;
        return null;
    }
}
