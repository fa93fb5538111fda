/*
 * Click listener that ignores the clicked view and calls hideCurrent(false) on the toast view it
 * was built with.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import android.view.View;

public final class HideToastClickListener implements View.OnClickListener {
    public final PlayerBottomLeftToastElementView toastView;

    public HideToastClickListener(
            PlayerBottomLeftToastElementView playerBottomLeftToastElementView
    ) {
        this.toastView = playerBottomLeftToastElementView;
    }

    @Override
    public final void onClick(View view) {
        toastView.hideCurrent(false);
    }
}
