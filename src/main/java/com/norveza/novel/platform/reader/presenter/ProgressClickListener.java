/*
 * Handles a click that jumps the reader to a captured reading position. It copies that position's
 * offset, chapter id and chapter index into the book's progress data, then turns the data into a
 * bookmark for the reader to jump to.
 */
package com.norveza.novel.platform.reader.presenter;

import android.view.View;

import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.BookProgressData;

class ProgressClickListener implements View.OnClickListener {
    final NovelReadPresenter presenter;

    final BookProgressData progress;

    ProgressClickListener(NovelReadPresenter presenter, BookProgressData progress) {
        this.presenter = presenter;
        this.progress = progress;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the reader, the reader view and the book are all set.
        if (presenter.reader == null ||
                presenter.readerView == null ||
                presenter.bookInfo == null) {
            return;
        }
        BookProgressData data = presenter.bookInfo.getBookProgressData();
        BookProgressData tabProgress = progress;
        if (data != null) {
            data.setOffset(tabProgress.getOffset());
            data.setCid(tabProgress.getCid());
            data.setChapterIndex(tabProgress.getChapterIndex());
        } else {
            // When the book has no progress yet, a new record is built with offset type 1. An
            // existing record keeps its own offset type.
            data = new BookProgressData();
            data.setOffsetType(Integer.parseInt("1"));
            data.setOffset(tabProgress.getOffset());
            data.setCid(tabProgress.getCid());
            data.setChapterIndex(tabProgress.getChapterIndex());
        }

        presenter.reader.jumpMarkInfo(ReadController.createMarkInfo(presenter.reader.getReadController(), data.toBookmark()));
        data.getChapterIndex();
        data.getOffset();
    }
}
