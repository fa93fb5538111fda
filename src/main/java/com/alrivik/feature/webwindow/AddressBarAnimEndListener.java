/*
 * When an animation ends, moves the layer's address bar state from 0 to 1 and then has
 * WebPageLayer react to the change; any other state is left as it is.
 */
package com.alrivik.feature.webwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 动画结束时，若地址栏状态仍为 0，则切换为 1 并通知 WebPageLayer
 */
class AddressBarAnimEndListener extends AnimatorListenerAdapter {

    final WebPageLayer layer;

    AddressBarAnimEndListener(WebPageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layer.getAddressBarState() == 0) {
            WebPageLayer.setAddressBarState(layer, 1);
            WebPageLayer.onAddressBarStateChanged(layer);
        }
    }
}
