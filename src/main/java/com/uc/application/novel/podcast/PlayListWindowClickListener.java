/*
 * Closes the detail window on any click by calling finishWindow(true); the clicked view itself is
 * not used.
 */
package com.uc.application.novel.podcast;

import android.view.View;

public final class PlayListWindowClickListener implements View.OnClickListener {

    public final PodCastPlayListDetailWindow window;

    public PlayListWindowClickListener(PodCastPlayListDetailWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        int flag = PodCastPlayListDetailWindow.ZERO;
        this.window.finishWindow(true);
    }
}
