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
    public final NovelReadPresenter.AnonymousClass11 runnable;
    public final boolean autoBuyEnable;
    public final boolean reportChange;
    public final boolean jumpToLastRead;

    public AutoBuySwitchCallback(NovelReadPresenter.AnonymousClass11 runnable, boolean autoBuyEnable, boolean reportChange, boolean jumpToLastRead) {
        this.runnable = runnable;
        this.autoBuyEnable = autoBuyEnable;
        this.reportChange = reportChange;
        this.jumpToLastRead = jumpToLastRead;
    }

    /**
     * Null means the switch failed: no listener, pay info or content change happens.
     */
    public final void onAutoBuyChanged(BookInfo newBookInfo) {
        if (newBookInfo != null) {
            Logger.info("NovelReadPresenter",
                    "changeAutoBuySwitch: success: autoBuyEnable = " + this.autoBuyEnable + ", newState= " + newBookInfo.getBookAutoBuyState(),
                    true);
            NovelReadPresenter presenter = this.runnable.this$0;
            presenter.onAutoBuySwitchChanged();
            if (this.reportChange) {
                ObserverRegistry.getObserver(AutoBuyChangeListener.class).onAutoBuyChanged(presenter.readBookInfo.getBookId(),
                        ServiceLocator.get(AccountManagerApi.class).getUserId(), this.autoBuyEnable);
            }
            // manualBuy is always the inverse of the requested auto-buy state.
            if (presenter.readBookInfo != null && presenter.readBookInfo.getPayInfo() instanceof NovelPayInfo) {
                ((NovelPayInfo) presenter.readBookInfo.getPayInfo()).setManualBuy(!this.autoBuyEnable);
            }
            // Turning auto-buy off stops here. Turning it on either jumps back to the current
            // chapter or deletes and refreshes the content.
            if (this.autoBuyEnable) {
                if (this.jumpToLastRead) {
                    if (presenter.readerDelegate != null) {
                        ChapterInfo chapterInfo = presenter.readerDelegate.getCurrentChapterInfo();
                        // -1 stands for "no current chapter", and any negative index skips the
                        // jump.
                        int chapterIndex = chapterInfo == null ? -1 : chapterInfo.getChapterIndex();
                        if (chapterIndex >= 0) {
                            Reader reader = presenter.readerDelegate.getReader();
                            if (reader != null) {
                                ReaderController readController = reader.getReadController();
                                if (readController != null) {
                                    readController.jumpToChapter(chapterIndex);
                                }
                            }
                        }
                    }
                } else {
                    presenter.deleteAndRefreshContent();
                }
            }
        }
    }
}
