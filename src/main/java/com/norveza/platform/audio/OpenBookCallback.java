/*
 * Receives the fetched book info and continues an open request that the controller started. It
 * keeps every argument of that request so the follow-up OpenBookTask, and any retry that task sets
 * up, can repeat the request unchanged. The task goes through DeferredRunner when fluency mode is
 * enabled and otherwise runs on the main thread.
 */
package com.norveza.platform.audio;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.DeferredRunner;

import app.audio.player.BookInfoListener;

class OpenBookCallback implements BookInfoListener {

    /**
     * This is the controller that owns the open request; OpenBookTask checks its destroyed flag
     * before touching the UI.
     */
    final AudioController2 presenter;
    final String bookId;
    final boolean autoPlay;
    final AudioPlayerOpenParams params;
    final String speakerName;
    final String tone;
    final String volume;

    OpenBookCallback(final AudioController2 presenter,
                     String bookId,
                     boolean autoPlay,
                     AudioPlayerOpenParams params,
                     String speakerName,
                     String tone,
                     String volume) {
        this.presenter = presenter;
        this.bookId = bookId;
        this.autoPlay = autoPlay;
        this.params = params;
        this.speakerName = speakerName;
        this.tone = tone;
        this.volume = volume;
    }

    @Override
    public void onBookInfoReady(final ReadBookInfo readBookInfo) {
        String tone = this.tone;
        String volume = this.volume;
        String bookId = this.bookId;
        boolean autoPlay = this.autoPlay;
        AudioPlayerOpenParams openParams = this.params;
        String speakerName = this.speakerName;

        OpenBookTask openBookTask = new OpenBookTask(this, readBookInfo, bookId, autoPlay, openParams, speakerName,
                tone, volume);
        if (DeferredRunner.isFluencyEnabled()) {
            DeferredRunner.post(openBookTask);
        } else {
            AudioUtils.runOnMainThread(openBookTask);
        }
    }
}
