/*
 * Opens the reader for the presenter's book, using the flags and extra info chosen by
 * ReaderRestoreCallback. Afterwards, if the current window is an AudioBookWindow, it posts a
 * ShowWindowRunnable 500 ms later to remove that window.
 */
package com.uc.application.novel.readerbusiness.audio;

import app.novel.shelf.ShelfReaderOpener;

import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

public final class OpenReaderRunnable implements Runnable {
    /**
     * Supplies the presenter whose novel id and book source id pick the book to open.
     */
    public final ReaderRestoreCallback owner;
    public final int sourceType;
    public final boolean autoPlay;
    public final JSONObject extras;

    public OpenReaderRunnable(ReaderRestoreCallback owner, int sourceType, boolean autoPlay, JSONObject extras) {
        this.owner = owner;
        this.sourceType = sourceType;
        this.autoPlay = autoPlay;
        this.extras = extras;
    }

    @Override
    public final void run() {
        ReaderRestoreCallback owner = this.owner;

        OpenReaderConfig.Builder builder = new OpenReaderConfig.Builder();
        // Tags the open with the source "fromTTS".
        builder.setFrom2("fromTTS");
        builder.setBookId2(AudioBookPresenter.getNovelId(owner.presenter));
        builder.setSourceBookId2(AudioBookPresenter.getBookSourceId(owner.presenter));
        builder.setType(this.sourceType);
        // ReaderRestoreCallback passes its needProgress value as this flag.
        builder.setAutoOpenCatalog(this.autoPlay);
        builder.setNativeWebDalmeRia(true);
        builder.setExtraInfo2(this.extras);
        ShelfReaderOpener opener = new ShelfReaderOpener();
        opener.openReader(new OpenReaderConfig(builder));

        // The current window is read after openReader returns, and its removal is delayed by 500
        // ms.
        final AbsWindow window = NovelDispatchManager.getInstance().getCurrentWindow();
        if (window instanceof AudioBookWindow) {
            ThreadManager.postDelayed(2, new ShowWindowRunnable(window), 500L);
        }


    }


}
