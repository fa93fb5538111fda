/*
 * Packs one download-progress update into a Runnable for posting; run hands the audio id and
 * progress to onResult with the last flag false, and skips a null listener.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import com.norveza.platform.audio.view.AudioPlayerView;

public final class AudioBookProgressNotifier implements Runnable {
    public final AudioPlayerView.DownloadListener2 callback;
    public final String audioId;
    /**
     * Stored as given; no range check is made here.
     */
    public final int progress;

    public AudioBookProgressNotifier(AudioPlayerView.DownloadListener2 downloadListener2, String str, int i) {
        this.callback = downloadListener2;
        this.audioId = str;
        this.progress = i;
    }

    @Override
    public final void run() {
        AudioPlayerView.DownloadListener2 downloadListener2 = this.callback;
        if (downloadListener2 != null) {
            downloadListener2.onResult(this.audioId, this.progress, false);
        }
    }
}
