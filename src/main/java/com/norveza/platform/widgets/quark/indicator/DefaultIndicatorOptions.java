package com.norveza.platform.widgets.quark.indicator;

import android.graphics.Color;

/**
 * Look of a ScrollingPagerIndicator: dot sizes (px at density 1, scaled by the view), spacing,
 * colours and how many dots show at once; further dots scroll in as the pages change.
 */
public class DefaultIndicatorOptions {
    public float dotSizeDp = 6f;
    public float selectedDotSizeDp = 6f;
    public float spacingDp = 6f;
    public int dotColor = Color.parseColor("#66FFFFFF");
    public int selectedDotColor = Color.WHITE;
    public int visibleDotCount = 5;
}
