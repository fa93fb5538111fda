package com.alrivik.feature.video.player.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The outline of the seek preview image of a {@link SeekPreviewHintView}: the view's bounds with
 * rounded corners of the given radius (px), so the image is clipped like the hint's background.
 */
final class BannerChangeListener extends ViewOutlineProvider {
    private final int radius;

    BannerChangeListener(SeekPreviewHintView hintView, int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
