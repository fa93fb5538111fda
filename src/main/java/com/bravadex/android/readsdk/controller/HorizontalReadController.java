/*
 * Drives left/right page turning for the reader, handing book-level data and bookmarks to
 * mParentController and page objects to a HorizontalPageLoader, which is also stored as
 * mPageManager. A page turn works out the neighbouring position from mReaderConfig's current
 * chapter and page index, reports a chapter change if needed, then rebinds a loader page to that
 * position. Layout work runs as compose tasks on paginateExecutor, with mPendingTask guarded by
 * this controller's monitor; each finished, uncancelled task posts a pre-cache runnable that
 * prepares the next page. The loader exists only after initReader, setEditable or
 * updatePaginateStrategy runs with a view (mCallback), and until then most page methods do nothing
 * or return null.
 */
package com.bravadex.android.readsdk.controller;

import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.MarkInfoCallback;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkMeta;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo2;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.HorizontalPageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import v7.ReadConfig;

import paginate.PaginateStrategy;

import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;

import readview.ReadView;

import textpage.TextPage;

import logging.Logger2;
import util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 左右翻页形式的 Controller，主要控制左右翻页相关操作
 */
public class HorizontalReadController extends AbstractReadController {

    /**
     * The same object is also assigned to mPageManager whenever it is created. It stays null
     * until a view is supplied.
     */
    protected HorizontalPageLoader pageLoader;
    /**
     * The last pre-cache runnable posted to TaskScheduler; it is kept so that the next
     * schedulePreCache call can remove it before posting a new one. Access goes through the
     * synchronized schedulePreCache.
     */
    private CustomPreCachePageRunnable preCacheRunnable;

    /**
     * Turns to the next page.
     *
     * @return the position of the next page
     */
    private ReadPosition turnNext(boolean needCallback) {
        // Until the current chapter is paginated, no page is computed and mReaderConfig is left
        // untouched. The returned state-9 position is not valid, so callers skip it through
        // isValid().
        if (!isCurrentChapterComposed()) {
            // 当前章节的分页信息是否准备好
            return ReadPosition.ofState(9);
        }
        // The neighbouring position comes from the committed chapter and page index, so repeated
        // calls without committing a position give the same result.
        ReadPosition position =
                createNextPageMarkInfo(mReaderConfig.getCurrentChapterIndex(), mReaderConfig.getCurrentPageIndex());
        // An invalid position is returned as it is, with no side effects; the caller has to check
        // it.
        if (position.isValid()) {
            int curChapterIndex = mReaderConfig.getCurrentChapterIndex();
            int newChapterIndex = position.getChapterIndex();
            // Pre-caching and loadChapter pass false here, so no chapter-change events are sent
            // when they move a page in the background.
            if (needCallback && newChapterIndex != curChapterIndex) {
                mCallbackManager.notifyChapterChange(
                        curChapterIndex, newChapterIndex, mReaderConfig.isChapterLoaded(newChapterIndex));
            }
            // With no view there is no loader page to reuse, so the position is applied with a
            // null provider.
            if (mCallback == null) {
                cancelPendingCompose();
                updatePage(position, null);
            } else {
                // The page held by the loader for the next slot is reused; if it is not a
                // TextPage, nothing is updated.
                MarkInfoProvider provider = getNext();
                // 如果当前页面是目标页面, 不做任何处理
                if (provider instanceof TextPage && !((TextPage) provider).matches(position)) {
                    // Any queued compose is cancelled first, so an older layout cannot finish
                    // after this page has been rebound.
                    cancelPendingCompose();
                    updatePage(position, provider);
                }
            }
        }
        return position;
    }

    /**
     * Turns to the previous page.
     *
     * @return the position of the previous page
     */
    private ReadPosition turnPrevious(boolean needCallback) {
        if (!isCurrentChapterComposed()) {
            // 当前章节的分页信息是否准备好
            return ReadPosition.ofState(9);
        }
        // Mirrors turnNext but steps backwards from the committed chapter and page index.
        ReadPosition position =
                createPreviousMarkInfo(mReaderConfig.getCurrentChapterIndex(), mReaderConfig.getCurrentPageIndex());

        if (position.isValid()) {
            int curChapterIndex = mReaderConfig.getCurrentChapterIndex();
            int newChapterIndex = position.getChapterIndex();
            if (needCallback && newChapterIndex != curChapterIndex) {
                mCallbackManager.notifyChapterChange(
                        curChapterIndex, newChapterIndex, mReaderConfig.isChapterLoaded(newChapterIndex));
            }
            // The backward move reuses the loader's page-turn page, not the next page, and needs
            // no view check: without a loader the provider is null and the update is skipped.
            MarkInfoProvider provider = this.getPageTurnProvider();
            TextPage pageMarkProvider =
                    provider instanceof TextPage ? (TextPage) provider : null;
            // 如果当前页面是目标页面, 不做任何处理
            if (pageMarkProvider != null && !pageMarkProvider.matches(position)) {
                cancelPendingCompose();
                updatePage(position, pageMarkProvider);
            }
        }
        return position;
    }

    @Override
    public void loadChapter(int chapterIndex, int offset, @NonNull ChapterData data) {
        // Runs only while the view is turning backwards; in any other state a newly loaded chapter
        // does not touch the committed position.
        if (mPageManager != null && mCallback != null && mCallback.isTurningPrev()) {
            MarkInfoProvider pageTurnHandler = getPageTurnProvider();
            if (pageTurnHandler != null) {
                ReadPosition markInfo = pageTurnHandler.getMarkInfo();
                // Only a page whose mark info is still pending is waiting for this chapter; a
                // resolved page is left alone.
                if (markInfo != null && markInfo.isPending()) {
                    ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
                    // When the loaded chapter is the current one, the page index is shifted by
                    // offset. For example, page 2 with offset 5 becomes page 7, keeping the same
                    // page offset.
                    if (readPosition.getChapterIndex() == chapterIndex) {
                        readPosition = ReadPosition.create(this, chapterIndex,
                                readPosition.getPageIndex() + offset, readPosition.getPageOffset());
                        setCurrentPageInfo(readPosition);
                    }
                    // The waiting page belongs to this chapter, so its previous position is
                    // recomputed without chapter callbacks, stored on the handler and bound
                    // through the parent before the view is told that the chapter loaded.
                    if (markInfo.getChapterIndex() == chapterIndex) {
                        ReadPosition curPage = turnPrevious(false);
                        pageTurnHandler.setMarkInfo(curPage, false);
                        bindPageMarkInfo(pageTurnHandler);
                        if (mCallback != null) {
                            mCallback.onChapterLoaded(chapterIndex);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        // do nothing.
    }

    @Override
    public int getChapterIndex() {
        // The chapter index comes from the parent; setChapterIndex above ignores its argument, so
        // the parent holds the only copy.
        return mParentController.getChapterIndex();
    }

    /**
     * This is synchronized with the completion block below. mPendingTask always names the
     * latest queued task. If the cache cannot compose, or there is no executor, the task is
     * dropped without running.
     */
    @Override
    public synchronized void composeTask(BaseComposeTask task) {
        // A closed reader drops the task without running it and without any load-start event.
        if (!mReaderConfig.isOpen()) {
            return;
        }
        if (paginateExecutor != null) {
            mPendingTask = task;
            // The load-start event is sent for the task's chapter before the task is queued, so
            // listeners see it ahead of the work.
            if (task != null && task.markInfo != null) {
                mCallbackManager.notifyLoadStart(task.markInfo.getChapterIndex());
            }
            // The task runs on the executor thread, not under this monitor; only the cleanup below
            // takes the lock.
            paginateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    // The runnable clears mPendingTask only if it is still this task, so a
                    // newer task queued meanwhile stays pending. Pre-caching follows only if this
                    // task was not cancelled.
                    synchronized (HorizontalReadController.this) {
                        if (mPendingTask == task) {
                            mPendingTask = null;
                        }
                        if (!task.cancelled.get()) {
                            // 计算完成后，尝试进行 预缓存操作
                            schedulePreCache(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    @NonNull
    public final ReadPosition getCurrentPageInfo() {
        // The position is produced by turnPrevious with callbacks on, so each call can send a
        // chapter-change event and rebind the page-turn page.
        return turnPrevious(true);
    }

    @Override
    public Pair<ReadPosition, PageContent> getCurrentPair() {
        // Each pair getter returns null unless there is a config, a loader, a committed page index
        // and a page state of 0.
        if (mReaderConfig == null || pageLoader == null) {
            return null;
        }
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        if (!readPosition.hasPageIndex()) {
            return null;
        }
        int pageState = pageLoader.getPageState(readPosition);
        if (pageState != 0) {
            return null;
        }
        // The sentences are sorted before picking, so the last element is the final one in sort
        // order. getPageInfoPair below takes the first one instead.
        List<PageContent> pageContents = getSentenceSelections(readPosition);
        if (pageContents == null || pageContents.isEmpty()) {
            return null;
        }
        sortSentences(pageContents);
        PageContent pair = pageContents.get(pageContents.size() - 1);
        return new Pair<>(readPosition, pair);
    }

    @Override
    public void setCurrentPage(ReadPosition readPosition) {
        // Logs the call together with a stack trace for every update.
        Logger2.logWithTrace("updatePageContent " + readPosition, new Throwable());
        if (readPosition == null) return;
        if (this.pageLoader != null) {
            // With a loader, only an existing TextPage for the position is attached; if no such
            // page is found, nothing happens. Without a loader, the position is applied directly.
            MarkInfoProvider provider = this.pageLoader.findPage(readPosition);
            if (provider instanceof TextPage) {
                attachMarkProvider(readPosition, (TextPage) provider);
            }
        } else {
            updatePage(readPosition, null);
        }
    }

    @Override
    public void insertBookmark(Object param, @Nullable Bookmark bookmark, @Nullable BookmarkMeta meta) throws ReadSdkException {
        mParentController.insertBookmark(param, bookmark, meta);
    }

    /**
     * 预缓存下一页
     *
     * @param animate 为 true 时总是预缓存，否则仅在下一页需要时预缓存
     */
    public synchronized void schedulePreCache(boolean animate) {
        // Removing the previous runnable means only the latest request runs, even when several
        // tasks finish close together.
        if (preCacheRunnable != null) {
            TaskScheduler.getInstance().remove(preCacheRunnable);
        }
        preCacheRunnable = new CustomPreCachePageRunnable(animate);
        // A delay of 0 still posts the runnable, so the work runs later on the scheduler and not
        // inside this call or the caller's lock.
        TaskScheduler.getInstance().postDelayed(preCacheRunnable, 0);
    }

    @Override
    public Pair<ReadPosition, PageContent> getPageInfoPair() {
        if (mReaderConfig == null || pageLoader == null) {
            return null;
        }
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        if (!readPosition.hasPageIndex()) {
            return null;
        }
        int pageState = pageLoader.getPageState(readPosition);
        if (pageState != 0) {
            return null;
        }
        List<PageContent> pageContents = getSentenceSelections(readPosition);
        if (pageContents == null || pageContents.isEmpty()) return null;
        sortSentences(pageContents);
        PageContent pair = pageContents.get(0);
        return new Pair<>(readPosition, pair);
    }

    @Override
    public void setPageData(int chapterIndex, @NonNull ChapterData data) {
        mParentController.setPageData(chapterIndex, data);
    }

    @Override
    public Pair<ReadPosition, PageContent> getSecondaryPair() {
        // Unlike the other pair getters, this one also needs mReader. It takes the candidates from
        // getPagesInRange for the current chapter and page and returns the last one after sorting.
        if (mReader == null) {
            return null;
        }
        if (mReaderConfig == null || pageLoader == null) {
            return null;
        }
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        if (!readPosition.hasPageIndex()) {
            return null;
        }
        int pageState = pageLoader.getPageState(readPosition);
        if (pageState != 0) {
            return null;
        }
        List<PageContent> extras =
                getPagesInRange(
                        readPosition.getChapterIndex(), readPosition.getPageIndex());

        if (extras == null || extras.isEmpty()) {
            return null;
        }
        sortSentences(extras);
        PageContent pageContent = extras.get(extras.size() - 1);
        return new Pair<>(readPosition, pageContent);
    }

    @Override
    public void initReader(Reader reader, ReadConfig config, ReadView readerCallback) {
        super.initReader(reader, config, readerCallback);
        // A loader exists only when a view is given. Otherwise pageLoader stays null and
        // mPageManager keeps the value left by super.
        if (mCallback != null) {
            // The loader is created before it is assigned to mPageManager, so both fields refer to
            // the same object. init() is not called here, unlike in setEditable.
            pageLoader = new HorizontalPageLoader(mReader, mCallback);
            mPageManager = pageLoader;
        }
    }

    /**
     * Returns true only when the provider is a TextPage with non-null mark info, which is then
     * bound through the parent; callers treat true as a sign that the page changed.
     */
    public boolean bindPageMarkInfo(MarkInfoProvider provider) {
        TextPage pageMarkProvider =
                provider instanceof TextPage ? (TextPage) provider : null;
        ReadPosition readPosition =
                pageMarkProvider != null ? pageMarkProvider.getMarkInfo() : null;

        if (pageMarkProvider != null && readPosition != null) {
            mParentController.bindMarkProvider(readPosition, pageMarkProvider);
            return true;
        }
        return false;
    }

    @Override
    public MarkInfoProvider getMarkProvider(ReadPosition position) {
        // Pages are obtained from the loader by position; without a loader the result is null.
        return this.pageLoader != null ? this.pageLoader.obtainPage(position) : null;
    }

    @Override
    public List<AbstractPageView> getPageViews() {
        // The result is null when there is no loader or page-turn handler, and otherwise holds
        // zero or one view; insertText treats null and empty the same way.
        List<AbstractPageView> list = new ArrayList<>();
        if (this.pageLoader != null && this.pageLoader.getPageTurnHandler() != null) {
            AbstractPageView readPageView = this.pageLoader.getPageTurnHandler().getReadPageView();
            if (readPageView != null) list.add(readPageView);
        } else {
            list = null;
        }
        return list;
    }

    @Override
    public void preloadChapter(int chapterIndex) {
        // The config prefetch runs before the layout prefetch and the loader preparation; without
        // a loader, only the first two steps happen.
        mReaderConfig.prefetch(chapterIndex);
        mReadLayout.prefetchChapter(mReaderConfig, chapterIndex);
        if (pageLoader != null) {
            pageLoader.preparePages(chapterIndex);
        }
    }

    @Override
    public void setMarkProvider(MarkInfoProvider markProvider) {
        if (pageLoader != null) {
            pageLoader.setMarkProvider(markProvider);
        }
    }

    @Override
    public void setPageAnimationEnabled(boolean enabled) {
        // Cancels pending layout and drops cached pages before the config is cleared, so no stale
        // page or task survives the mode switch.
        cancelPendingCompose();

        if (pageLoader != null) {
            pageLoader.clearPages();
        }
        // The position is read before mReaderConfig.clear(), which would otherwise lose it.
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        mReaderConfig.clear();

        // If the chapter is not loaded, a provider for the saved position is bound first, so
        // something is shown while the recompose task rebuilds the pages with the new setting.
        if (!mReaderConfig.isChapterLoaded(readPosition.getChapterIndex())) {
            MarkInfoProvider provider = getMarkProvider(readPosition);
            mParentController.bindMarkProvider(readPosition, provider);
        }
        composeTask(new RecomposeTask(mParentController, readPosition, enabled));
    }

    @Override
    public void openBook() throws ReadSdkException {
    }

    @Override
    public ReaderController getPrimaryController() {
        return this;
    }

    @Override
    public MarkInfoProvider getPageTurnHandler() {
        return pageLoader != null ? pageLoader.getPageTurnHandler() : null;
    }

    @Override
    public void setPageSelected(@NonNull ReadPosition readPosition, boolean noRollback) {
        Logger2.debug(
                "onTurnPageEnd="
                        + readPosition.getChapterIndex()
                        + ","
                        + readPosition.getPageIndex()
                        + ",saveMark="
                        + noRollback);
        // When noRollback is false, only the rollback is reported; the position, the loader and
        // the listeners are not touched.
        if (!noRollback) {
            notifyRollback();
        } else {
            // Commits the position, tells the loader and the listeners, clears the view's pending
            // page, then pre-caches with animate set, which always moves to the next page in the
            // background.
            setCurrentPageInfo(readPosition);
            if (pageLoader != null) {
                pageLoader.onPageTurned(readPosition);
            }

            mCallbackManager.notifyPositionChanged(readPosition);
            if (mCallback != null) {
                mCallback.setPendingPage(null);
            }
            schedulePreCache(true);
        }
    }

    @Override
    public MarkInfoProvider getMarkProviderFor(ReadPosition page) {
        // An existing page is returned as it is. A missing page is obtained only for the current
        // position; any other missing page gives null.
        if (page != null && pageLoader != null) {
            MarkInfoProvider position = pageLoader.findPage(page);
            if (position == null && mReaderConfig != null) {
                if (!page.equals(mReaderConfig.getCurrentReadPosition())) {
                    int curChapterIndex = mReaderConfig.getCurrentChapterIndex();
                    int curPageIndex = mReaderConfig.getCurrentPageIndex();
                    // 只为当前页创建页面
                    boolean isCurrentPage = page.hasPageIndex()
                            ? page.getChapterIndex() == curChapterIndex && page.getPageIndex() == curPageIndex
                            : page.getChapterIndex() == curChapterIndex && curPageIndex == 0;
                    if (!isCurrentPage) {
                        return position;
                    }
                }
                return pageLoader.obtainPage(page);
            }
            return position;
        } else {
            return null;
        }
    }

    @Override
    public void clearDrawnMarkInfo() {
        if (pageLoader != null) {
            pageLoader.clearPages();
        }
    }

    @Override
    public void scrollToPage(int chapterIndex, int key, int offset) {
        // Builds a type-1 bookmark for the chapter with key as its offset and passes it to
        // removeBookmark.
        Bookmark bookmark = new Bookmark();
        bookmark.setType(1);
        bookmark.setOffset(key);
        bookmark.setChapterIndex(chapterIndex);
        removeBookmark(bookmark);
    }

    @Override
    public ChapterData getChapterData(int chapterIndex) {
        return mParentController.getPageDataAt(chapterIndex);
    }

    @Override
    public List<ChapterInfo2> getChapters() {
        return mParentController.getChapters();
    }

    @Override
    public int getChapterCount() {
        return mParentController.getChapterCount();
    }

    @Override
    public MarkInfoProvider getNext() {
        return pageLoader != null ? pageLoader.getNext() : null;
    }

    @Override
    public boolean insertText(int chapterIndex, int start, int length, String text) {
        List<AbstractPageView> pageViews = getPageViews();
        // Returns true when there is no view to check.
        if (pageViews == null || pageViews.isEmpty()) {
            return true;
        }
        List<Rect> result = new ArrayList<>();
        // Views showing another chapter are skipped; the result is true only when no view in the
        // chapter has a highlight rectangle for the range.
        for (AbstractPageView pageView : pageViews) {
            ReadPosition position = pageView.getMarkInfo();
            if (position.getChapterIndex() != chapterIndex) {
                continue;
            }
            List<Rect> tmp = getHighlightRects(position, start, length);
            if (tmp != null && !tmp.isEmpty()) {
                result.addAll(tmp);
            }
        }
        return result.isEmpty();
    }

    @Override
    public void postAction(Runnable action) {
        if (action == null) {
            return;
        }
        // While loading, the action waits for the next load to finish or fail and is then posted
        // to the main handler after 100 ms; otherwise it runs at once on the calling thread.
        if (isLoading.get()) {
            mCallbackManager.addMarkInfoCallback(new MarkInfoCallback() {
                @Override
                public void onLoadFinished(ReadPosition markInfo) {
                    if (action == null) {
                        // never
                    } else {
                        mMainHandler.postDelayed(action, 100);
                    }
                    // The callback removes itself, so the action runs at most once per postAction
                    // call.
                    mCallbackManager.removeMarkInfoCallback(this);
                }

                @Override
                public void onLoadFailed(ReadPosition markInfo) {
                    if (action == null) {
                        // never
                    } else {
                        mMainHandler.postDelayed(action, 100);
                    }
                    mCallbackManager.removeMarkInfoCallback(this);
                }
            });
        } else {
            action.run();
        }
    }

    @Override
    @NonNull
    public ReadPosition getCurrentPosition() {
        // The position is produced by turnNext with callbacks on, so each call can send a
        // chapter-change event and rebind the next page.
        return turnNext(true);
    }

    @Override
    public void setPageRect(ReadPosition readPosition, Rect rect) {

    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        // The existing manager is updated first; a loader created below is then given the strategy
        // too.
        if (mPageManager != null) {
            mPageManager.updatePaginateStrategy(strategy);
        }


        // The loader is created here only if it is missing and a view exists. The new loader also
        // replaces mPageManager.
        if (pageLoader == null && mCallback != null) {
            // Creating the loader here also points mPageManager at it, so later calls go to the
            // loader.
            mPageManager = pageLoader = new HorizontalPageLoader(mReader, mCallback);
        }
        if (pageLoader != null) {
            pageLoader.updatePaginateStrategy(strategy);
        }
    }

    @Override
    public void refreshPages() {
        // The loader is destroyed but the field keeps it, so later calls still reach the same
        // object.
        if (pageLoader != null) pageLoader.onDestroy();
    }

    @Override
    public void release() {
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        Logger2.logWithTrace("updatePageContent " + readPosition, new Throwable());
        // When a bound page exists, the view is redrawn and bookmarks are refreshed. With no view
        // at all, only the bookmarks are refreshed.
        if (bindPageMarkInfo(getMarkProvider(readPosition)) || mCallback == null) {
            if (mCallback != null) {
                mCallback.invalidateView();
            }
            refreshBookmark();
        }
    }

    @Override
    public void setEditable(boolean editable) {
        // Creates the loader lazily, only when it is missing and a view exists, and calls its
        // init.
        if (pageLoader == null && mCallback != null) {
            pageLoader = new HorizontalPageLoader(mReader, mCallback);
            this.mPageManager = pageLoader;
            pageLoader.init();
        }
    }

    @Override
    public void refresh() {
        // New page size or render params: the current chapter, once laid out, is laid out again
        // (one still being composed takes the new params as it is composed); the reader then
        // draws its pages again.
        ReadPosition position = mReaderConfig.getCurrentReadPosition();
        // A chapter that is not yet loaded is skipped here.
        if (mReaderConfig.isChapterLoaded(position.getChapterIndex())) {
            loadPageData(position, null);
        }
    }

    @Override
    public void recycle() {
        if (mPageManager == null) {
            return;
        }
        Logger2.logWithTrace("updateAllPageContent ", new Throwable());
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        // The bitmap count decides how many cached pages are rebound: the current page always, the
        // next page when the count is above 1, and the page-turn page when it is above 2. For
        // example, a count of 2 rebinds the current and next pages.
        int count = mPageManager.getBitmapCount();

        boolean changed = bindPageMarkInfo(getMarkProvider(readPosition));
        if (mCallback != null && changed) {
            mCallback.invalidateView();
        }
        if (count > 1) {
            bindPageMarkInfo(getNext());
        }
        if (count > 2) {
            bindPageMarkInfo(getPageTurnProvider());
        }
        // Bookmarks are refreshed only if the current page was rebound; the other pages do not
        // affect this.
        if (changed) {
            refreshBookmark();
        }
    }

    @Override
    public Map<Integer, ChapterData> getPageDataMap() {
        return mParentController.getPageDataMap();
    }

    @Override
    public PageController getPageController() {
        return mParentController.getPageController();
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // do nothing
    }

    @Override
    public void attachMarkProvider(ReadPosition position, MarkInfoProvider provider) {
        Logger2.logWithTrace("updatePageContent " + position, new Throwable());
        // The provider is bound and the view redrawn for any position, but bookmarks are refreshed
        // only when the position matches the committed chapter and page index.
        mParentController.bindMarkProvider(position, provider);
        if (mCallback != null)
            mCallback.invalidateView();
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        int offset = mReaderConfig.getCurrentPageIndex();
        if (chapterIndex == position.getChapterIndex() && offset == position.getPageIndex()) {
            refreshBookmark();
        }
    }

    @Override
    public MarkInfoProvider getPageTurnProvider() {
        return this.pageLoader != null ? this.pageLoader.getPageTurnProvider() : null;
    }

    @Override
    public void unselectPage(ReadPosition readPosition) {
        // Logs the call with a stack trace, then ignores null.
        Logger2.logWithTrace("jumpMarkInfo " + readPosition, new Throwable());
        if (readPosition == null) {
            return;
        }
        int curChapterIndex = mReaderConfig.getCurrentChapterIndex();
        int newChapterIndex = readPosition.getChapterIndex();
        // The chapter-change event is sent before any page work, with whether the target chapter
        // is already loaded.
        if (newChapterIndex != curChapterIndex) {
            mCallbackManager.notifyChapterChange(
                    curChapterIndex, newChapterIndex, mReaderConfig.isChapterLoaded(newChapterIndex));
        }
        if (mCallback != null) {
            // With a view, cached pages are dropped, the parent is moved to the target chapter and
            // a fresh provider is bound and made the mark provider. The view is redrawn unless the
            // chapter is still loading, and the position is committed last.
            if (pageLoader != null) {
                pageLoader.clearPages();
            }
            mParentController.setChapterIndex(readPosition.getChapterIndex());
            // The page jumped to is the one shown.
            MarkInfoProvider provider = getMarkProvider(readPosition);
            updatePage(readPosition, provider);
            setMarkProvider(provider);
            if (!mReaderConfig.isChapterLoading(readPosition.getChapterIndex())) {
                mCallback.invalidateView();
            }
            setCurrentPageInfo(readPosition);
        } else {
            Logger2.info("CONTROLLER", "jumpMarkInfo markInfo = " + readPosition);

            // Without a view, the position is committed, then selected, and reading is stopped.
            setCurrentPageInfo(readPosition);
            selectPage(readPosition);
            stopReading();
        }
    }

    /*
     * 预缓存下一页
     */
    private class CustomPreCachePageRunnable implements Runnable {
        /**
         * Set to true to force a background move to the next page; false moves only when the next
         * page is a dirty TextPage.
         */
        private final boolean animate;

        public CustomPreCachePageRunnable(boolean animate) {
            this.animate = animate;
        }

        @Override
        public void run() {
            // Returns without doing anything if no page manager exists yet.
            if (mPageManager == null) {
                return;
            }
            MarkInfoProvider provider = getNext();
            TextPage pageMarkProvider =
                    provider instanceof TextPage ? (TextPage) provider : null;

            // turnNext(false) rebinds the next page without chapter callbacks, and does nothing
            // until the current chapter is composed.
            if (animate) {
                turnNext(false);
            } else if (pageMarkProvider != null) {
                if (pageMarkProvider.isDirty()) {
                    turnNext(false);
                }
            }
        }
    }

}
