/*
 * Reports a finished download as a Runnable: run calls onResult with the audio id, progress fixed
 * at 100 and the last flag true, and skips a null listener.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import com.norveza.platform.audio.view.AudioPlayerView;

public final class AudioBookSuccessNotifier implements Runnable {
    public final AudioPlayerView.DownloadListener2 callback;
    public final String audioId;

    public AudioBookSuccessNotifier(AudioPlayerView.DownloadListener2 downloadListener2, String str) {
        this.callback = downloadListener2;
        this.audioId = str;
    }

    @Override
    public final void run() {
        AudioPlayerView.DownloadListener2 downloadListener2 = this.callback;
        if (downloadListener2 != null) {
            downloadListener2.onResult(this.audioId, 100, true);
        }
    }
}
