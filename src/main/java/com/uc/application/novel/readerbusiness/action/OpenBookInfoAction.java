/*
 * Opens a book info web page for the current book in the in-app browser, only when
 * ClickUtils.isFastClick returns true. The page address is built from the source book id and the
 * content recommendation setting. It is then routed with an empty title and a search right button.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;

import com.uc.application.novel.framework.router.NovelRouter;
import reader.business.ReaderBusinessController;
import lifecycle.DataMap;

public class OpenBookInfoAction extends ReaderAction {
    public OpenBookInfoAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        ReaderBusinessController readerBusinessController = this.reader;
        QuavaNex book = readerBusinessController.getBook();
        // The page is built from the source book id, so that id is required here.
        if (book != null && !TextUtils.isEmpty(book.getSourceBookId())) {
            // The reader view is refreshed before the page is opened.
            readerBusinessController.getReader().onViewRefresh();
            Object[] args = new Object[2];
            // contentRecom gets 1 when content recommendation is enabled and 0 otherwise; this
            // fills %1$s, and the source book id fills %2$s.
            args[0] = NovelSDKEngine.getInstance().getEventService().isContentRecommendEnabled() ? "1" : "0";
            args[1] = book.getSourceBookId();
            // Each doubled %% is a format escape and comes out as a single % in the address.
            String str = String.format("https://reader.example/page/bookinfo/quark?sqbid=%2$s&mode=1&uc_biz_str=OPT%%3aNIGHT_MODE_MASK%%400&openType=h5&contentRecom=%1$s", args);
            DataMap dataMap = new DataMap();
            dataMap.putString("title", "");
            dataMap.putString("url", str);
            dataMap.putString("rightButtonType", "search");
            NovelRouter.openPageWithTitle("open_browser", dataMap);
        }
    }
}
