/*
 * Retries a failed book open when the error view's retry button is tapped. It dismisses the
 * controller's page view, then calls AudioController2.startOpenTask again with the speaker, tone,
 * volume, book id and autoPlay value kept from the failed attempt. It passes true for the flag
 * just before autoPlay.
 */
package com.norveza.platform.audio;

import android.view.View;

public final class RetryOpenClickListener implements View.OnClickListener {
    public final OpenBookCallback callback;
    public final AudioPlayerOpenParams params;
    public final String speakerName;
    public final String tone;
    public final String volume;
    public final String bookId;
    public final boolean autoPlay;

    public RetryOpenClickListener(OpenBookCallback callback, AudioPlayerOpenParams audioPlayerOpenParams,
                           String speakerName, String tone, String volume, String bookId, boolean autoPlay) {
        this.callback = callback;
        this.params = audioPlayerOpenParams;
        this.speakerName = speakerName;
        this.tone = tone;
        this.volume = volume;
        this.bookId = bookId;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void onClick(View view) {
        final OpenBookCallback callback = this.callback;
        final AudioController2 controller = callback.presenter;
        // The failed page is dismissed before the new open attempt begins.
        controller.pageView.dismiss();
        AudioController2.startOpenTask(controller, this.params, this.speakerName, this.tone, this.volume, this.bookId,
                true, this.autoPlay);
    }

}
