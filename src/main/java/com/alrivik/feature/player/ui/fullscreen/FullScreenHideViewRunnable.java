package com.alrivik.feature.player.ui.fullscreen;

import android.widget.ImageView;

public final class FullScreenHideViewRunnable implements Runnable {

    public final ImageView view;

    public FullScreenHideViewRunnable(ImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // reads the manipulator's static field; the value is unused
        int unused = FullScreenManipulator.ZERO_VALUE;
        // 8 is View.GONE, so the image also stops taking layout space.
        view.setVisibility(8);
    }
}
