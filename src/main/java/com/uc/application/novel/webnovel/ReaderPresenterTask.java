/*
 * A Runnable that, when run, asks the reader's char mapper to show its traditional/simplified tip
 * for the given presenter and source string. WebNovelManager posts it for chapters that have an
 * author-say URL.
 */
package com.uc.application.novel.webnovel;

import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import reader.business.ReaderBusinessController;

public final class ReaderPresenterTask implements Runnable {
    public final ReaderBusinessController readerApp;
    public final NovelReadPresenter presenter;
    public final String source;

    public ReaderPresenterTask(ReaderBusinessController readerApp, NovelReadPresenter presenter, String source) {
        this.readerApp = readerApp;
        this.presenter = presenter;
        this.source = source;
    }

    @Override
    public final void run() {
        readerApp.getReader().getPresenter().getCharMapper().showTraditionalSimplifiedTip(presenter, source);
    }
}
