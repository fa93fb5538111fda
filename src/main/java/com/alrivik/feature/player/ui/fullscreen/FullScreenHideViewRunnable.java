package com.alrivik.feature.player.ui.fullscreen;

import android.view.View;
import android.widget.ImageView;

public final class FullScreenHideViewRunnable implements Runnable {

    public final ImageView view;

    public FullScreenHideViewRunnable(ImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // GONE, so the image also stops taking layout space.
        view.setVisibility(View.GONE);
    }
}
