package com.bravadex.android.templates.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * Clips a template's background image to the card's rounded corners (8dp, as the card's own
 * background draws them), so the picture does not poke out of the card.
 */
final class BgOutlineProvider extends ViewOutlineProvider {

    private final BaseTemplateView<?> templateView;

    BgOutlineProvider(BaseTemplateView<?> templateView) {
        this.templateView = templateView;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = DensityUtils.dip2px(templateView.getContext(), 8f);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
