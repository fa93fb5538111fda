/*
 * Function0 that returns a new empty LinkedHashMap on every invoke, giving callers a map that
 * keeps insertion order.
 */
package com.alrivik.feature.player.ui.layers;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedHashMapFactory implements Function0 {
    public LinkedHashMapFactory() {
    }

    @Override
    public final Object invoke() {
        return new LinkedHashMap<>();
    }
}
