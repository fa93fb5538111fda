/*
 * Shows the container's highlight when an animation starts and tries to dismiss it when the
 * animation ends or is cancelled.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class HighLightAnimatorListener extends AnimatorListenerAdapter {

    final PaperImageRegionDecoderContainer container;

    HighLightAnimatorListener(PaperImageRegionDecoderContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        PaperImageRegionDecoderContainer.showHighLightAnimation(container);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PaperImageRegionDecoderContainer.tryDismissHighLight(container);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel is handled like end, so a cancelled animation does not leave the highlight on
        // screen.
        PaperImageRegionDecoderContainer.tryDismissHighLight(container);
    }
}
