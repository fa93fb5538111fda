/*
 * Drives a banner transition frame by frame. On every update, the values captured at construction
 * are passed with the running animator to LottieBannerView.applyTransitionFrame. All fields are
 * final, so one instance serves only one fixed set of endpoints, and new endpoints need a new
 * listener.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.animation.ValueAnimator;

public final class BannerAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LottieBannerView bannerView;
    public final float startWidth;
    public final int startTint;
    public final float startHeight;
    public final int endTint;
    public final float startRadius;
    public final float endRadius;
    public final float startAlpha;
    public final float endAlpha;
    public final float startScaleX;
    public final float startScaleY;
    public final float endScaleX;
    public final float endScaleY;
    public final float endOffset;

    /**
     * Arguments reach applyTransitionFrame in the order they are given here. Swapping two of the
     * same type, such as startScaleX and endScaleX, still compiles but changes the transition. The
     * eighth float parameter is not stored.
     */
    public BannerAnimatorUpdateListener(LottieBannerView bannerView, float startWidth, int startTint,
                                        float startHeight, int endTint, float startRadius, float endRadius,
                                        float ignored, float startAlpha, float endAlpha, float startScaleX,
                                        float startScaleY, float endScaleX, float endScaleY, float endOffset) {
        this.bannerView = bannerView;
        this.startWidth = startWidth;
        this.startTint = startTint;
        this.startHeight = startHeight;
        this.endTint = endTint;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        this.endOffset = endOffset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // This value goes into applyTransitionFrame's slot between endRadius and startAlpha, and
        // it is 0 on every frame.
        float anchor = 0.0f;
        LottieBannerView.applyTransitionFrame(this.bannerView, this.startWidth, this.startTint,
                this.startHeight, this.endTint, this.startRadius, this.endRadius, anchor,
                this.startAlpha, this.endAlpha, this.startScaleX, this.startScaleY,
                this.endScaleX, this.endScaleY, this.endOffset, animation);
    }
}
