package com.norveza.platform.audio.view;

// 仅保存外部 AudioPlayerControls 引用
class SeekProgressListener implements CommonSeekBar.StateListener {

    /**
     * The controls whose current-time label CommonSeekBar highlights while the bar is dragged.
     */
    final AudioPlayerControls host;

    SeekProgressListener(AudioPlayerControls host) {
        this.host = host;
    }
}
