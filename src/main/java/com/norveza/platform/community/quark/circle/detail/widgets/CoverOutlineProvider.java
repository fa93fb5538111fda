package com.norveza.platform.community.quark.circle.detail.widgets;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * Clips the header's circle cover to 8dp round corners, the radius its loaded image is drawn with.
 */
class CoverOutlineProvider extends ViewOutlineProvider {
    final CircleDetailHeaderWidget headerWidget;

    CoverOutlineProvider(CircleDetailHeaderWidget headerWidget) {
        this.headerWidget = headerWidget;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                DensityUtils.dpToPx(headerWidget.getContext(), 8.0F));
    }
}
