package com.norveza.novel.platform.reader.presenter;

public final class BookRefreshTask implements Runnable {
    public final NovelReadPresenter.AnonymousClass1 callback;

    public BookRefreshTask(NovelReadPresenter.AnonymousClass1 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // readBookInfo is read from the presenter when the task runs, not when it is created.
        NovelReadPresenter.updateBookInfo(this.callback.presenter, this.callback.presenter.readBookInfo);
    }
}
