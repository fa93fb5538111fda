/*
 * Runnable that shows a drawable as the panel's thumbnail: it first resizes the thumb to the
 * drawable's intrinsic size, then sets the drawable on the thumb image view.
 */
package com.alrivik.feature.player.ui.layers;

import android.graphics.drawable.Drawable;

public final class VideoSetAnchorPanelThumbRunnable implements Runnable {
    public final VideoSetAnchorPanel panel;
    public final Drawable drawable;

    public VideoSetAnchorPanelThumbRunnable(VideoSetAnchorPanel panel, Drawable drawable) {
        this.panel = panel;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        Drawable drawable = this.drawable;
        // Intrinsic sizes are -1 for drawables with no natural size, such as a plain color, and
        // that -1 is passed to updateThumbSize unchanged.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        VideoSetAnchorPanel panel = this.panel;
        panel.updateThumbSize(intrinsicWidth, intrinsicHeight);
        panel.getThumbImage().setImageDrawable(drawable);
    }
}
