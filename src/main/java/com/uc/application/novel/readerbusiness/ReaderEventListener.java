/*
 * Adapts reader view events to the business window: of all the ReaderViewListener callbacks, only
 * a book info update is acted on, and every other callback has an empty body. On that update the
 * window is handed to DalmeRiaBusinessWindow.handleBookInfoUpdated, and the ReadBookInfo argument
 * is not passed along.
 */
package com.uc.application.novel.readerbusiness;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

import app.reader2.ReaderViewListener;
import jx.ReadListener;

class ReaderEventListener implements ReaderViewListener {
    /**
     * Window whose static handler receives book info updates; it is set once in the constructor
     * and never replaced.
     */
    final DalmeRiaBusinessWindow window;

    ReaderEventListener(DalmeRiaBusinessWindow dalmeRiaBusinessWindow) {
        this.window = dalmeRiaBusinessWindow;
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public void onPageDrawn(ReadPageInfo readPageInfo) {
    }

    @Override
    public void onPageLoaded(ReadPageInfo readPageInfo) {
    }

    @Override
    public void onProgressChanged(ChapterInfo chapterInfo) {
    }

    @Override
    public void onChapterChanged(String chapterId) {
    }

    @Override
    public void onBookChanged(ReadBookInfo readBookInfo) {
    }

    @Override
    public void onChapterLoaded(ReadBookInfo readBookInfo, String chapterId) {
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
    }

    @Override
    public void onState(ReadListener readListener) {
    }

    @Override
    public void onBookInfoUpdated(ReadBookInfo readBookInfo) {
        // Only the window goes to the handler, so the updated ReadBookInfo reaches it only if the
        // window can obtain it some other way.
        DalmeRiaBusinessWindow.handleBookInfoUpdated(this.window);
    }

    @Override
    public void onReaderReady() {
    }

    @Override
    public void onContentRefreshed() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onNightModeChanged(boolean nightMode) {
    }

    @Override
    public int priority() {
        // Fixed priority of 0; how listener priorities are ordered is up to whoever dispatches
        // these events.
        return 0;
    }
}
