/*
 * Applies a BookUpdateResult to the presenter that NovelReadPresenter's constructor hands to its
 * ReadUpdateManager. onResult reads the presenter's package-visible state (reader, readerView,
 * bookInfo) and uses the result's flags to choose its steps. These steps are closing the setting
 * panel, a short jump-and-update path for type 4 books, a model reset, marking the current chapter
 * paid, re-paging or a page refresh, and catalog work. It ends by posting either a release or a
 * BookRefreshTask through TrackerService.
 */
package com.norveza.novel.platform.reader.presenter;

import com.bravadex.android.readsdk.controller.MarkInfo;
import com.norveza.novel.platform.reader.DalmeRiaView;


import locator.ServiceLocator;

import com.norveza.novel.platform.reader.view.ReaderViewHost;

import app.reader.update.BookUpdateResult;
import app.reader.update.UpdateResultCallback;

import app.service.api.TrackerService;

class NovelReadPresenter$1 implements UpdateResultCallback {
    final NovelReadPresenter presenter;

    NovelReadPresenter$1(NovelReadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(BookUpdateResult result) {
        NovelReadPresenter readPresenter = presenter;
        // With no reader yet the result is dropped, not kept for later.
        if (readPresenter.reader == null) {
            return;
        }
        if (readPresenter.readerView != null && result.isSettingTopViewMenuChanged()) {
            ((DalmeRiaView) readPresenter.readerView).hideSettingPanel();
        }
        // Type 4 books stop after jumpToProgress and updateBookInfo, so none of the model, paging,
        // catalog or release steps below run for them.
        if (readPresenter.bookInfo.getType() == 4) {
            NovelReadPresenter.jumpToProgress(readPresenter, result);
            NovelReadPresenter.updateBookInfo(readPresenter, readPresenter.bookInfo);
            return;
        }
        if (result.isBookMonthStateChanged()) {
            readPresenter.getBookModel().onDataReset();
        }
        if (result.isForceUpdateCurrentChapterPaid()) {//强制设置章节已支付
            int chapterIndex = readPresenter.reader.getReadController().getChapterIndex();
            readPresenter.bookInfo.setSpecifyCatalogToPaid(chapterIndex);
        }
        // Re-paging or changed book info reloads the page at the current mark. Only when neither
        // flag is set does a refresh flag update the content in place. Both branches need an
        // activity that is not finishing and an open book.
        if (!result.isNeedRePaging() && !result.isBookInfoChanged()) {
            if (result.isNeedRefreshCurrentPage()) {
                ReaderViewHost container = readPresenter.readerView;
                if (container != null && !container.getActivity().isFinishing() && readPresenter.reader != null
                        && readPresenter.reader.isBookOpen()) {
                    readPresenter.reader.updatePageContent();
                }
            }
        } else {
            ReaderViewHost container = readPresenter.readerView;
            if (container != null && !container.getActivity().isFinishing() && readPresenter.reader != null
                    && readPresenter.reader.isBookOpen()) {
                // The mark is read before reloading, so loadBookmarkPage reopens at the same
                // place.
                MarkInfo markInfo = NovelReadPresenter.currentPosition(readPresenter.reader.getReadController()).getMarkInfo();
                readPresenter.loadBookmarkPage(markInfo);
            }
        }
        // The catalog request runs later through TrackerService. A plain catalog view refresh
        // happens only when no request was asked for.
        if (result.isNeedRequestCatalogList()) {//修改阅读进度请求目录，刷新目录
            ServiceLocator.get(TrackerService.class).post(new Runnable() {
                @Override
                public void run() {
                    NovelReadPresenter$1.this.presenter.requestCatalogUpdate();
                }
            });
        } else if (result.isRefreshCatalogView()) {
            readPresenter.onPrevChapterTurn(false);
        }
        if (result.isNeedRePaging() || result.isBookInfoChanged() || result.isNeedRefreshCurrentPage()) {
            readPresenter.onCurrentPageChanged();
        }
        // Java groups this as (book info present and hidden) or (reading not open). In that case
        // the facade's onRelease is posted; otherwise a BookRefreshTask built from this callback
        // is posted.
        if (readPresenter.bookInfo != null && readPresenter.bookInfo.getFeatureInfo().isHide()
                || !readPresenter.bookInfo.getFeatureInfo().isReadOpen()) {
            ServiceLocator.get(TrackerService.class).post(readPresenter.readerDataManager::onRelease);
        } else {
            ServiceLocator.get(TrackerService.class).post(new BookRefreshTask(this));
        }
    }
}
