/*
 * Animator update listener that positions a ScanView's scan line from the animated fraction.
 */
package com.alrivik.feature.study.edit;

import android.animation.ValueAnimator;

public final class ScanViewAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final CyleRioAILoadingView.ScanView scanView;

    public ScanViewAnimListener(CyleRioAILoadingView.ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // With line height h, view height H and value v, the result is -h + v*(h+H). For h=20,
        // H=400 and v=0.5 that gives -20 + 0.5*420 = 190. The int cast truncates toward zero.
        float floatValue = (Float) animator.getAnimatedValue();
        CyleRioAILoadingView.ScanView view = this.scanView;
        // Moves the scan line from above the top edge down across the whole view height
        int translationY = (int) (-CyleRioAILoadingView.ScanView.getScanLineHeight(view)
                + floatValue * (CyleRioAILoadingView.ScanView.getScanLineHeight(view) + view.getMeasuredHeight()));
        CyleRioAILoadingView.ScanView.getScanLine(view).setTranslationY(translationY);
    }
}
