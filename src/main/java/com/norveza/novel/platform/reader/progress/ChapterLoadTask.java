/*
 * Looks up one chapter's info for loadChapterAsync, off the calling thread. run branches on the
 * bound book's type: type 5 hands the chapter to loadChapterForRead with a ChapterLoadCallback and
 * returns, leaving the reply to that callback; type 4 queries cloud chapter info; any other type
 * looks up by chapter id or index. On the two lookup paths the result, null included, is posted as
 * a LoadNotifier wrapping the caller's callback.
 */
package com.norveza.novel.platform.reader.progress;

import android.text.TextUtils;

import app.reader.BookInfo2;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import app.reader.catalog3.CatalogCallbacks;
import app.service.api.TrackerService;
import reader.notify.LoadNotifier;
import locator.ServiceLocator;

class ChapterLoadTask implements Runnable {
    /**
     * Gives access to the bound readBookInfo and, through the callback, to notifyPresenter.
     */
    final NovelReadDataListenerImpl outer;
    final ChapterInfo chapter;
    final BookInfo2 bookInfo;
    final CatalogCallbacks.BeanCallback callback;

    ChapterLoadTask(NovelReadDataListenerImpl readDataListener, ChapterInfo chapterInfo, BookInfo2 bookInfo2, CatalogCallbacks.BeanCallback beanCallback) {
        this.outer = readDataListener;
        this.chapter = chapterInfo;
        this.bookInfo = bookInfo2;
        this.callback = beanCallback;
    }

    @Override
    public void run() {
        AuthorChapterInfo bookmarkInfo = null;
        // outer.readBookInfo must already be set by bindBook, and its type is read when the task
        // runs, not when it was queued.
        if (outer.readBookInfo.getType() == 5) {

            BookChapterFacade.getInstance().loadChapterForRead(false, outer.readBookInfo, chapter, new ChapterLoadCallback(this) );
            return;
        } else if (outer.readBookInfo.getType() == 4) {
            final String cid = chapter.getCid();
            final int chapterIndex = chapter.getChapterIndex();
            // Fall back to the chapter index when there is no usable chapter id
            final String chapterId = TextUtils.isEmpty(cid) || TextUtils.equals("null", cid) || TextUtils.equals("0", cid)
                    ? String.valueOf(Math.max(chapterIndex, 0)) : cid;
            // For example, cid "0" with index 7 asks for "7", and a missing cid with index -1 asks
            // for "0".
            bookmarkInfo = BookChapterFacade.getInstance().getCloudChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), bookInfo.getDocId(), chapterId);
        } else {
            // A cid of "12" is looked up by id; an empty, "null" or "0" cid falls back to the
            // chapter index.
            if (TextUtils.isEmpty(chapter.getCid()) || TextUtils.equals("null", chapter.getCid())
                    || TextUtils.equals("0", chapter.getCid())) {
                bookmarkInfo = BookChapterFacade.getInstance().getChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getChapterIndex());
            } else {
                bookmarkInfo = BookChapterFacade.getInstance().getChapterInfoById(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getCid());
            }
        }
        // These calls only dereference. A null bookmarkInfo is not dereferenced, so a
        // LoadNotifier is still posted when the lookup finds nothing.
        bookInfo.getBookId();
        chapter.getCid();
        if (bookmarkInfo != null) {
            TextUtils.isEmpty(bookmarkInfo.getAuthorSayUrl());
        }

        ServiceLocator.get(TrackerService.class).post(new LoadNotifier(callback, bookmarkInfo));
    }
}
