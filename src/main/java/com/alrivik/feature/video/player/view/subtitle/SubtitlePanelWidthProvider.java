/*
 * Returns the screen width minus 330 dp converted to pixels, boxed as an Integer, with no
 * clamping, so a screen narrower than 330 dp gives a negative value.
 */
package com.alrivik.feature.video.player.view.subtitle;

import dimen.DimenUtils;
import uiutil.ResourceIds;

import kotlin.jvm.functions.Function0;

public final class SubtitlePanelWidthProvider implements Function0 {
    public final Object invoke() {
        int screenWidth = ResourceIds.getScreenWidth();
        int maxWidth = screenWidth - DimenUtils.dpToPx((float)330);
        return maxWidth;
    }
}
