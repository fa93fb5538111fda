package com.uc.application.novel.readerbusiness.audio.audiobook;

import com.norveza.platform.audio.view.u_2;

/**
 * Marks the download done by sending progress 100 with the last argument true. A null callback
 * makes run do nothing.
 */
public final class AudioBookSuccessNotifier implements Runnable {
    public final u_2.d_2 callback;
    public final String audioId;

    public AudioBookSuccessNotifier(u_2.d_2 downloadListener2, String str) {
        this.callback = downloadListener2;
        this.audioId = str;
    }

    @Override
    public final void run() {
        u_2.d_2 downloadListener2 = this.callback;
        if (downloadListener2 != null) {
            downloadListener2.a(this.audioId, 100, true);
        }
    }
}
