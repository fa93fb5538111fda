/*
 * Contract that a vertical reader view implements on top of IReaderView. It covers offset and
 * smooth scrolling, page selection, scroll, removal and offset events keyed by ReadController, and
 * page-view and bounds lookup. It also covers page sizing and scrollability. VerticalAutoScroller
 * reaches the view only through smoothScrollBy, onNextTap and onPrevTap.
 */
package com.bravadex.android.readsdk.view.reader.vertical;

import android.graphics.Rect;
import android.view.View;

import com.bravadex.android.readsdk.bean.PageParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.List;

import m8.IReaderView;

public interface VerticalReaderContract extends IReaderView {

    boolean checkPageChanged(PageParams pageParams, AbstractPageView pageView, String pageKey);

    void scrollByOffset(int dx, int dy);

    void setScrollPosition(int currentPosition);

    void smoothScrollTo(int x, int y);

    void onPageSelected(ReadController readController);

    void onPageScrolled(ReadController readController, int dx, int dy);

    void onPageRemoved(ReadController readController);

    void onPageOffset(ReadController readController, int totalLeft);

    void recycle();

    AbstractPageView getPageView(ReadController readController);

    void setPageSize(int width, int height);

    List<AbstractPageView> getPageViewInScreen();

    boolean handleTap(int x, int y, int mScroller, String state);

    void fillPageBounds(ReadController pre, Rect preBounds);

    void setPageOffset(int curPageLeft, int currentPosition);

    /**
     * Called on every auto-scroll tick and for every manual drag while auto-scroll is enabled,
     * with the distance in the first argument.
     */
    void smoothScrollBy(int dx, int dy);

    void notifyDataChanged();

    Rect getViewBounds(View currentView);

    void onReaderReady();

    void setScrollable(boolean scrollable, int scrollable1);
}
