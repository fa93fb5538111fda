/*
 * Loads and draws reader pages by sending the work to a PageDrawer and a PageViewFactory. The
 * constructor builds the PageDrawer and registers it with the reader as a parameter observer.
 * Page-type lookup, page view creation and recycling go through pageViewFactory, and header and
 * footer work goes through headerAndFooterFactory. This class never assigns either factory;
 * ScrollPageLoader sets both in its constructor. Drawing happens only while isRunning is true:
 * onResume sets it, and onPause, onStop and onDestroy clear it. The paginate strategy, turn
 * animation listener and renderer are only stored here for subclasses and callers to read.
 */
package com.bravadex.android.readsdk.page;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.view.reader.header.HeaderAndFooterFactory;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import pageview.PageViewCreator;
import paginate.PaginateStrategy;
import paginate.PaginateStrategyObserver;
import m8.IReaderView;
import headerfooter.HeaderFooterCallback;
import app.reader.core.ComposeOptions;
import app.reader.core.MarkInfoProvider;
import com.bravadex.android.readsdk.controller.ReadPosition;
import g8.TurnAnimationListener;
import render.Renderer;

import java.util.concurrent.atomic.AtomicBoolean;

public class BasePageLoader implements PaginateStrategyObserver, PageManager {
    protected HeaderAndFooterFactory headerAndFooterFactory;
    /**
     * Starts true, so a new loader draws without waiting for onResume. It is atomic because
     * ScrollPageLoader reads it inside tasks posted to taskExecutor.
     */
    protected final AtomicBoolean isRunning = new AtomicBoolean(true);
    protected PaginateStrategy paginateStrategy;
    /**
     * The PageDrawer that does the actual drawing. The constructor registers it with the reader,
     * so its orientation follows the reader parameter updates.
     */
    protected final PageDrawer paramObserver;
    protected PageViewFactory pageViewFactory;
    protected IReaderView rootView;
    /**
     * Only subclasses use this executor: ScrollPageLoader posts its draw tasks here, while this
     * class draws inline.
     */
    protected final IReaderView taskExecutor;

    public BasePageLoader(Reader reader, @NonNull IReaderView taskExecutor) {
        this.taskExecutor = taskExecutor;
        PageDrawer paramObserver = new PageDrawer(reader);
        this.paramObserver = paramObserver;
        reader.registerParamObserver(paramObserver);
        this.rootView = reader.getReadView();
    }

    public void onResume() {
        this.isRunning.set(true);
    }

    public void onPause() {
        this.isRunning.set(false);
    }

    public void onStop() {
        this.isRunning.set(false);
    }

    public void setPageViewCreator(PageViewCreator creator) {
        this.pageViewFactory.setCreator(creator);
    }

    // The methods that throw are implemented by subclasses.
    public int getPageType(MarkInfo markInfo) {
        return this.pageViewFactory.getPageType(markInfo);
    }

    public AbstractPageView createPageView(int pageType) {
        return this.pageViewFactory.obtainPageView(pageType);
    }

    public void recyclePageView(AbstractPageView abstractPageView) {
        PageViewFactory pageViewFactory = this.pageViewFactory;
        if (pageViewFactory != null) {
            pageViewFactory.onPageViewUsed(abstractPageView);
        }
    }

    /**
     * The class must match exactly, so a subclass of the registered class returns false, and a
     * null view returns false.
     */
    public boolean isPageViewType(int pageType, AbstractPageView pageView) {
        if (pageView == null) {
            return false;
        }
        Class pageViewClass = this.pageViewFactory.getPageViewClass(pageType);
        if (pageView.getClass() == pageViewClass) {
            return true;
        }
        return false;
    }

    /** Draws the page of the mark into the page view, unless the loader is paused. */
    public void drawPage(@NonNull MarkInfo markInfo, @Nullable ComposeOptions pageView) {
        // A null view, or a ComposeOptions that is not an AbstractPageView, is dropped without any
        // drawing or notification.
        if (this.isRunning.get() && pageView instanceof AbstractPageView) {
            this.paramObserver.drawPageWithMarks(markInfo, (AbstractPageView) pageView);
        }
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        this.paginateStrategy = strategy;
    }

    public PaginateStrategy getPaginateStrategy() {
        return this.paginateStrategy;
    }

    public void attachHeaderFooter(ViewGroup root, MarkInfo markInfo) {
        // The header and footer are updated with the same mark, header first.
        this.headerAndFooterFactory.updateHeader(root, markInfo);
        this.headerAndFooterFactory.updateFooter(root, markInfo);
    }

    public void onLayoutParamsChanged(HeaderFooterCallback callback) {
        this.headerAndFooterFactory.setCallback(callback);
    }

    public void onPaginateChanged() {
        throw null;
    }

    /** The base loader holds no page bitmaps of its own. */
    public int getBitmapCount() {
        return 0;
    }

    /** Stops drawing: work posted before runs no more. */
    public void onDestroy() {
        this.isRunning.set(false);
    }

    protected TurnAnimationListener turnAnimationListener;
    protected Renderer renderer;

    public void setTurnAnimationListener(TurnAnimationListener listener) {
        this.turnAnimationListener = listener;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Page loaders keep no selection of their own; the pages show none after their next draw. */
    public void clearSelection() {
    }

    /** The offset of the page the position stands on; 0 without a position. */
    public int getPageOffset(@Nullable ReadPosition markInfo) {
        return markInfo == null ? 0 : markInfo.getPageOffset();
    }

    /** Binds the position to the page that shows it and draws the page. */
    public void bindMarkProvider(ReadPosition mark, @Nullable MarkInfoProvider provider) {
        // A null provider does nothing. Otherwise the mark is set on the provider before drawPage
        // runs, so the mark stays set even when a paused loader skips the draw.
        if (provider != null) {
            provider.setMarkInfo(mark, false);
            drawPage(MarkInfo.of(mark), provider.getReadPageView());
        }
    }

    public void release() {
        // This calls onDestroy through dynamic dispatch, so a subclass override runs instead of
        // the base version.
        onDestroy();
    }
}
