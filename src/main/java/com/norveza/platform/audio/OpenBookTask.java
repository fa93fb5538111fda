/*
 * Finishes opening a book once its info has arrived, and does nothing if the controller was
 * destroyed in the meantime. With book info present, it runs the support check, saves the book to
 * history on the audio thread, and refreshes the related-book button. Null info counts as a failed
 * fetch: the page view and loading indicator are hidden, and the network error view, if there is
 * one, gets a retry listener that repeats the open with the same arguments.
 */
package com.norveza.platform.audio;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.view.AudioNetworkErrorView;

import app.audio.player.AudioPlayerUi;

import tts.audio.AudioThreadHelper;

public final class OpenBookTask implements Runnable {
    public final OpenBookCallback callback;
    public final ReadBookInfo bookInfo;
    public final String bookId;
    public final boolean autoPlay;
    public final AudioPlayerOpenParams params;
    public final String speakerName;
    public final String tone;
    public final String volume;

    public OpenBookTask(OpenBookCallback callback, ReadBookInfo readBookInfo, String bookId, boolean autoPlay,
                 AudioPlayerOpenParams openParams, String speakerName, String tone, String volume) {
        this.callback = callback;
        this.bookInfo = readBookInfo;
        this.bookId = bookId;
        this.autoPlay = autoPlay;
        this.params = openParams;
        this.speakerName = speakerName;
        this.tone = tone;
        this.volume = volume;
    }

    @Override
    public final void run() {
        final OpenBookCallback callback = this.callback;
        final AudioController2 controller = callback.presenter;
        // A destroyed controller may have let go of its views, so a late result is dropped without
        // any UI change.
        if (!controller.destroyed) {
            final ReadBookInfo readBookInfo = this.bookInfo;
            final String bookId = this.bookId;
            final boolean autoPlay = this.autoPlay;
            final AudioPlayerOpenParams openParams = this.params;
            if (readBookInfo != null) {
                AudioController2.checkBookSupport(controller, readBookInfo, bookId, autoPlay);
                // The history save is handed to AudioThreadHelper, so checkBookSupport and the
                // button update do not wait for it.
                AudioThreadHelper.post(() -> {
                    AudioController2.saveHistoryBookInfo(controller, readBookInfo, openParams);
                });
                controller.updateRelateBookButton(readBookInfo);
                return;
            }
            AudioPlayerUi audioPlayerUi = controller.pageView;
            audioPlayerUi.hide();
            audioPlayerUi.hideLoading();
            AudioNetworkErrorView errorView = audioPlayerUi.getNerErrorView();
            if (errorView != null) {
                errorView.setRetryClickListener(new RetryOpenClickListener(callback, openParams, this.speakerName,
                        this.tone, this.volume, bookId, autoPlay));
            }
        }

    }

}
