/*
 * A window that holds the circle tab page as a full-size layer. The constructor gives the page two
 * empty-state factories, this window as the source of header and footer loaders, and the params,
 * and routes the page's back callback to finishing the window. Lifecycle hooks forward to the
 * page: releasePages after create, pause and resume for the current page, and release on destroy.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.norveza.platform.community.quark.circle.square.SquareEmptyStateFactory;
import com.norveza.platform.community.quark.circle.tab.CircleTabPage;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import lifecycle.DataMap;
import template.TemplateDecorateView;

public class NovelCircleTabWindow extends AbsCommunityWindow implements TemplateDecorateView {

    private final CircleTabPage tabPage;

    public NovelCircleTabWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);

        // Each of the two factories wraps its own default empty-view provider instance.
        tabPage = new CircleTabPage(getContext(),
                new SquareEmptyStateFactory(new NovelEmptyViewProvider()),
                new SquareEmptyStateFactory(new NovelEmptyViewProvider()),
                this,
                params
        );

        tabPage.setUiCallback(new CircleTabPage.UiCallback() {
            @Override
            public void onBack() {
                NovelCircleTabWindow.this.finishWindow(true);
            }
        });

        addLayer(tabPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        applyTheme();
    }

    @NonNull
    @Override
    public LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        return new FooterLoadingLayout(context);
    }

    @CallSuper
    @Override
    protected void dispatchCreate() {
        // The base creation step runs first, then the page's releasePages.
        super.dispatchCreate();

        // tabPage is null only before the constructor assigns it, so these checks make the hooks
        // do nothing if they are reached that early.
        if (tabPage != null) {
            tabPage.releasePages();
        }
    }

    @NonNull
    @Override
    public LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    @Override
    protected String getReachPageName() {
        return "CircleStore";
    }

    @Override
    protected String getStatPageName() {
        return "page_circle_list";
    }

    @Override
    protected void onDestroy() {
        // The page is released after the base teardown has run.
        super.onDestroy();

        if (tabPage != null) {
            tabPage.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (tabPage != null) {
            tabPage.pauseCurrentPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (tabPage != null) {
            tabPage.resumeCurrentPage();
        }
    }
}
