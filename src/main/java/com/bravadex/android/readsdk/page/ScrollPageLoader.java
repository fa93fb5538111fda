/*
 * Page loader for scroll mode. Each draw request is posted to taskExecutor as a DrawPageTask, the
 * page views passed to cachePageView are kept in a bounded queue, and page bitmaps are pooled.
 * bitmapCache is refilled from the paginate strategy's preload bitmaps whenever the strategy or
 * pagination changes. When it has no usable bitmap, obtainBitmap takes the strategy's default
 * bitmap or one from BitmapPool. getCachedPageViews copies the queue into one reused snapshot
 * list, which findPageViewByMarkInfo and clearDrawnMarkInfo iterate. The constructor gives the
 * factory no view pool.
 */
package com.bravadex.android.readsdk.page;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.view.reader.header.HeaderAndFooterFactory;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import i8.BitmapPool;
import paginate.PaginateStrategy;
import logging.Logger2;
import m8.IReaderView;
import headerfooter.HeaderFooterCallback;
import app.reader.core.ComposeOptions;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScrollPageLoader extends BasePageLoader {
    /**
     * cachePageView caps this queue at four views, oldest first. A concurrent queue lets adds,
     * removals and iteration run without a lock.
     */
    private final ConcurrentLinkedQueue<AbstractPageView> cachedPageViews;
    private final ConcurrentLinkedQueue<Bitmap> bitmapCache = new ConcurrentLinkedQueue<>();
    /**
     * One shared list that each getCachedPageViews call clears and refills, so a list handed out
     * earlier changes under its holder. As a CopyOnWriteArrayList, an iteration already in
     * progress keeps seeing the elements it started with.
     */
    private List<AbstractPageView> snapshotViews = null;

    public ScrollPageLoader(Reader reader, @NonNull IReaderView taskExecutor) {
        super(reader, taskExecutor);
        // A null cache means obtainPageView never reuses pooled views for this loader.
        this.pageViewFactory = new PageViewFactory(reader, null);
        this.headerAndFooterFactory = new HeaderAndFooterFactory(reader);
        this.headerAndFooterFactory.setCallback(reader.getHeaderAndFooterCreator());
        this.cachedPageViews = new ConcurrentLinkedQueue<>();
    }

    public void removeCachedPage(AbstractPageView abstractPageView) {
        ConcurrentLinkedQueue<AbstractPageView> concurrentLinkedQueue = this.cachedPageViews;
        if (concurrentLinkedQueue != null && abstractPageView != null) {
            concurrentLinkedQueue.remove(abstractPageView);
        }
    }

    @Override
    public void drawPage(@NonNull final MarkInfo markInfo, @Nullable final ComposeOptions pageView) {
        Logger2.info("PAGE_LOADER", "request draw page at " + markInfo + ", on " + pageView);
        // isRunning is checked here and again when the task runs, so a pause between posting and
        // running drops the draw.
        if (!this.isRunning.get()) {
            return;
        }
        DrawPageTask drawTask = new DrawPageTask() {
            @Override
            public void run() {
                if (!ScrollPageLoader.this.isRunning.get()) {
                    return;
                }
                Logger2.info("PAGE_LOADER", "draw page at " + markInfo + ", on " + pageView);
                AbstractPageView view;
                if (pageView instanceof AbstractPageView) {
                    view = (AbstractPageView) pageView;
                } else {
                    view = null;
                }
                if (view != null) {
                    ScrollPageLoader.this.pageViewFactory.getPageTypeOf(view.getClass());
                    // The mark is attached undrawn before drawing. Afterwards, if the view is
                    // still bound to this mark, it is attached again with the mark's drawn flag.
                    // Example: a throwing draw sets the flag false, and the view is reattached
                    // with false.
                    view.attachMarkInfo(markInfo, false);
                    ScrollPageLoader.this.paramObserver.drawPageWithMarks(markInfo, view);
                }
                if (view != null && view.hasBindMarkInfo(markInfo)) {
                    view.attachMarkInfo(markInfo, markInfo.isDrawn());
                }
            }
        };
        this.taskExecutor.post(drawTask);
    }

    @Override
    public int getBitmapCount() {
        return this.bitmapCache.size();
    }

    @Override
    public void onPaginateChanged() {
        reloadBitmapCache();
    }

    @Override
    public int getPageType(MarkInfo markInfo) {
        return this.pageViewFactory.getPageType(markInfo);
    }

    @Override
    public PaginateStrategy getPaginateStrategy() {
        return this.paginateStrategy;
    }

    public void recycleBitmap(AbstractPageView abstractPageView, Bitmap bitmap) {
        ConcurrentLinkedQueue<Bitmap> concurrentLinkedQueue = this.bitmapCache;
        // The contains check keeps one bitmap from being queued twice, which would let
        // obtainBitmap hand it to two views. The check scans the whole queue.
        if (!concurrentLinkedQueue.contains(bitmap)) {
            concurrentLinkedQueue.offer(bitmap);
        }
    }

    public void cachePageView(ComposeOptions pageView) {
        AbstractPageView abstractPageView = (AbstractPageView) pageView;
        ConcurrentLinkedQueue<AbstractPageView> concurrentLinkedQueue = this.cachedPageViews;
        Iterator<AbstractPageView> it = concurrentLinkedQueue.iterator();
        // Drop earlier entries so the view moves to the tail of the queue.
        while (it.hasNext()) {
            AbstractPageView next = it.next();
            if (next != null && next.equals(abstractPageView)) {
                it.remove();
            }
        }
        concurrentLinkedQueue.offer(abstractPageView);
        // Example: with A, B, C, D queued, caching E gives five entries, and poll drops A. Caching
        // B again instead moves it to the tail as A, C, D, B with nothing dropped. An evicted view
        // is not destroyed here.
        if (concurrentLinkedQueue.size() > 4) {
            concurrentLinkedQueue.poll();
        }
    }

    public void clearDrawnMarkInfo() {
        for (AbstractPageView abstractPageView : getCachedPageViews()) {
            if (abstractPageView != null) {
                abstractPageView.clearDrawnMarkInfo();
            }
        }
    }

    /**
     * Returns the first cached view, in queue order, that is bound to the mark, or null if there
     * is none.
     */
    public AbstractPageView findPageViewByMarkInfo(@NonNull MarkInfo markInfo) {
        List<AbstractPageView> cachedPageViews = getCachedPageViews();
        if (cachedPageViews != null && !cachedPageViews.isEmpty()) {
            for (AbstractPageView abstractPageView : cachedPageViews) {
                if (abstractPageView != null && abstractPageView.hasBindMarkInfo(markInfo)) {
                    return abstractPageView;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onLayoutParamsChanged(HeaderFooterCallback callback) {
        super.onLayoutParamsChanged(callback);
        IReaderView iReaderView = this.rootView;
        if (iReaderView != null) {
            // A null mark refreshes the header and footer on the root view after the callback
            // changes.
            attachHeaderFooter(iReaderView.getRootView(), null);
        }
    }

    /**
     * Destroys every cached view and empties the queue and the snapshot list. bitmapCache is kept,
     * and because the base version is not called, isRunning is left as it is.
     */
    @Override
    public void onDestroy() {
        ConcurrentLinkedQueue<AbstractPageView> concurrentLinkedQueue = this.cachedPageViews;
        Iterator<AbstractPageView> it = concurrentLinkedQueue.iterator();
        while (it.hasNext()) {
            AbstractPageView next = it.next();
            if (next != null) {
                next.onDestroy();
            }
        }
        concurrentLinkedQueue.clear();
        List<AbstractPageView> list = this.snapshotViews;
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void attachHeaderFooter(ViewGroup root, MarkInfo markInfo) {
        this.headerAndFooterFactory.updateHeader(root, markInfo);
        this.headerAndFooterFactory.updateFooter(root, markInfo);
    }

    @Override
    public AbstractPageView createPageView(int pageType) {
        return this.pageViewFactory.obtainPageView(pageType);
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        this.paginateStrategy = strategy;
        reloadBitmapCache();
    }

    public List<AbstractPageView> getCachedPageViews() {
        ConcurrentLinkedQueue<AbstractPageView> concurrentLinkedQueue = this.cachedPageViews;
        if (concurrentLinkedQueue == null) {
            return null;
        }
        if (this.snapshotViews == null) {
            this.snapshotViews = new CopyOnWriteArrayList();
        } else {
            this.snapshotViews.clear();
        }
        this.snapshotViews.addAll(concurrentLinkedQueue);
        return this.snapshotViews;
    }

    public Bitmap obtainBitmap(AbstractPageView abstractPageView) {
        ConcurrentLinkedQueue<Bitmap> concurrentLinkedQueue = this.bitmapCache;
        // Only one bitmap is polled. If it is recycled it is discarded, and the method goes
        // straight to the strategy or BitmapPool without trying the other queued bitmaps.
        Bitmap poll = concurrentLinkedQueue.isEmpty() ? null : concurrentLinkedQueue.poll();
        if (poll != null && !poll.isRecycled()) {
            return poll;
        }
        PaginateStrategy paginateStrategy = this.paginateStrategy;
        if (paginateStrategy != null) {
            poll = paginateStrategy.getDefaultBitmap();
        } else {
            poll = BitmapPool.getInstance().obtain();
        }
        return poll;
    }

    /**
     * The cache is replaced only when the strategy returns a non-empty list. A null strategy, or a
     * null or empty list, keeps the old bitmaps, and any exception is ignored.
     */
    public void reloadBitmapCache() {
        List<Bitmap> list;
        try {
            PaginateStrategy paginateStrategy = this.paginateStrategy;
            if (paginateStrategy != null) {
                list = paginateStrategy.getPreloadBitmaps();
            } else {
                list = null;
            }
            if (list != null && !list.isEmpty()) {
                ConcurrentLinkedQueue<Bitmap> concurrentLinkedQueue = this.bitmapCache;
                concurrentLinkedQueue.clear();
                concurrentLinkedQueue.addAll(list);
            }
        } catch (Exception ignored) {
        }
    }
}
