/*
 * Decides which page view type each page index uses and builds page views for those types. An
 * optional ReaderFacade from the DalmeRia callback handler is consulted at each step: it may build
 * the view, remap the type, and add or replace type classes. Otherwise types come from the
 * presenter's page draw types, and views default to the cover, off-shelf or normal read page.
 * releaseReader drops the DalmeRia so later creation returns null.
 */
package com.norveza.novel.platform.reader.view;

import android.util.Log;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.cover.BookCoverPage;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.page.NovelReadPageView;
import com.norveza.novel.platform.reader.page.OffShelfPageView;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import app.reader2.ReaderFacade;

import extension.PageInfoSource;

import pageview.PageViewCreator;

import java.util.HashMap;

public class NovelPageViewCreator extends PageViewCreator {

    private DalmeRia dalmeRia;
    private PageInfoSource drawTypeProvider;
    private ReaderFacade pageViewFactory;

    /**
     * With a null DalmeRia every field stays null: createPageView returns null and getViewType
     * always gives 0.
     */
    public NovelPageViewCreator(DalmeRia dalmeRia) {

        if (dalmeRia != null) {
            this.dalmeRia = dalmeRia;
            this.pageViewFactory = dalmeRia.getCallbackHandler();
            NovelReadPresenter presenter = dalmeRia.getPresenter();
            if (presenter != null) {
                this.drawTypeProvider = presenter.getNovelPage();
            }
        }
    }

    @Override
    public AbstractPageView createPageView(int viewType, Reader reader) {
        // Logs every creation at error level with its type.
        Log.e("page_view_creator", "createPageView: " + viewType);
        if (dalmeRia == null) {
            return null;
        }
        // 优先从外部获取
        AbstractPageView pageView = null;
        if (pageViewFactory != null) {
            // A null from the factory falls through to the built-in choice.
            pageView = pageViewFactory.createPageView(viewType, dalmeRia);
        }
        if (pageView != null) {
            return pageView;
        }
        switch (viewType) {
            case -1:
                return new BookCoverPage(dalmeRia);
            case 6:
                return new OffShelfPageView(dalmeRia);
            default:
                break;
        }
        // Every other type, including 0, 4, 5, 7 and 8, gets a normal read page view.
        return new NovelReadPageView(dalmeRia);
    }

    @Override
    public int getViewType(int pageIndex) {
        // Without a draw-type source every page is a normal content page, type 0.
        if (drawTypeProvider == null) {
            return 0;
        }
        // The source must be an AbstractPageInfoBuilder for this cast.
        PageDrawTypeEnum pageDrawType =
                ((AbstractPageInfoBuilder) drawTypeProvider).getPageDrawType(pageIndex);
        int viewType = 0;
        // Checks run in order and each match overwrites the one before, so the later test wins: a
        // page that is both pay and loading gets 7, and a web-book last page overrides all.
        if (PageDrawTypeEnum.isPayPage(pageDrawType)) {
            viewType = 4;
        }
        if (PageDrawTypeEnum.isContentPage(pageDrawType)) {
            viewType = 0;
        }
        if (PageDrawTypeEnum.isLoadingPage(pageDrawType)) {
            viewType = 7;
        }
        if (PageDrawTypeEnum.isErrorPage(pageDrawType)) {
            viewType = 5;
        }
        if (PageDrawTypeEnum.isOffShelfPage(pageDrawType)) {
            viewType = 6;
        }
        if (PageDrawTypeEnum.isTitleHeadPage(pageDrawType)) {
            viewType = -1;
        }
        if (PageDrawTypeEnum.isWebBookLastPage(pageDrawType)) {
            viewType = 8;
        }
        if (pageViewFactory != null) {
            // The factory has the final say and may return any type for the index.
            return pageViewFactory.adjustIndex(pageIndex, viewType);
        } else {
            return viewType;
        }
    }

    @Override
    public HashMap<Integer, Class<? extends AbstractPageView>> getViewTypeClasses() {
        // The factory's types are added last, so they replace defaults with the same key.
        // If pageViewFactory is null, only the defaults are returned.
        return new HashMap<Integer, Class<? extends AbstractPageView>>(6) {
            {
                // Double-brace initialization: an anonymous HashMap subclass that holds a
                // reference to this creator. Types 4 and 8 have no default class and exist only if
                // the factory supplies them.
                put(-1, BookCoverPage.class);
                put(0, NovelReadPageView.class);
                put(7, NovelReadPageView.class);
                put(5, NovelReadPageView.class);
                put(6, OffShelfPageView.class);
                if (pageViewFactory != null) {
                    putAll(pageViewFactory.getPageViewTypes());
                }
            }
        };
    }

    /**
     * Only the DalmeRia is cleared; the factory and draw-type source stay, so getViewType keeps
     * working while createPageView returns null.
     */
    public void releaseReader() {
        this.dalmeRia = null;
    }
}
