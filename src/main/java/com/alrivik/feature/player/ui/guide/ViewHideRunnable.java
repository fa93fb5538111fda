package com.alrivik.feature.player.ui.guide;

import android.view.View;

/**
 * Hides the held view. Run it on the UI thread, since it changes view state.
 */
public final class ViewHideRunnable implements Runnable {
    public final View view;

    public ViewHideRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        // Hide the view and restore its alpha so the next show starts fully opaque.
        view.setVisibility(View.GONE);
        view.setAlpha(1.0F);
    }
}
