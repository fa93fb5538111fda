package com.alrivik.feature.searchweb.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the address bar's expand animation of a web page layer: the bar is back at full height, so
 * the content is placed below the full bar again (web view state 1) and laid out anew.
 */
class ConflictSelectListener extends AnimatorListenerAdapter {
    private final WebPageLayer layer;

    ConflictSelectListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        WebPageLayer.applyWebViewState(layer, 1);
        WebPageLayer.remeasureAndRelayout(layer);
    }
}
