/*
 * Delivers a failed load as a Runnable: run calls onLoaded with false, plus the stored chapter
 * list, paragraph list and book id.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import java.util.List;

import tts.DataLoadCallback;

public final class AudioBookResultNotifyFalse implements Runnable {
    public final DataLoadCallback callback;
    public final List chapterList;
    public final List paragraphList;
    public final String bookId;

    public AudioBookResultNotifyFalse(DataLoadCallback dataLoadCallback, List list, List list2, String str) {
        this.callback = dataLoadCallback;
        this.chapterList = list;
        this.paragraphList = list2;
        this.bookId = str;
    }

    @Override
    public final void run() {
        // The lists go through as the same references given to the constructor, with no copy.
        callback.onLoaded(false, chapterList, paragraphList, bookId);
    }
}
