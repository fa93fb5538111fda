/*
 * Applies a stored left and right progress to a SetAnchorSeekBar on the first pre-draw pass. By
 * then the layout is done and the views have their sizes.
 */
package com.alrivik.feature.player.ui.view;

import android.view.ViewTreeObserver;

public final class SetAnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SetAnchorSeekBar seekBar;
    final int progressLeft;
    final int progressRight;

    SetAnchorPreDrawListener(SetAnchorSeekBar seekBar, int paramFirst, int paramSecond) {
        this.seekBar = seekBar;
        this.progressLeft = paramFirst;
        this.progressRight = paramSecond;
    }

    @Override
    public boolean onPreDraw() {
        // Removal comes before syncing, so when the listener is registered on this observer the
        // sync runs only once.
        this.seekBar.getSeekbarLeft().getViewTreeObserver().removeOnPreDrawListener(this);
        this.seekBar.syncProgress(this.progressLeft, this.progressRight);
        // Returning true lets the current frame draw.
        return true;
    }
}
