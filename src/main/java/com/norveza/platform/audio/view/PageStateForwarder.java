/*
 * Forwards caption page changes to the AudioPlayerView it holds, turning the first-page flag into
 * audio layout visibility.
 */
package com.norveza.platform.audio.view;

import com.norveza.platform.audio.view.caption.AudioCaptionInfoView;

// 字幕页状态变化时切换 AudioPlayerView 的布局显示
public final class PageStateForwarder implements AudioCaptionInfoView.IPageStateListener {

    public final AudioPlayerView presenter;

    public PageStateForwarder(AudioPlayerView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void change(boolean isFirstPage) {
        // The flag is inverted: the audio layout is hidden on the first caption page and shown on
        // every other page.
        presenter.setAudioLayoutVisible(!isFirstPage);
    }
}
