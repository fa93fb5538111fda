/*
 * Drives each frame of a banner animation: on every update it passes the animator, together with
 * fixed start and end values for alpha, scale and translation, to
 * LottieBannerView.updateAnimatedValues. All values are captured at construction, so one listener
 * always animates between the same endpoints, and the request id travels with every frame.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.animation.ValueAnimator;

public final class LottieBannerAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieBannerView bannerView;
    /**
     * Identifies the request that created this listener and is passed on unchanged with each
     * frame.
     */
    public final long requestId;
    public final float startAlpha;
    public final float endAlpha;
    public final float startScale;
    public final float endScale;
    public final float startTranslation;
    public final float endTranslation;

    public LottieBannerAnimationUpdateListener(LottieBannerView bannerView, long requestId, float startAlpha, float endAlpha,
                                               float startScale, float endScale, float startTranslation, float endTranslation) {
        this.bannerView = bannerView;
        this.requestId = requestId;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startScale = startScale;
        this.endScale = endScale;
        this.startTranslation = startTranslation;
        this.endTranslation = endTranslation;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LottieBannerView.updateAnimatedValues(this.bannerView, this.requestId, this.startAlpha, this.endAlpha, this.startScale, this.endScale, this.startTranslation, this.endTranslation, valueAnimator);
    }
}
