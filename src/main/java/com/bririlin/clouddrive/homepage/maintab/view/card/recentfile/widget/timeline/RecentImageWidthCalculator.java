package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline;

import com.alrivik.ui.resource.ResourceUtil;

import kotlin.jvm.functions.Function0;

import dimen.DimenUtil;

/**
 * Supplies the pixel width of one cell in the recent-images row.
 */
public final class RecentImageWidthCalculator implements Function0 {
    @Override
    public final Object invoke() {
        // For example, on a 1080 px screen at density 3, 62 dp is 186 px, so the width is (1080 -
        // 186) / 4 = 223, truncated from 223.5.
        int screenWidth = DimenUtil.getScreenWidth();
        int resourceState = ResourceUtil.sResourceState;
        // Four image cells share the width left after the fixed side spacing.
        return Integer.valueOf((screenWidth - DimenUtil.dpToPx(62)) / 4);
    }
}
