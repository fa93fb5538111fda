/*
 * Wraps one of two reading controllers behind the ReaderController interface and forwards nearly
 * every call to whichever one is current. It starts with a HorizontalReadController and swaps to a
 * ScrollReadController, or back, when the paginate strategy changes or the double-side flag is
 * set. Each swap carries the shared engine, executors, tasks, chapter state, draw manager and
 * callback manager across, so the loaded book is kept. The selection listener and page drawer are
 * also held in this class and re-applied to the new controller after each swap. initReader
 * registers this object as the paginate strategy observer, which is how updatePaginateStrategy
 * gets called.
 */
package com.bravadex.android.readsdk.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import chapterload.ChapterLoader;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.BookmarkUpdateCallback;
import com.bravadex.android.readsdk.api.CallbackManager;
import com.bravadex.android.readsdk.api.PageTurnListener;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.AssetBatchRunnable;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.DeleteBookmarkInfo;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.LinkInfo;
import com.bravadex.android.readsdk.bean.MarkdownConfig;
import com.bravadex.android.readsdk.bean.PageEventListener;
import com.bravadex.android.readsdk.bean.Paragraph;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.SelectedInfo;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import pageanim.PageAnimator;
import pagedraw.HeaderFooterCallback;
import paginate.PaginateStrategy;
import app.reader.core.ComposeOptions;
import app.reader.core.ReaderController;
import readerview.IReaderView;
import selection.SelectionListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 实现[ReaderController]接口，并将方法代理实现给[AbstractReadController]
 */
public abstract class AudioBinderInterface implements ReaderController, paginate.PaginateStrategyObserver {

    /**
     * The controller that receives every delegated call. switchControllerType may replace it, and
     * nothing in this class sets it to null, so callers must not cache it across a strategy or
     * double-side change.
     */
    protected AbstractReadController readController;

    /**
     * Stored by initReader after the controller has been initialised and null until then, which
     * isColScrollPaginate checks for.
     */
    protected Reader reader;
    /**
     * The last selection listener passed to setSelectionListener, kept here so it can be handed to
     * a replacement controller during a switch.
     */
    private SelectionListener dataSource;
    /**
     * The last page drawer given to setPageDrawer, re-applied to the controller after each switch
     * for the same reason.
     */
    private HeaderFooterCallback layoutConfig;

    /**
     * Horizontal paging is the starting mode until a paginate strategy of type 2 or a true
     * double-side flag selects the scroll controller.
     */
    public AudioBinderInterface() {
        readController = new HorizontalReadController();
    }

    // 切换控制器类型
    private void switchControllerType(boolean type) {
        // A true flag selects the ScrollReadController and false the HorizontalReadController. A
        // new instance is built only when the current one is of the other class, so asking again
        // for the same mode keeps the existing controller.
        AbstractReadController oldController = readController;
        if (type) {
            if (!(readController instanceof ScrollReadController)) {
                readController = new ScrollReadController();
            }
        } else {
            if (!(readController instanceof HorizontalReadController)) {
                readController = new HorizontalReadController();
            }
        }

        // Shared pieces are copied from the old controller to the new one before anything is
        // released, so the replacement reuses the same callback manager, executors, running tasks,
        // chapter state and source, page engine, draw manager, page helper and reader rather than
        // starting empty. When no swap happened, old and new are the same object and each
        // assignment writes a field back onto itself.
        AbstractReadController newController = readController;
        if (newController != null) {
            newController.callbackManager = oldController.callbackManager;
            newController.cachePaginateExecutor = oldController.cachePaginateExecutor;
            newController.chapterState = oldController.chapterState;
            newController.chapterSource = oldController.chapterSource;
            newController.pageEngine = oldController.pageEngine;
            newController.currentComposeTask = oldController.currentComposeTask;
            newController.splitTask = oldController.splitTask;
            newController.paginateExecutor = oldController.paginateExecutor;
            newController.splitExecutor = oldController.splitExecutor;
            newController.drawManager = oldController.drawManager;
            newController.pageHelper = oldController.pageHelper;
            newController.reader = oldController.reader;
        }

        // Resources are released only when a different instance was created; releasing an
        // unchanged controller would tear down the one still in use.
        if (readController != oldController) {
            oldController.releaseResources();
        }

        // The listener and drawer live in this class's fields rather than among the copied
        // controller fields, so they are pushed again here; a freshly built controller would
        // otherwise have neither.
        readController.setSelectionListener(dataSource);
        readController.setPageDrawer(layoutConfig);
    }

    @Override
    public void bindPage(@NonNull ComposeOptions pageInfo, ReadController readController) {
        this.readController.bindPage(pageInfo, readController);
    }

    /**
     * Writes straight into the current controller's field instead of keeping a copy here; the
     * value still survives a switch because switchControllerType copies callbackManager to the new
     * controller.
     */
    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        this.readController.callbackManager = callbackManager;
    }

    @Override
    public boolean containsPosition(int y, int position) {
        return this.readController.containsPosition(y, position);
    }

    @Override
    public int locatePageIndex(int pageIndex, int location) {
        return this.readController.locatePageIndex(pageIndex, location);
    }

    @Override
    public long getLastUpdateTime() {
        return this.readController.getLastUpdateTime();
    }

    /**
     * Arguments are forwarded in the order they arrive: the ReadController first, then the two
     * points.
     */
    @Override
    public SdkSelectionInfo getSelectionInfoBetween(ReadController index, Point readController,
            Point bottom) {
        return this.readController.getSelectionInfoBetween(index, readController, bottom);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getCurrentPagePair() {
        return this.readController.getCurrentPagePair();
    }

    @Override
    public void setPageContent(int bottom, int index, @NonNull ReadPageInfo readController) {
        this.readController.setPageContent(bottom, index, readController);
    }

    @Override
    public void setCurrentPage(ReadController bottom) {
        this.readController.setCurrentPage(bottom);
    }

    /**
     * Not an interface override; it routes to saveBookmark2, a different controller method from
     * the one saveBookmark uses further down.
     */
    public void addBookmark(Bookmark right) {
        this.readController.saveBookmark2(right);
    }

    /**
     * Final, like getCurrentBookPageId, getProgress and setSelectedPage, so subclasses cannot
     * change how these calls reach the current controller.
     */
    @NonNull
    @Override
    public final ReadController getCurrentPosition() {
        return readController.getCurrentPosition();
    }

    @Override
    public ReadPageInfo loadPageContent(@NonNull ReadController readController,
            @Nullable ComposeOptions lastreadController) {
        return this.readController.loadPageContent(readController, lastreadController);
    }

    @Override
    public List<Paragraph> getParagraphs(int index) {
        return this.readController.getParagraphs(index);
    }

    /**
     * Synchronized on this wrapper rather than on the controller, so it excludes only other
     * synchronized methods of this object; the other delegating methods take no lock.
     */
    @Override
    public synchronized boolean isPageCached(int index) {
        return this.readController.isPageCached(index);
    }

    @Override
    public void updateBookmark(Object any, @Nullable Bookmark right, @Nullable DeleteBookmarkInfo any1,
            BookmarkUpdateCallback change) {
        this.readController.updateBookmark(any, right, any1, change);
    }

    @Override
    public void setBookId(String bookId) {
        this.readController.setBookId(bookId);
    }

    @Override
    public void addPageListener(ComposeOptions readController) {
        this.readController.addPageListener(readController);
    }

    /**
     * Accepts the listener and drops it: nothing is stored or forwarded, so this wrapper delivers
     * no callbacks to a listener registered here.
     */
    @Override
    public void setPageTurnListener(PageTurnListener left) {
        // 不支持，忽略
    }

    @Override
    public ChapterInfo getChapterInfoByTitle(String title) {
        return this.readController.getChapterInfoByTitle(title);
    }

    @Override
    public void onPageIndexChanged(int readController) {
        this.readController.onPageIndexChanged(readController);
    }

    /**
     * Stored before forwarding so a later controller switch can hand the same listener to the
     * replacement.
     */
    @Override
    public void setSelectionListener(SelectionListener dataSource) {
        this.dataSource = dataSource;
        this.readController.setSelectionListener(dataSource);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getLastPagePair() {
        return this.readController.getLastPagePair();
    }

    @Override
    public void clearSelection() {
        this.readController.clearSelection();
    }

    /**
     * Returns the controller's drawManager field directly. That field is carried over on a switch,
     * so a switch alone does not change which animator is returned.
     */
    @Override
    public PageAnimator getPageAnimator() {
        return readController.drawManager;
    }

    @Override
    public void bindPageMark(ReadController trim, ComposeOptions nextreadController) {
        this.readController.bindPageMark(trim, nextreadController);
    }

    @Override
    public boolean isReadyToRead() {
        return readController.isReadyToRead();
    }

    @Override
    public String getBookMarkFlagText(@ApiConstants.BookMarkFlag.Type int type) {
        return this.readController.getBookMarkFlagText(type);
    }

    @Override
    public ComposeOptions getPageInfo(ReadController current) {
        return this.readController.getPageInfo(current);
    }

    @Override
    public void setPageFrame(@NonNull ReadPageInfo readPageInfo) {
        this.readController.setPageFrame(readPageInfo);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getVisiblePagePair() {
        return this.readController.getVisiblePagePair();
    }

    @Override
    public void updatePageInfo(ReadController tempController, @Nullable ComposeOptions builder) {
        this.readController.updatePageInfo(tempController, builder);
    }

    @NonNull
    @Override
    public ReadController getNextPageId() {
        return this.readController.getNextPageId();
    }

    @Override
    public int getPageNumber() {
        return this.readController.getPageNumber();
    }

    @Override
    public List<SelectedInfo> getSelectedInfoList(int bottom, int height) {
        return this.readController.getSelectedInfoList(bottom, height);
    }

    @WorkerThread
    @Override
    public void prepareChapter(int index) {
        this.readController.prepareChapter(index);
    }

    @Override
    public boolean isAnimating() {
        // Answers from the controller's paused flag, read through get(), not from a separate
        // controller method.
        return this.readController.paused.get();
    }

    @Override
    public void initReader(Reader reader, ChapterLoader pageLoadingListener, IReaderView pageTurnListener) {
        // The controller is initialised first and the reader is recorded afterwards. Registration
        // comes last, so any strategy callback arriving through it finds the reader field already
        // set.
        this.readController.initReader(reader, pageLoadingListener, pageTurnListener);
        this.reader = reader;
        // 拿到分页策略变更
        reader.registerPaginateStrategyObserver(this);
    }

    @Override
    public CallbackManager getCallbackManager() {
        return this.readController.callbackManager;
    }

    @Override
    public ComposeOptions getCurrentPageInfo() {
        return this.readController.getCurrentPageInfo();
    }

    @Override
    public void setPageInfo(@NonNull ReadController tempController, @NonNull ComposeOptions builder) {
        this.readController.setPageInfo(tempController, builder);
    }

    @Override
    public SdkSelectionInfo getSelectionInfoAt(ReadController builder, float width, float height) {
        return this.readController.getSelectionInfoAt(builder, width, height);
    }

    @Override
    public Bookmark getBookmarkAt(int lastindex, int nextindex) {
        return this.readController.getBookmarkAt(lastindex, nextindex);
    }

    @Override
    public int indexOfChapter(String title) {
        return this.readController.indexOfChapter(title);
    }

    @Override
    public ReadController getPageIdAt(int index, int width, int height) {
        return this.readController.getPageIdAt(index, width, height);
    }

    /**
     * Always answers false without consulting the controller, whatever page info and runnable are
     * passed.
     */
    @Override
    public boolean checkPageRule(ReadPageInfo changePageInfo, AssetBatchRunnable readController) {
        return false;
    }

    @Override
    public int getPageTurnState() {
        return this.readController.getPageTurnState();
    }

    @Override
    public List<Rect> getPageRects(ReadController tempController, int height, int index) {
        return this.readController.getPageRects(tempController, height, index);
    }

    @Override
    public void setPageVisible(@NonNull ReadController readController, boolean cur) {
        this.readController.setPageVisible(readController, cur);
    }

    @Override
    public BasePageLoader getPageHelper() {
        // Returns the pageHelper field, one of the fields shared across controller switches.
        return this.readController.pageHelper;
    }

    @Override
    public boolean insertPage(ReadPageInfo headerFooterInfo, InsertPageRule tempController) {
        // Always returns false and inserts nothing; the call is not forwarded.
        return false;
    }

    @Nullable
    @Override
    public LinkInfo getLinkAt(float builder, float width, ReadController height) {
        return this.readController.getLinkAt(builder, width, height);
    }

    @Nullable
    @Override
    public ReadPageInfo loadPageAt(int index) {
        return this.readController.loadPageAt(index);
    }

    @Override
    public List<Rect> getHighlightRects(ReadController nextreadController, int width, int height) {
        return this.readController.getHighlightRects(nextreadController, width, height);
    }

    @Override
    public void setDrawBorder(boolean height) {
        this.readController.setDrawBorder(height);
    }

    @Override
    public void recycle() {
        this.readController.recycle();
    }

    @Override
    public int getCacheSize() {
        return this.readController.getCacheSize();
    }

    @Override
    public ComposeOptions getPageInfoFor(ReadController tempController) {
        return this.readController.getPageInfoFor(tempController);
    }

    @Override
    public void setScrollEnabled(boolean builder) {
        this.readController.setScrollEnabled(builder);
    }

    @Override
    public void setPageInsets(int top, int bottom, int left) {
        this.readController.setPageInsets(top, bottom, left);
    }

    @Override
    public void setPageSize(int right, int bottom) {
        this.readController.setPageSize(right, bottom);
    }

    @Override
    public void selectPage(@NonNull ReadController last) {
        this.readController.selectPage(last);
    }

    @Override
    public List<MarkdownConfig> getPageInfoList() {
        return this.readController.getPageInfoList();
    }

    @Override
    public void clearDrawnMarkInfo() {
        this.readController.clearDrawnMarkInfo();
    }

    @Override
    public List<MarkdownConfig> getPageInfoRange(int position, int height) {
        return this.readController.getPageInfoRange(position, height);
    }

    @Override
    public void removePage(ReadController offset) {
        this.readController.removePage(offset);
    }

    @Override
    public int getPageOffset(int width, int height) {
        return this.readController.getPageOffset(width, height);
    }

    @Override
    public ChapterLoader getPageConfig() {
        // Returns the controller's pageEngine field, another field that is copied on every switch.
        return this.readController.pageEngine;
    }

    @Override
    public void saveReadPosition(String height, int index) {
        this.readController.saveReadPosition(height, index);
    }

    @Override
    public void setNextReader(ReaderController nextreadController) {
        // Stores the value in the controller's chapterSource field, which getPrevReader reads
        // back. Apart from the copy in switchControllerType, no other code in this class writes
        // that field.
        this.readController.chapterSource = nextreadController;
    }

    @NonNull
    @Override
    public final ReadController getCurrentBookPageId() {
        return readController.getCurrentBookPageId();
    }

    @Override
    public boolean isPageReady() {
        return this.readController.isPageReady();
    }

    @Override
    public ComposeOptions getNext() {
        return this.readController.getNext();
    }

    @Override
    public final float getProgress() {
        return readController.getProgress();
    }

    @Override
    public void preloadPage(int position) {
        this.readController.preloadPage(position);
    }

    @Override
    public float getProgressAt(int width, int height) {
        return this.readController.getProgressAt(width, height);
    }

    @Override
    public boolean matchText(int index, int bottom, int left, String height) {
        return this.readController.matchText(index, bottom, left, height);
    }

    @Override
    public void refreshPage() {
        this.readController.refreshPage();
    }

    @Override
    public ChapterInfo getChapterOfBookmark(Bookmark bookmark) {
        return this.readController.getChapterOfBookmark(bookmark);
    }

    @Override
    public boolean isColScrollPaginate() {
        // Before initReader has stored a reader this answers false instead of dereferencing null.
        // Type 2 is the same strategy value that updatePaginateStrategy maps to the scroll
        // controller.
        if (null == reader) {
            return false;
        } else {
            return reader.getPaginateStrategy().getType() == 2;
        }
    }

    @Override
    public boolean isLoading() {
        return this.readController.isLoading();
    }

    @Override
    public void setPageBounds(ReadController readController, Rect offset) {
        this.readController.setPageBounds(readController, offset);
    }

    @Override
    public void postPageTask(Runnable change) {
        this.readController.postPageTask(change);
    }

    @NonNull
    @Override
    public ReadController getLastPageId() {
        return this.readController.getLastPageId();
    }

    @Override
    public void clearPageCache() {
        this.readController.clearPageCache();
    }

    /**
     * Does nothing; the page is not forwarded to the controller.
     */
    @Override
    public void setPageFocus(ReadController tempController) {
    }

    @Override
    public List<MarkdownConfig> getPageInfosOf(int index) {
        // Reaches through the controller's chapterState field instead of calling a controller
        // method.
        return this.readController.chapterState.getPageInfosOf(index);
    }

    @Override
    public void resetPages() {
        this.readController.resetPages();
    }

    @Override
    public int getPageTurnMode() {
        return this.readController.getPageTurnMode();
    }

    @Override
    public void unloadPages() {
        this.readController.unloadPages();
    }

    @Override
    public int getPageNumberOf() {
        return this.readController.getPageNumberOf();
    }

    @Override
    public boolean isFirstPage() {
        // Answers with the controller's hasPageData result.
        return this.readController.hasPageData();
    }

    @Override
    public void reloadPages() {
        this.readController.reloadPages();
    }

    @Override
    public ReaderController getPrevReader() {
        return this.readController.chapterSource;
    }

    @Override
    public void removeBookmark(Bookmark previndex) {
        this.readController.removeBookmark(previndex);
    }

    @Override
    public void setPageEventListener(@NonNull PageEventListener pageIndex) {
        this.readController.setPageEventListener(pageIndex);
    }

    @Override
    public void refreshPageAt(boolean builder, int readPageInfo, ReadPageInfo index, Integer changePageInfo) {
        this.readController.refreshPageAt(builder, readPageInfo, index, changePageInfo);
    }

    @Override
    public void setPageDrawer(HeaderFooterCallback change) {
        // Kept in layoutConfig before forwarding, so switchControllerType can re-apply it to a
        // replacement controller.
        this.layoutConfig = change;
        readController.setPageDrawer(change);
    }

    @Override
    public void onDestroy() {
        // The null check only guards the field; the constructor and switchControllerType in this
        // class always leave it set.
        if (null != readController) {
            this.readController.onDestroy();
        }
    }

    /**
     * Unlike onResume and onStop, pause is not forwarded to the controller.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        if (null != readController) {
            this.readController.onResume();
        }
    }

    @Override
    public void onStop() {
        if (null != readController) {
            this.readController.onStop();
        }
    }

    @Override
    public void setAutoPaging(boolean addFlags) {
        this.readController.setAutoPaging(addFlags);
    }

    @Override
    public ErrorHandler getController() {
        // Hands out the controller's chapterState field, typed here as ErrorHandler;
        // getPageInfosOf reads the same object.
        return this.readController.chapterState;
    }

    @Override
    public AbstractPageView getPageView() {
        return this.readController.getPageView();
    }

    @Override
    public void openBook() throws ReadSdkException {
        this.readController.openBook();
    }

    @Override
    public void jumpToPosition(int chapterIndex, int percentStr, int bottom) {
        // Forwarded to the controller's scrollTo with the three integers in the same order.
        this.readController.scrollTo(chapterIndex, percentStr, bottom);
    }

    @Override
    public final void setSelectedPage(ReadController readController) {
        this.readController.setSelectedPage(readController);
    }

    @Override
    public ReaderController getRootReader() {
        // Returns the current controller itself. After a switch builds a new controller, a
        // reference obtained earlier still points at the old instance, which has had
        // releaseResources called on it.
        return this.readController;
    }

    @Override
    public void saveBookmark(@NonNull Bookmark right) {
        this.readController.saveBookmark(right);
    }

    @Override
    public void clearPageSelection(@NonNull ReadController readController) {
        this.readController.clearPageSelection(readController);
    }

    @Override
    public void setPageAnimator(PageAnimator bounds) {
        this.readController.setPageAnimator(bounds);
    }

    @Override
    public void smoothScrollBy(int lastindex, int index) {
        this.readController.smoothScrollBy(lastindex, index);
    }

    public boolean isPaginating() {
        // Not an interface override; answers with the controller's hasPrevChapter result.
        return this.readController.hasPrevChapter();
    }

    /**
     * 获取当前书签记录
     */
    @Override
    public Bookmark getCurrentBookmark() {
        return this.readController.getCurrentBookmark();
    }

    /**
     * 获取下一页的基本信息
     */
    @Override
    public ComposeOptions getNextPageInfo() {
        // Uses the controller's no-argument getPageInfo, unlike getPageInfo(current) above, which
        // passes a ReadController.
        return this.readController.getPageInfo();
    }

    public void jumpToPage(int chapterIndex) {
        // Not an override; forwards the index unchanged to jumpToChapterIndex.
        this.readController.jumpToChapterIndex(chapterIndex);
    }

    @Override
    public void setPageRect(int percentStr, int bottom, int left, int height) {
        this.readController.setPageRect(percentStr, bottom, left, height);
    }

    @Override
    public LinkedHashMap<ReadController, List<Rect>> getHighlightMap(int index, int height, int width) {
        return this.readController.getHighlightMap(index, height, width);
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy newConfig) {
        // The switch runs before the strategy is forwarded, so the new strategy reaches the
        // controller that matches it: type 2 gives a ScrollReadController and any other type a
        // HorizontalReadController. Example: going from type 1 to type 2 builds a scroll
        // controller, copies the shared fields into it, releases the horizontal one, re-applies
        // the listener and drawer, then hands it the strategy.
        switchControllerType(newConfig.getType() == 2);
        readController.updatePaginateStrategy(newConfig);
    }

    @Override
    public void setDoubleSide(boolean text) {
        // The same flag chooses the controller class and is then forwarded: true selects the
        // ScrollReadController, false the HorizontalReadController, and the chosen controller
        // receives the flag.
        switchControllerType(text);
        this.readController.setDoubleSide(text);
    }

    @Override
    public List<MarkdownConfig> getPageInfoOf(ReadController tempController) {
        return this.readController.getPageInfoOf(tempController);
    }

    @Override
    public float getScrollRatio(int builder, int pageIndex, int height) {
        return this.readController.getScrollRatio(builder, pageIndex, height);
    }

    @Override
    public int getPageTurnDirection() {
        return this.readController.getPageTurnDirection();
    }

    @Override
    public void startReading() {
        this.readController.startReading();
    }

    @Override
    public ChapterInfo getBookmarkChapter(Bookmark bookmark) {
        return this.readController.getBookmarkChapter(bookmark);
    }

    @Override
    public int getSelectedIndex() {
        // Always 0; the controller is not asked.
        return 0;
    }

    @Override
    public void setBookmarkSelected(@NonNull Bookmark readController, boolean offset) {
        this.readController.setBookmarkSelected(readController, offset);
    }

    @Override
    public int getIndexOffset(int percent, int type) {
        return this.readController.getIndexOffset(percent, type);
    }
}
