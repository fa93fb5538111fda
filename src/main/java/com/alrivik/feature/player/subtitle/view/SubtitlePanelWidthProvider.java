/*
 * Each invoke() returns dpToPx(375) minus dpToPx(131) as an Integer, converting each size
 * separately before subtracting.
 */
package com.alrivik.feature.player.subtitle.view;

import kotlin.jvm.functions.Function0;

import util.DimenUtil;

public final class SubtitlePanelWidthProvider implements Function0 {
    @Override
    public final Object invoke() {
        return Integer.valueOf(DimenUtil.dpToPx(375f) - DimenUtil.dpToPx(131f));
    }
}
