/*
 * Wraps an AudioPlayerView in a final field, so the reference is fixed at construction.
 */
package com.norveza.platform.audio.view;

// 仅保存外部 AudioPlayerView 引用
public final class AudioPresenterHolder {

    public final AudioPlayerView presenter;

    public AudioPresenterHolder(AudioPlayerView presenter) {
        this.presenter = presenter;
    }
}
