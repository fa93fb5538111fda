/*
 * Reader callback registered by BookParagraphInfoPresenter; it ignores null pages and hands each
 * page change to a BookParagraphInfoPresenter$1$1 task on TaskRunner2, so the paragraph work runs
 * outside the callback itself.
 */
package com.norveza.novel.platform.reader.business.paragraph.presenter;

import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.bean.ReadPageInfo;

import util.TaskRunner2;

class BookParagraphInfoPresenter$1 extends ReaderCallback {
    final BookParagraphInfoPresenter presenter;

    BookParagraphInfoPresenter$1(BookParagraphInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageChanged(ReadPageInfo curPage) {
        if (curPage == null) {
            return;
        }

        curPage.toString();
        TaskRunner2.post(new BookParagraphInfoPresenter$1$1(this, curPage));
    }
}
