/*
 * Function0 that returns a fresh, empty VideoAnchorData on every invoke call, so callers never
 * share one instance.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.setanchor.VideoAnchorData;

import kotlin.jvm.functions.Function0;

public final class AnchorDataFactory implements Function0 {
    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new VideoAnchorData();
    }
}
