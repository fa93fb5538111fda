/*
 * Seek-bar change listener tied to one AudioPlayerView, which is fixed in a final field at
 * construction.
 */
package com.norveza.platform.audio.view;

// 仅保存外部 AudioPlayerView 引用
class AudioSeekBarListener implements CommonSeekBar.BarChangeListener {

    final AudioPlayerView presenter;

    AudioSeekBarListener(AudioPlayerView presenter) {
        this.presenter = presenter;
    }
}
