/*
 * Binds a position to an AudioPlayerView, so that each countdown visibility change reaches the
 * static AudioPlayerView.updateCaptionLayout together with that position.
 */
package com.norveza.platform.audio.view;

import com.norveza.platform.audio.commercialize.view.AudioTimeCountDownView;

// 把倒计时状态变化连同位置转给 AudioPlayerView
public final class CountDownCallback implements AudioTimeCountDownView.OnVisibilityChangedListener {

    public final AudioPlayerView presenter;
    /**
     * Fixed at construction and passed unchanged on every callback, so each instance serves
     * exactly one position.
     */
    public final int position;

    public CountDownCallback(AudioPlayerView presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public final void onCountDownChanged(boolean visible) {
        AudioPlayerView.updateCaptionLayout(presenter, position, visible);
    }
}
