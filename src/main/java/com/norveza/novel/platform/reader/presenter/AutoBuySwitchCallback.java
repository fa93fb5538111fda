/*
 * Applies the result of an auto-buy switch to a NovelReadPresenter. Once an updated book arrives,
 * it stores the new choice on the presenter and in the book's pay info, and optionally notifies
 * AutoBuyChangeListener observers. When auto-buy was turned on, it also sends the reader back to
 * the current chapter or reloads the page.
 */
package com.norveza.novel.platform.reader.presenter;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;

import bridge.AutoBuyChangeListener;
import app.reader.core.ReaderController;
import locator.ServiceLocator;
import observer.ObserverRegistry;

public final class AutoBuySwitchCallback {
    public final NovelReadPresenter runnable;
    public final boolean autoBuyEnable;
    public final boolean reportChange;
    public final boolean jumpToLastRead;

    public AutoBuySwitchCallback(NovelReadPresenter runnable, boolean autoBuyEnable, boolean reportChange, boolean jumpToLastRead) {
        this.runnable = runnable;
        this.autoBuyEnable = autoBuyEnable;
        this.reportChange = reportChange;
        this.jumpToLastRead = jumpToLastRead;
    }

    public final void onAutoBuyChanged(BookInfo newBookInfo) {
        // A null book leaves the presenter and pay info untouched. Only a non-null result is
        // applied and logged as success.
        if (newBookInfo != null) {
            Logger.i("NovelReadPresenter",
                    "changeAutoBuySwitch: success: autoBuyEnable = " + this.autoBuyEnable + ", newState= " + newBookInfo.getBookAutoBuyState());
            NovelReadPresenter presenter = this.runnable;
            presenter.setAutoBuy(this.autoBuyEnable);
            if (this.reportChange) {
                // The notification carries the book id, the current account's user id and the new
                // choice, and is sent only when reportChange was requested.
                ObserverRegistry.getObserver(AutoBuyChangeListener.class).onAutoBuyChanged(presenter.bookInfo.getBookId(),
                        ServiceLocator.get(AccountManagerApi.class).getUserId(), this.autoBuyEnable);
            }
            if (presenter.bookInfo != null && presenter.bookInfo.getPayInfo() instanceof NovelPayInfo) {
                ((NovelPayInfo) presenter.bookInfo.getPayInfo()).setManualBuy(!this.autoBuyEnable);
            }
            // Turning auto-buy off neither moves nor redraws the reader. When it is on, the jump
            // is skipped if there is no current chapter (mapped to -1), the index is below 0, or
            // the reader or its controller is missing.
            if (this.autoBuyEnable) {
                if (this.jumpToLastRead) {
                    {
                        ChapterInfo chapterInfo = presenter.getCurrentChapterInfo();
                        int chapterIndex = chapterInfo == null ? -1 : chapterInfo.getChapterIndex();
                        if (chapterIndex >= 0) {
                            Reader reader = presenter.getReader();
                            if (reader != null) {
                                ReaderController readController = reader.getReadController();
                                if (readController != null) {
                                    readController.gotoChapter(chapterIndex);
                                }
                            }
                        }
                    }
                } else {
                    presenter.reloadCurrentPage();
                }
            }
        }
    }
}
