/*
 * Passes each update of a ValueAnimator to WebPageLayer.applyAnimatedValue; the animated value
 * must be an Integer, since the int cast throws otherwise.
 */
package com.alrivik.feature.webwindow;

import android.animation.ValueAnimator;

/**
 * 将动画的当前值交给 WebPageLayer
 */
class LayerAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final WebPageLayer layer;

    LayerAnimUpdateListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int n = (int) valueAnimator.getAnimatedValue();
        WebPageLayer.applyAnimatedValue(layer, n);
    }
}
