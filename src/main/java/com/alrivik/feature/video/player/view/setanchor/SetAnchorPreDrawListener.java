/*
 * One-shot pre-draw callback. On the next pre-draw pass it unregisters itself from the observer of
 * getSeekbarLeft(), so it must be registered there, and hands the stored position and width to
 * updateAnchor.
 */
package com.alrivik.feature.video.player.view.setanchor;

import android.view.ViewTreeObserver;

public final class SetAnchorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final int position;
    final int width;
    final SetAnchorSeekBar seekBar;

    SetAnchorPreDrawListener(SetAnchorSeekBar seekBar, int position, int width) {
        this.seekBar = seekBar;
        this.position = position;
        this.width = width;
    }

    @Override
    public boolean onPreDraw() {
        seekBar.getSeekbarLeft().getViewTreeObserver().removeOnPreDrawListener(this);
        seekBar.updateAnchor(position, width);
        return true;
    }
}
