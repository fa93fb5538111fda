/*
 * Hides the stored toast view's current item with hideCurrent(false) on any click, without reading
 * the view that was clicked.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import android.view.View;

public final class HideToastClickListenerC implements View.OnClickListener {
    public final PlayerBottomLeftToastElementView toastView;

    public HideToastClickListenerC(
            PlayerBottomLeftToastElementView playerBottomLeftToastElementView
    ) {
        this.toastView = playerBottomLeftToastElementView;
    }

    @Override
    public final void onClick(View view) {
        toastView.hideCurrent(false);
    }
}
