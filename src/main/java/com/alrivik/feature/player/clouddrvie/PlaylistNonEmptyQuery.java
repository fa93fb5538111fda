/*
 * Stateless query: invoke returns true when the shared effect controller's active index is above
 * 0, so index 0 yields false.
 */
package com.alrivik.feature.player.clouddrvie;

import app.video.effect.VideoEffectController;

import kotlin.jvm.functions.Function0;

/**
 * 判断 {@link VideoEffectController} 当前的活跃索引是否大于 0。
 */
public final class PlaylistNonEmptyQuery implements Function0 {
    @Override
    public final Object invoke() {
        return VideoEffectController.getShared().getActiveIndex() > 0;
    }
}
