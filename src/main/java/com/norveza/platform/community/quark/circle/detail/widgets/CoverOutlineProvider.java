package com.norveza.platform.community.quark.circle.detail.widgets;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * Clips a circle cover to 8dp round corners, the radius the header loads its image with (also
 * used for the cover in the topic page's linked-circle row).
 */
public class CoverOutlineProvider extends ViewOutlineProvider {
    final View headerWidget;

    public CoverOutlineProvider(View headerWidget) {
        this.headerWidget = headerWidget;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                DensityUtils.dpToPx(headerWidget.getContext(), 8.0F));
    }
}
