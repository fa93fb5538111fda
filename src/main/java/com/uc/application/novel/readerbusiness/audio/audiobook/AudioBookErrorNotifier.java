/*
 * Holds a download-error report as a Runnable so it can be handed to another thread; run passes
 * the stored audio id to the listener's onError and does nothing when the listener is null.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import com.norveza.platform.audio.view.AudioPlayerView;

public final class AudioBookErrorNotifier implements Runnable {
    public final AudioPlayerView.DownloadListener2 callback;
    public final String audioId;

    public AudioBookErrorNotifier(AudioPlayerView.DownloadListener2 downloadListener2, String str) {
        this.callback = downloadListener2;
        this.audioId = str;
    }

    @Override
    public final void run() {
        AudioPlayerView.DownloadListener2 downloadListener2 = this.callback;
        if (downloadListener2 != null) {
            downloadListener2.onError(this.audioId);
        }
    }
}
