/*
 * Relays the outcome of a type 5 chapter load started by ChapterLoadTask: a resolved book id goes
 * to the presenter through notifyPresenter, and the loaded chapter info is posted through
 * TrackerService inside an ErrorNotifier wrapping the task's callback.
 */
package com.norveza.novel.platform.reader.progress;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import reader.notify.ErrorNotifier;

import app.service.api.TrackerService;

import locator.ServiceLocator;

class ChapterLoadCallback implements BookChapterFacade.ChapterCallback {
    /**
     * The task whose listener, book, chapter and callback this reply belongs to.
     */
    final ChapterLoadTask loader;

    ChapterLoadCallback(ChapterLoadTask chapterLoadTask) {
        this.loader = chapterLoadTask;
    }

    @Override
    public void onBookIdResolved(ReadBookInfo readBook, String resolvedBookId) {
        NovelReadDataListenerImpl.notifyPresenter(loader.outer, readBook, resolvedBookId);
    }

    @Override
    public void onChapterLoaded(AuthorChapterInfo info) {
        loader.bookInfo.getBookId();
        loader.chapter.getCid();
        TextUtils.isEmpty(info.getAuthorSayUrl());

        ServiceLocator.get(TrackerService.class).post(new ErrorNotifier(loader.callback, info));
    }
}
