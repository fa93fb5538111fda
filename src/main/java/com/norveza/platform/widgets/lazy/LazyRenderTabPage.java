/*
 * Wraps a tab page in a lazily rendered frame and passes most NovelTabView calls on to the wrapped
 * page. create records the page, adds its view, deferred until renderPending when that view is a
 * TaskCallback, and then adds the loading view. getView returns the wrapper rather than the page's
 * own view. The host page must be set before any of the passed-on calls are made.
 */
package com.norveza.platform.widgets.lazy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class LazyRenderTabPage extends LazyRenderFrameLayout implements NovelTabView {

    /**
     * The page that the lifecycle, rect and tab info calls are passed on to.
     */
    private NovelTabView hostTabPage;

    public LazyRenderTabPage(@NonNull Context context) {
        super(context);
    }

    public LazyRenderTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyRenderTabPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOneTabPage(@NonNull NovelTabView tabPage) {
        this.hostTabPage = tabPage;
    }

    public NovelTabView getHostTabPage() {
        return hostTabPage;
    }

    @NonNull
    public static LazyRenderTabPage create(@NonNull Context context, @NonNull View tabPageView,
                                                         @NonNull NovelTabView tabPage, @Nullable View loadingView) {
        LazyRenderTabPage lazyRenderTabPage = new LazyRenderTabPage(context);
        lazyRenderTabPage.setOneTabPage(tabPage);
        // Added before the loading view, so a deferred page view waits in the pending list while
        // the loading view is shown.
        lazyRenderTabPage.addView(tabPageView);
        lazyRenderTabPage.setLoadingView(loadingView);
        return lazyRenderTabPage;
    }

    @Override
    public View getView() {
        // The wrapper is returned, so whoever displays the tab shows this frame and the loading
        // view.
        return this;
    }

    @Override
    public void setSelectedState(boolean state) {
        hostTabPage.setSelectedState(state);
    }

    @Override
    public void updateRects(int modeId, Map<String, Rect> rects) {
        hostTabPage.updateRects(modeId, rects);
    }

    @Override
    public void updateSectionRects(String tag, List rectList) {

    }

    @Override
    public void onPageShow() {
        hostTabPage.onPageShow();
    }

    @Override
    public void onPageHide() {
        hostTabPage.onPageHide();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onPageResume2() {
        hostTabPage.onPageResume2();
    }

    @Override
    public void onPageDestroy() {
        hostTabPage.onPageDestroy();
    }

    @Override
    public void onThemeChanged() {
        hostTabPage.onThemeChanged();
    }

    @Override
    public void setContentMarginTop(int margin) {

    }

    @Override
    public NovelTabInfo getTabInfo() {
        return hostTabPage.getTabInfo();
    }

    @Override
    public boolean getSelectedState() {
        // Always false, whatever was last given to setSelectedState.
        return false;
    }

    public interface TabPageListener {

        void onTabPageChanged(NovelTabView tabPage);
    }
}
