/*
 * Animator listener for a WebPageLayer: when an animation ends and the layer's address bar state
 * is 0, it sets the state to 1 and tells the layer of the change.
 */
package com.alrivik.feature.searchweb.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class LayerAnimationEndListener extends AnimatorListenerAdapter {
    final WebPageLayer layer;
    LayerAnimationEndListener(WebPageLayer self) {
        super();
        this.layer = self;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // Any other state is left alone, so repeated end callbacks change nothing after the first.
        if (layer.getAddressBarState() == 0) {
            layer.setAddressBarState(1);
            layer.onAddressBarStateChanged();
        }
    }
}
