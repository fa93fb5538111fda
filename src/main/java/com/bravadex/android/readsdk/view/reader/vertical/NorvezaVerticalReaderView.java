/*
 * Holds the reader's page views in one vertical scrolling column and turns the reader's page calls
 * into scroll positions. Every page is a child of a single vertical container, so lookups scan its
 * children for the page bound to a mark, and on-screen pages are found by comparing page edges
 * with the scroll window. init must run before auto scrolling works, because it creates the
 * scroller and posts the pre-compose task. Actions given to postWhenReady wait until
 * onReaderReady, and a scroll block with a reason code gates touch and auto-scroll steps alike.
 */
package com.bravadex.android.readsdk.view.reader.vertical;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEvent;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.PageParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.ArrayList;
import java.util.List;

import app.reader.core.ReaderController;
import autoturn.AutoTurnCallback;
import readview.ClickStrategy;
import readview.IReaderView;
import resize.ResizeListener;

/**
 * The reader view for scrolling through a book: the page views are stacked top to bottom in a
 * scrolling column. It scrolls by steps for auto scrolling, tells which pages are on screen,
 * keeps the page selected, and turns a tap on the lower or upper part of the screen into a
 * scroll of one screen down or up.
 */
public class NorvezaVerticalReaderView extends ScrollView implements IReaderView, VerticalReaderContract {

    /** Read by the pre-compose task. */
    @Nullable
    ReaderController readerController;
    @Nullable
    private Reader reader;
    /**
     * The ScrollView's only child. Page tops are in its coordinates, which is why the bounds
     * methods subtract getScrollY().
     */
    private final LinearLayout pageContainer;
    private final ClickStrategy clickStrategy = new ClickStrategy();
    private final List<ReadController> readerListeners = new ArrayList<>();
    /**
     * Actions that arrive before onReaderReady; they are posted in arrival order once the reader
     * is ready.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    @Nullable
    private ReadController selectedPage;
    @Nullable
    private AutoTurnCallback autoTurnCallback;
    @Nullable
    private ResizeListener resizeListener;
    @Nullable
    private VerticalAutoScroller autoScroller;
    /**
     * Duration and speed are kept even before init, so init can apply them to the scroller it
     * creates.
     */
    private long autoTurnDuration;
    private float autoTurnSpeed;
    private boolean scrollable = true;
    /**
     * Reason code of the caller that last blocked scrolling, 0 while scrolling is allowed.
     */
    private int scrollBlockReason;
    private boolean created;
    private boolean ready;
    private int pageWidth;
    private int pageHeight;
    private int pageIndex;
    /**
     * Scroll offset recorded by the latest onScrollChanged, which isPageTurning compares with the
     * current offset.
     */
    private int lastScrollY;
    private boolean scrollingDown = true;
    @Nullable
    private ReaderEvent lastEvent;

    public NorvezaVerticalReaderView(@NonNull Context context) {
        this(context, null);
    }

    public NorvezaVerticalReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Stretches the page column to at least the viewport height when the pages are shorter
        // than the screen.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        pageContainer = new LinearLayout(context);
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView accepts a single child, so pages must go into this container and never into
        // the view itself.
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void init(Reader reader, ReaderController readerController) {
        this.reader = reader;
        this.readerController = readerController;
        created = true;
        // The saved duration is set before the speed, so setAutoTurnSpeed divides it rather than
        // the default interval. For example, duration 8000 and speed 2 give the scroller 8000 and
        // then 4000.
        autoScroller = new VerticalAutoScroller(reader, this);
        if (autoTurnDuration > 0) {
            autoScroller.setDuration(autoTurnDuration);
        }
        if (autoTurnSpeed > 0) {
            setAutoTurnSpeed(autoTurnSpeed);
        }
        // Posted, so it runs on the main thread after init returns, with readerController already
        // set for it to read.
        post(new PreComposeRunnable(this));
    }

    // ---- pages ----

    @Override
    public void addPageView(AbstractPageView pageView) {
        // A page already in the column needs nothing. A page attached elsewhere is detached first,
        // since addView rejects a view that has a parent.
        if (pageView == null || pageView.getParent() == pageContainer) {
            return;
        }
        ViewGroup parent = (ViewGroup) pageView.getParent();
        if (parent != null) {
            parent.removeView(pageView);
        }
        // Appended at the bottom of the column, so pages have to be added in reading order.
        pageContainer.addView(pageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void removePageView(AbstractPageView pageView) {
        if (pageView != null && pageView.getParent() == pageContainer) {
            pageContainer.removeView(pageView);
        }
    }

    @Override
    public void updatePageView(AbstractPageView pageView) {
        if (pageView != null) {
            // With the drawn flag cleared, the page's dispatchDraw skips its bitmap until content
            // is drawn again.
            pageView.clearDrawnMarkInfo();
            pageView.requestLayout();
            pageView.postInvalidate();
        }
    }

    private List<AbstractPageView> allPages() {
        List<AbstractPageView> pages = new ArrayList<>();
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            View child = pageContainer.getChildAt(i);
            if (child instanceof AbstractPageView) {
                pages.add((AbstractPageView) child);
            }
        }
        return pages;
    }

    @Override
    public List<AbstractPageView> getVisiblePageViews() {
        return getPageViewInScreen();
    }

    /** The pages that are at least partly on screen, top first. */
    @Override
    public List<AbstractPageView> getPageViewInScreen() {
        List<AbstractPageView> visible = new ArrayList<>();
        int top = getScrollY();
        int bottom = top + getHeight();
        for (AbstractPageView page : allPages()) {
            // Overlap test in container coordinates. With scrollY 1000 and height 800 the window
            // is 1000..1800: a page spanning 200..1000 is left out because its bottom equals the
            // top, and one spanning 1700..2500 is included.
            if (page.getBottom() > top && page.getTop() < bottom) {
                visible.add(page);
            }
        }
        return visible;
    }

    @Nullable
    @Override
    public AbstractPageView getPageView(ReadController readController) {
        for (AbstractPageView page : allPages()) {
            // The first page whose bound mark equals the given one; a null mark matches none,
            // because hasBindMarkInfo returns false on null.
            if (page.hasBindMarkInfo(readController)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void onPageSelected(ReadController readController) {
        selectedPage = readController;
        // Every page is told. The page methods act only on a change, so selecting the same mark
        // again fires onPageAppear only once.
        for (AbstractPageView page : allPages()) {
            if (page.hasBindMarkInfo(readController)) {
                page.onPageSelected();
            } else {
                page.onPageUnSelected();
            }
        }
    }

    @Override
    public void onPageScrolled(ReadController readController, int dx, int dy) {
        AbstractPageView page = getPageView(readController);
        if (page != null) {
            page.onPageScroll();
        }
    }

    @Override
    public void onPageRemoved(ReadController readController) {
        AbstractPageView page = getPageView(readController);
        if (page != null) {
            // Detached first, then recycled, which clears its mark and drawn flag so it can be
            // bound again.
            pageContainer.removeView(page);
            page.onPageRecycle();
        }
        // The selection is cleared by equality with the removed mark, even when no page was found
        // for it.
        if (selectedPage != null && selectedPage.equals(readController)) {
            selectedPage = null;
        }
    }

    /** Scrolls so that the page starts totalLeft px above the top of the view. */
    @Override
    public void onPageOffset(ReadController readController, int totalLeft) {
        AbstractPageView page = getPageView(readController);
        if (page != null) {
            // For example, a page top of 3000 and totalLeft 200 scroll to 3200. ScrollView clamps
            // scrollTo to its scroll range.
            scrollTo(0, page.getTop() + totalLeft);
        }
    }

    @Override
    public void setPageOffset(int curPageLeft, int currentPosition) {
        // Clamped at 0: currentPosition 500 with curPageLeft 800 scrolls to 0, not -300.
        scrollTo(0, Math.max(0, currentPosition - curPageLeft));
    }

    @Override
    public void fillPageBounds(ReadController pre, Rect preBounds) {
        AbstractPageView page = getPageView(pre);
        if (page != null && preBounds != null) {
            // Converts container coordinates to view coordinates: a page top of 2000 at scrollY
            // 1500 gives a top of 500.
            preBounds.set(page.getLeft(), page.getTop() - getScrollY(), page.getRight(),
                    page.getBottom() - getScrollY());
        }
    }

    @Override
    public Rect getViewBounds(View currentView) {
        Rect bounds = new Rect();
        if (currentView != null) {
            bounds.set(currentView.getLeft(), currentView.getTop() - getScrollY(), currentView.getRight(),
                    currentView.getBottom() - getScrollY());
        }
        return bounds;
    }

    /**
     * True when the page no longer shows the stretch of text (it scrolled away or was rebound),
     * so the caller must look again.
     */
    @Override
    public boolean checkPageChanged(PageParams pageParams, AbstractPageView pageView, String pageKey) {
        // A page that has left the column counts as changed.
        if (pageView == null || pageView.getParent() != pageContainer) {
            return true;
        }
        // Without rects there is nothing to locate, so the page counts as unchanged.
        if (pageParams == null || pageParams.getRects().isEmpty()) {
            return false;
        }
        Rect first = pageParams.getRects().get(0);
        // The first rect's top is converted to view coordinates. With page top 1000, rect top 50
        // and scrollY 900 it is 150, inside a height of 800, so unchanged; at scrollY 1100 it is
        // -50, so changed.
        int top = pageView.getTop() + first.top - getScrollY();
        return top < 0 || top > getHeight();
    }

    @Override
    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        requestLayout();
    }

    @Override
    public void updatePageSize(int width, int height) {
        setPageSize(width, height);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    // ---- scrolling ----

    /** One step of auto scrolling: moves down by dx (the step), dy is unused. */
    @Override
    public void scrollByOffset(int dx, int dy) {
        // The step is applied vertically and dropped while scrolling is blocked.
        if (scrollable) {
            scrollBy(0, dx);
        }
    }

    @Override
    public void setScrollPosition(int currentPosition) {
        scrollTo(0, currentPosition);
    }

    /** Allows or blocks scrolling; reason says who asked, so the same one can lift the block. */
    @Override
    public void setScrollable(boolean scrollable, int reason) {
        // Only the blocking reason, or any call while unblocked, lifts a block. After a block with
        // reason 2, (true, 3) leaves scrolling blocked and (true, 2) unblocks it; a new block
        // replaces the earlier reason.
        if (scrollable) {
            if (scrollBlockReason == 0 || scrollBlockReason == reason) {
                this.scrollable = true;
                scrollBlockReason = 0;
            }
        } else {
            this.scrollable = false;
            scrollBlockReason = reason;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, ScrollView never intercepts, so drags and flings do not scroll and the
        // children still receive their touches.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // An unchanged offset counts as downward.
        scrollingDown = t >= oldt;
        lastScrollY = t;
        // Only the pages on screen after the move are told.
        for (AbstractPageView page : getPageViewInScreen()) {
            page.onPageScroll();
        }
    }

    /** A tap on the lower third scrolls a screen down, on the upper third a screen up. */
    @Override
    public boolean handleTap(int x, int y, int scrollerState, String state) {
        int height = getHeight();
        if (height <= 0) {
            return false;
        }
        // Thirds use integer division. With height 900 the bounds are 600 and 300: a tap at 700
        // scrolls down 900, at 200 scrolls up, and at 450 returns false so the caller handles it.
        if (y > height * 2 / 3) {
            smoothScrollBy(0, height);
            return true;
        }
        if (y < height / 3) {
            smoothScrollBy(0, -height);
            return true;
        }
        return false;
    }

    @Override
    public void onNextTap(MotionEvent event) {
        smoothScrollBy(0, getHeight());
    }

    @Override
    public void onPrevTap(MotionEvent event) {
        smoothScrollBy(0, -getHeight());
    }

    @Override
    public void notifyDataChanged() {
        // Every page drops its drawn content and is measured again, then the whole column is laid
        // out again.
        for (AbstractPageView page : allPages()) {
            page.clearDrawnMarkInfo();
            page.requestLayout();
        }
        pageContainer.requestLayout();
        invalidate();
    }

    @Override
    public void onReaderReady() {
        ready = true;
        runPendingActions();
    }

    // ---- IReaderView ----

    @Override
    public void onReaderEvent(@NonNull String level, ReaderEvent event) {
        // The event is only stored and a redraw requested.
        lastEvent = event;
        invalidate();
    }

    @Nullable
    public ReaderEvent getLastEvent() {
        return lastEvent;
    }

    /** Scrolling has no page animation. */
    @Nullable
    @Override
    public PageAnimation getPageAnimation() {
        return null;
    }

    @Override
    public void refresh() {
        notifyDataChanged();
    }

    @Override
    public void reload() {
        notifyDataChanged();
        if (readerController != null) {
            // Besides the local redraw, reload asks the controller to refresh.
            readerController.refresh();
        }
    }

    @Override
    public void dispatchTouch(MotionEvent event) {
        // Forwarded touches go through this view's own onTouchEvent, so a scroll block applies to
        // them too.
        onTouchEvent(event);
    }

    @Override
    public void prepareTurn() {
        if (autoScroller != null) {
            autoScroller.pauseIfEnabled();
        }
    }

    @Override
    public void release() {
        // Only detaches the pages. recycle and onDestroy add the recycle and destroy calls.
        pageContainer.removeAllViews();
        selectedPage = null;
    }

    @Override
    public int handleTouchDown(MotionEvent event) {
        return onTouchEvent(event) ? 1 : 0;
    }

    @Override
    public void handleTouchMove(MotionEvent event) {
        onTouchEvent(event);
    }

    @Override
    public int handleTouchUp(MotionEvent event) {
        return onTouchEvent(event) ? 1 : 0;
    }

    /** Always scrolling; other turn types use the horizontal view. */
    @Override
    public void setTurnType(int type) {
    }

    @Override
    public int getTurnType() {
        return ApiConstants.PageTurn.SCROLL;
    }

    @Override
    public void addReaderListener(ReadController controller) {
        if (controller != null && !readerListeners.contains(controller)) {
            readerListeners.add(controller);
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        // The size reaches the reader only when both sides are positive; the resize listener is
        // told in any case.
        if (reader != null && width > 0 && height > 0) {
            reader.updatePageSize(width, height);
        }
        if (resizeListener != null) {
            resizeListener.onResized();
        }
    }

    @Override
    public IReaderView getIReaderView() {
        return this;
    }

    @NonNull
    @Override
    public ClickStrategy getReaderClickStrategy() {
        return clickStrategy;
    }

    @Override
    public ViewGroup getReaderView() {
        return this;
    }

    @Override
    public ViewGroup getRootView() {
        return this;
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public boolean isAutoTurn() {
        return autoScroller != null && autoScroller.isEnabled();
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    /** True while the column is scrolling. */
    @Override
    public boolean isPageTurning() {
        // Compares the current offset with the one recorded by the latest onScrollChanged.
        return getScrollY() != lastScrollY;
    }

    @Override
    public boolean isTurningNext() {
        return scrollingDown;
    }

    @Override
    public boolean isTurningPrev() {
        return !scrollingDown;
    }

    @Override
    public void setAutoTurnCallback(AutoTurnCallback callback) {
        this.autoTurnCallback = callback;
    }

    @Nullable
    public AutoTurnCallback getAutoTurnCallback() {
        return autoTurnCallback;
    }

    /** Time auto scrolling takes for a whole screen, in ms. */
    @Override
    public void setAutoTurnDuration(long autoTurnDuration) {
        this.autoTurnDuration = autoTurnDuration;
        // Applied only when positive, so 0 keeps the scroller's current duration while the stored
        // value is still updated.
        if (autoScroller != null && autoTurnDuration > 0) {
            autoScroller.setDuration(autoTurnDuration);
        }
    }

    /** Auto scrolling speed; 2 scrolls twice as fast as 1. */
    @Override
    public void setAutoTurnSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        autoTurnSpeed = speed;
        // With no duration set, the default interval is used. A duration of 6000 at speed 1.5
        // gives 4000; the cast truncates any fraction.
        long base = autoTurnDuration > 0 ? autoTurnDuration : Reader.DEFAULT_AUTO_TURN_INTERVAL;
        if (autoScroller != null) {
            autoScroller.setDuration((long) (base / speed));
        }
    }

    @Override
    public void setResizeScreenHandler(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        // The background changes only when the params carry a color. Each page also drops its
        // drawn content in its own updateParams.
        if (params.hasBgColor()) {
            setBackgroundColor(params.getBgColor());
        }
        for (AbstractPageView page : allPages()) {
            page.updateParams(params);
        }
    }

    @Override
    public void setTag(@NonNull String tag) {
        super.setTag(tag);
    }

    /** Runs the action once the reader is ready; at once when it already is. */
    @Override
    public void postWhenReady(@Nullable Runnable action) {
        if (action == null) {
            return;
        }
        // Even when ready, the action is posted, so it runs later on the main thread and not
        // inside this call.
        if (ready) {
            post(action);
        } else {
            pendingActions.add(action);
        }
    }

    private void runPendingActions() {
        // The queue is copied and emptied before posting, so each queued action is posted once and
        // the queue ends empty.
        List<Runnable> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable action : actions) {
            post(action);
        }
    }

    // ---- lifecycle ----

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Pages resume before the scroller; onPause pauses them in the reverse order.
        for (AbstractPageView page : allPages()) {
            page.onResume();
        }
        if (autoScroller != null) {
            autoScroller.resumeScroll();
        }
    }

    @Override
    public void onPause() {
        if (autoScroller != null) {
            autoScroller.pauseIfEnabled();
        }
        for (AbstractPageView page : allPages()) {
            page.onPause();
        }
    }

    @Override
    public void onStop() {
        if (autoScroller != null) {
            autoScroller.pauseIfEnabled();
        }
    }

    /** Frees the page views. */
    @Override
    public void recycle() {
        // Pages are recycled, clearing their marks, while still attached, and then detached by
        // release.
        for (AbstractPageView page : allPages()) {
            page.onPageRecycle();
        }
        release();
    }

    @Override
    public void onDestroy() {
        // Collected before release empties the container, since allPages reads the container's
        // children; the list is then used to destroy the pages, which frees their bitmaps.
        List<AbstractPageView> pages = allPages();
        release();
        for (AbstractPageView page : pages) {
            page.onPageDestroy();
        }
        if (autoScroller != null) {
            autoScroller.release();
            autoScroller = null;
        }
        readerListeners.clear();
        pendingActions.clear();
        // Once reset, postWhenReady queues actions again until the next onReaderReady.
        created = false;
        ready = false;
    }
}
