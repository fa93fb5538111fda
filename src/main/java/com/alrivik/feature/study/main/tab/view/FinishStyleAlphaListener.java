/*
 * Animator update listener that reaches the FinishStyleThumbnailView through the shared thumbnail
 * state and, on every frame, drives the alpha of its finish and normal views in opposite
 * directions.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.ValueAnimator;
import android.view.View;

public final class FinishStyleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplitMenuThumbnailView.ThumbnailState state;

    public FinishStyleAlphaListener(SplitMenuThumbnailView.ThumbnailState thumbnailState) {
        this.state = thumbnailState;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast is unchecked, so the animator must produce Float values; an animated value of
        // 0.3 gives the finish view alpha 0.3 and the normal view 0.7.
        float alpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        FinishStyleThumbnailView view = this.state.this$0;
        // Cross-fade between the two thumbnail views, keeping the same rotation
        view.mFinishView.setAlpha(alpha);
        View normalView = view.mNormalView;
        normalView.setAlpha(1.0F - alpha);
        view.mFinishView.setRotation(normalView.getRotation());
    }
}
