/*
 * Animator listener that moves a scan line through a scan view, from fully above it to its bottom
 * edge, as the animated value goes from 0 to 1.
 */
package com.alrivik.feature.study.edit;

import android.animation.ValueAnimator;

public final class ScanAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CyleRioWebLoadingView$ScanView$1 scanView;

    public ScanAnimatorUpdateListener(CyleRioWebLoadingView$ScanView$1 scanView) {
        this.scanView = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CyleRioWebLoadingView$ScanView$1 $me = scanView;
        float scanProgress = (float) valueAnimator.getAnimatedValue();
        CyleRioWebLoadingView.ScanView view = $me.this$0;
        // Progress 0 gives minus the scan range, and progress 1 gives the measured height. For
        // example, range 100, height 400 and progress 0.5 give -100 + 0.5 × 500 = 150. The int
        // cast truncates toward zero.
        int translationY = (int) (-CyleRioWebLoadingView.ScanView.getScanRange(view)
                + scanProgress * (CyleRioWebLoadingView.ScanView.getScanRange(view) + view.getMeasuredHeight()));
        CyleRioWebLoadingView.ScanView.getScanLine(view).setTranslationY(translationY);
    }
}
