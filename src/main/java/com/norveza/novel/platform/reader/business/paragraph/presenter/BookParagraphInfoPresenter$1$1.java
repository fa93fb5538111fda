/*
 * Runs on TaskRunner2 after each page change. It marks the page's chapter as able to render
 * bubbles, then builds its Chapter and stops if that Chapter is invalid. Otherwise it fetches or
 * creates the cached ChapterParagraphPresenter, reloads it when needsReload reports true, and then
 * refreshes the comment views bound to that chapter index.
 */
package com.norveza.novel.platform.reader.business.paragraph.presenter;

import app.novel2.Chapter;

import chapterparagraph.ChapterParagraphPresenter;

import com.bravadex.android.readsdk.bean.ReadPageInfo;

class BookParagraphInfoPresenter$1$1 implements Runnable {
    final BookParagraphInfoPresenter$1 outer;
    final ReadPageInfo pageInfo;

    BookParagraphInfoPresenter$1$1(BookParagraphInfoPresenter$1 outer, ReadPageInfo pageInfo) {
        this.outer = outer;
        this.pageInfo = pageInfo;
    }

    @Override
    public void run() {
        BookParagraphInfoPresenter paragraphPresenter = outer.presenter;
        ReadPageInfo wxPage = pageInfo;

        // The net effect is that the flag is true afterwards, so a page change re-enables bubbles
        // for this chapter even if a caller had turned them off.
        if (!paragraphPresenter.canRenderBubble(wxPage.getChapterIndex())) {
            paragraphPresenter.setCanRenderBubble(wxPage.getChapterIndex(), true);
        }


        final Chapter chapter = paragraphPresenter.buildChapterInfo(wxPage.getChapterIndex());
        if (chapter.isInvalid()) {
            return;
        }

        ChapterParagraphPresenter presenter = paragraphPresenter.getOrCreatePresenter(paragraphPresenter.buildChapterInfo(wxPage.getChapterIndex()));
        if (presenter == null) {
            return;
        }

        if (presenter.needsReload()) {
            presenter.reload();
        }

        paragraphPresenter.updateCommentViews(chapter.chapterIndex);
    }
}
