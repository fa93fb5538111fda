/*
 * Listens to a loading view's dismiss animation. When it ends,
 * OCRClickLoadingView.onDismissAnimationEnd runs for the view first, and only then does the
 * optional AnimationCallback see the end. Start events go straight to the callback. A null
 * callback is allowed and skipped.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import anim.AnimationCallback;

public class LoadingAnimatorListener extends AnimatorListenerAdapter {

    final AnimationCallback listener;
    final OCRClickLoadingView loadingView;

    LoadingAnimatorListener(OCRClickLoadingView loadingView, AnimationCallback listener) {
        this.loadingView = loadingView;
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs before the callback, so the view's own dismiss handling is finished by the time the
        // caller hears of the end.
        OCRClickLoadingView.onDismissAnimationEnd(loadingView);
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }
}
