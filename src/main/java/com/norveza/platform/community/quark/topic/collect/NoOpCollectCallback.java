package com.norveza.platform.community.quark.topic.collect;

import com.norveza.platform.community.quark.data.collect.CollectResult;

import app.function.k_2;

/**
 * Result callback that ignores the CollectResult and returns null.
 */
public final class NoOpCollectCallback implements k_2 {
    @Override
    public final Object invoke(Object obj) {
        CollectResult collectResult = (CollectResult) obj;
        return null;
    }
}
