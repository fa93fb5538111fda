/*
 * Function0 returning a new, empty LinkedHashMap per call; the map keeps its keys in insertion
 * order.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class LinkedMapFactory implements Function0 {
    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new LinkedHashMap();
    }
}
