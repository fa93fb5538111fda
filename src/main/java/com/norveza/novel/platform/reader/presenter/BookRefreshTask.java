package com.norveza.novel.platform.reader.presenter;

public final class BookRefreshTask implements Runnable {
    public final NovelReadPresenter$1 callback;

    public BookRefreshTask(NovelReadPresenter$1 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // bookInfo is read from the presenter when the task runs, not when it is created.
        NovelReadPresenter.updateBookInfo(this.callback.presenter, this.callback.presenter.bookInfo);
    }
}
