/*
 * A full-screen window with no status bar that places a header background under a PostSimilarPage
 * listing similar-book candidates from the user's shelf. The constructor builds both layers, then
 * setBundle reads groupId and selectBookInfoList from the bundle. It starts
 * QuavaNexShelfSimilarBookDataProvider$1 on a worker thread with fromPostWindow set to true. That
 * provider's callback runs on the main thread and passes the books and result code to the page.
 * Pause and resume are forwarded to the page's visible items.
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
import com.norveza.platform.community.quark.similar.PostSimilarPage;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class NovelPostSimilarWindow extends AbsNovelWindow {

    private PostSimilarPage postSimilarPage;

    public NovelPostSimilarWindow(Context context, WindowManager2 windowManager, DataMap bundle) {
        super(context, windowManager, bundle);
        setStatusBarShow(false);

        View headerImg = new View(getContext());
        headerImg.setBackgroundResource(R.drawable.novel_bookshelf_similar_header_bg);
        // The header is 220dp plus the status bar height, so 220dp of it shows below the status
        // bar area.
        FrameLayout.LayoutParams headerShadowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(220.0F) + BarHeightUtils.getStatusBarHeight());
        addLayer(headerImg, headerShadowParams);

        postSimilarPage = new PostSimilarPage(getContext());
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(getContext());
        footerLoadingLayout.setState(6);
        // The footer callback hands this loading layout and its text view to the page when the
        // page asks.
        postSimilarPage.setFooterLayout(new PostSimilarFooterCallback(this,footerLoadingLayout));
        postSimilarPage.setOnActionCallback(new PostSimilarActionCallback(this));
        postSimilarPage.setStateView(new NovelEmptyViewProvider());
        // Padding by the status bar height keeps the page's content below the status bar area,
        // since the window hides the status bar.
        postSimilarPage.setTopPadding(BarHeightUtils.getStatusBarHeight());
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addLayer(postSimilarPage, pageParams);

        setBundle(bundle);
    }

    private void setBundle(DataMap params) {
        String groupId = params.getString("groupId", null);
        ArrayList selectInfos = params.getTyped("selectBookInfoList", ArrayList.class);
        // The callback runs later, posted to the main thread, so it checks the page field again
        // before using it.
        SimilarBookUtils.SimilarBooksCallback callback = (books, code) -> {
            if (postSimilarPage != null) {
                postSimilarPage.showSimilarBooks(books, code);
            }
        };
        ThreadManager.execute(new QuavaNexShelfSimilarBookDataProvider$1(groupId, callback, selectInfos, true));

    }

    @Override
    protected void onPause() {
        super.onPause();
        postSimilarPage.pauseVisibleItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        postSimilarPage.resumeVisibleItems();
    }

}
