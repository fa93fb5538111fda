/*
 * A full-screen similar-book window for the shelf, with a header background layer under a
 * BookShelfSimilarPage placed below the status bar. The constructor sets the page's footer,
 * empty-state view, UI callback and tracking parameters. setBundle then starts the data provider
 * with the bundle's groupId and selectBookInfoList, and the results reach bookShelfPage.showBooks
 * on the main thread. Pause and resume each send a page event keyed by the page's hash code.
 */
package com.uc.application.novel.bookshelf.similarbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util.BarHeightUtils;

import lifecycle.DataMap;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.bookshelf.similarbook.BookShelfSimilarPage;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.service.api.EventService;

import locator.ServiceLocator;

import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ViewConstructor")
public class QuavaNexShelfSimilarBookWindow extends AbsNovelWindow implements BookShelfSimilarPage.BookShelfSimilarUiCallback {

    private BookShelfSimilarPage bookShelfPage;

    public QuavaNexShelfSimilarBookWindow(Context context, WindowManager2 windowManager, DataMap bundle) {
        super(context, windowManager, bundle);
        setStatusBarShow(false);

        View headerImg = new View(getContext());
        headerImg.setBackgroundResource(R.drawable.novel_bookshelf_similar_header_bg);
        // 220dp plus the status bar height, the same header size as in the post window.
        FrameLayout.LayoutParams headerShadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(220.0F) + BarHeightUtils.getStatusBarHeight());
        addLayer(headerImg, headerShadowParams);

        bookShelfPage = new BookShelfSimilarPage(getContext());
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(getContext());
        footerLoadingLayout.setState(6);
        bookShelfPage.setFooterLayout(footerLoadingLayout);
        // The window registers itself as the page's UI callback through the interface it
        // implements.
        bookShelfPage.setUiCallback(this);
        bookShelfPage.setStateView(new NovelEmptyViewProvider());
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Unlike the post window, which pads its page, this page is moved down by a top margin
        // equal to the status bar height.
        pageParams.topMargin = BarHeightUtils.getStatusBarHeight();
        // Tracking parameters handed to the page; sq_user_id is read once from the session service
        // while the window is built.
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("ev_ct", "kknovel");
        utParams.put("spmB", "page_similar_book");
        utParams.put("spmC", "0");
        utParams.put("KEY_SPMD", "0");
        utParams.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        bookShelfPage.setUtParams(utParams);
        addLayer(bookShelfPage, pageParams);

        setBundle(bundle);
    }

    private void setBundle(DataMap params) {
        String groupId = params.getString("groupId", null);
        ArrayList selectInfos = params.getTyped("selectBookInfoList", ArrayList.class);
        // Runs on the main thread after the worker finishes, so it checks bookShelfPage again.
        SimilarBookUtils.SimilarBooksCallback callback = (books, code) -> {
            if (bookShelfPage != null) {
                bookShelfPage.showBooks(books, code);
            }
        };
        // The list is built on a worker thread. False keeps the web-novel and NorveZa switches in
        // force.
        ThreadManager.execute(new QuavaNexShelfSimilarBookDataProvider$1(groupId, callback, selectInfos, false));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 上报页面ut信息
        String pvId = String.valueOf(bookShelfPage.hashCode());
        // Tracking is skipped when ServiceLocator.get returns no EventService.
        EventService event = ServiceLocator.get(EventService.class);
        if (event != null) {
            event.trackPage("page_similar_book", pvId, "page_similar_book", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 上报页面ut信息
        String pvId = String.valueOf(bookShelfPage.hashCode());
        EventService event = ServiceLocator.get(EventService.class);
        if (event != null) {
            event.trackCustom("page_similar_book", pvId, null);
        }
    }

}
