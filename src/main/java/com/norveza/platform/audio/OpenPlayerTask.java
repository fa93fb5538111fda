/*
 * Deferred open request that keeps the book, chapter, source, auto-play flag and open params it
 * was built with. When run, it asks the controller's speakerManager to fetch audio for that book
 * and chapter, passing an OpenBookCallback that carries the same values, so the fetch result can
 * finish opening the player with them.
 */
package com.norveza.platform.audio;

public final class OpenPlayerTask implements Runnable {

    public final AudioController2 presenter;
    public final String bookId;
    public final String chapterId;
    public final String chapterName;
    public final String source;
    public final boolean autoPlay;
    public final AudioPlayerOpenParams params;

    public OpenPlayerTask(AudioController2 presenter, String bookId, String chapterId, String chapterName, String source, boolean autoPlay, AudioPlayerOpenParams params) {
        this.presenter = presenter;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.source = source;
        this.autoPlay = autoPlay;
        this.params = params;
    }

    @Override
    public final void run() {
        AudioController2 audioController2 = this.presenter;
        this.presenter.speakerManager.fetchAudio(bookId, chapterId, chapterName, new OpenBookCallback(audioController2, source, autoPlay, params, bookId, chapterId, chapterName));
    }
}
