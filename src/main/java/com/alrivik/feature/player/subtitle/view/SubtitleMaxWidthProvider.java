/*
 * Returns a width in pixels: 375 dp and 131 dp are each converted, then subtracted.
 */
package com.alrivik.feature.player.subtitle.view;

import util.DimenUtils;

import kotlin.jvm.functions.Function0;

public final class SubtitleMaxWidthProvider implements Function0<Integer> {
    @Override
    public final Integer invoke() {
        return DimenUtils.dpToPx(375) - DimenUtils.dpToPx(131);
    }
}
