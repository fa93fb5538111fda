/*
 * Drives a vertically scrolling reader. It keeps a map from chapter index to page count, and from
 * that map it derives cumulative scroll offsets and list positions for the VerticalReaderContract
 * view. Chapter pagination runs on two executors: executeComposeTask for foreground work tracked
 * in mRecomposeTask, and executeCacheTask for background preloading tracked in mPendingTask. The
 * nested task classes feed their results back through onChapterComposed, updateChapterHeight and
 * refreshPageMark. Methods that write the map or drive the view first repost themselves to the UI
 * thread. Jumps select the target at once when its chapter is loaded or cached; otherwise they
 * compose it first and notify the view from the compose callback.
 */
package com.bravadex.android.readsdk.controller;

import android.graphics.Rect;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.api.MarkInfoCallback;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkMeta;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.ChapterInfo2;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.ScrollPageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.vertical.VerticalReaderContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.reader.core.IntegerComparator;
import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;
import paginate.PaginateStrategy;
import readview.ReadView;
import v7.ReadConfig;
import logging.Logger2;
import util.TaskRunner;

public class ScrollReadController extends AbstractReadController {

    /**
     * The read view cast to VerticalReaderContract. It is set in initReader or setEditable, and
     * only when the read view implements that contract. Many methods null-check it, but
     * insertText, setPageRect(ReadPosition, Rect), refresh, unloadPages, scrollBy, smoothScrollBy
     * and the three on-screen pair lookups call it directly, so they assume it has been attached.
     */
    VerticalReaderContract verticalReader;
    /**
     * 记录 chapterIndex 和对应的页码数
     */
    private final ConcurrentSkipListMap<Integer, Integer> chapterHeights;
    /**
     * Once created, this same object is also stored in mPageManager. It is built in initReader
     * when a render helper is given, or lazily in setEditable once mCallback is non-null.
     */
    private ScrollPageLoader pageLoader;

    /**
     * How far preComposeChapters reaches on each side of the current chapter while isReady() is
     * false.
     */
    private int defaultChapterCount = 2;

    /**
     * Within this class it is only ever set to true, each time a chapter height is written. Being
     * atomic, it can be read from any thread.
     */
    public final AtomicBoolean needsRefresh = new AtomicBoolean(false);

    public ScrollReadController() {
        new ArrayList<>();
        // Keys are ordered by IntegerComparator, and that iteration order is the list order used
        // by getChapterOffset, getChapterIdAtIndex and indexOfChapter. Writes happen on the UI
        // thread because every writer reposts itself there. The concurrent map lets worker-thread
        // readers iterate without a ConcurrentModificationException. Values can be 0 (a
        // placeholder for a preload index) or negative (a raw page count from updateChapter or
        // updatePageResult).
        chapterHeights = new ConcurrentSkipListMap<>(new IntegerComparator());
    }

    @Override
    public ChapterData getChapterData(int chapterIndex) {
        return mParentController.getPageDataAt(chapterIndex);
    }

    @Override
    public void attachMarkProvider(ReadPosition mark, MarkInfoProvider view) {

        // The provider is always bound first. The bookmark state is refreshed only when the mark
        // equals the reader's current chapter and page. For example, with the current position at
        // 3/5, a mark 3/5 refreshes and a mark 3/6 does not.
        mParentController.bindMarkProvider(mark, view);
        int markChapterIndex = mReaderConfig.getCurrentChapterIndex();
        int markPageIndex = mReaderConfig.getCurrentPageIndex();
        if (markChapterIndex == mark.getChapterIndex() && markPageIndex == mark.getPageIndex()) {
            refreshBookmark();
        }

    }

    @Override
    public void bindPageInfo(@NonNull MarkInfoProvider view, ReadPosition mark) {
        // Only AbstractPageView providers that have not yet drawn this mark are bound. Any other
        // provider type is ignored here.
        if (view instanceof AbstractPageView && !((AbstractPageView) view).hasDrawnMarkInfo(mark)) {
            mParentController.bindMarkProvider(mark, view);
        }
    }

    @Override
    public void loadChapter(int chapterIndex, int offset, @NonNull ChapterData pageInfo) {
        // Only the page count inside pageInfo matters; the chapter index and offset arguments are
        // not used.
        updateChapter(pageInfo);
    }

    /**
     * 更新指定章节的高度
     */
    @Override
    public void updateChapter(@NonNull ChapterData pageInfo) {
        // Off the main thread, the call is posted to the UI thread and this invocation returns.
        // The early return keeps the update from running twice, and the map write and view calls
        // happen only on the UI thread.
        if (!isMainThread()) {
            TaskRunner.runOnUiThread(()->{
                updateChapter(pageInfo);
            });
            return;
        }

        // The raw page count is stored without clamping, so a negative count is kept as is.
        // refreshChapterSizes instead maps negative counts to 1.
        int chapterHeight = pageInfo.getPageCount();
        int markChapterIndex = pageInfo.getChapterIndex();

        chapterHeights.put(markChapterIndex, chapterHeight);
        needsRefresh.set(true);
        if (verticalReader != null) {
            // The view gets the chapter and its new page count so it can adjust its scroll to the
            // changed height.
            verticalReader.smoothScrollTo(markChapterIndex, chapterHeight);
        }
    }

    /**
     * 预加载章节
     */
    public void preComposeChapters(ReadController toChapterIndex) {

        // The parameter is a chapter mark despite its name. With no mark there is nothing to
        // preload around.
        if (toChapterIndex == null) {
            return;
        }

        int preAndNextSize;

        // Window size: the full chapter count once ready, otherwise defaultChapterCount. A
        // negative result falls back to 2.
        if (isReady()) {
            preAndNextSize = mParentController.getChapterCount();
        } else {
            preAndNextSize = defaultChapterCount;
        }

        if (preAndNextSize < 0) {
            preAndNextSize = 2;
        }

        int curChapterIndex = toChapterIndex.getChapterIndex();
        Logger2.debug("preComposeChapter, curChapterIndex=" + curChapterIndex);

        //加载下一章，从 toChapterIndex 开始
        ReadController nextMarkInfo;
        int i;
        // If the starting chapter is already composed or in flight, the forward walk begins at the
        // chapter after it; otherwise the starting chapter is cached first.
        if (toChapterIndex.isComposed() || toChapterIndex.isPending()) {
            nextMarkInfo = ReadController.of(createNextChapterMarkInfo(curChapterIndex));
        } else {
            nextMarkInfo = toChapterIndex;
        }

        // A mark of type 4 ends the walk. Skipped chapters also advance i, so at most
        // preAndNextSize + 1 marks are examined even when several are already composed.
        for (i = 0; i <= preAndNextSize && nextMarkInfo.getType() != 4; i++) {

            if (nextMarkInfo.getType() == 4) {
                //加载完毕了
                break;
            } else if (nextMarkInfo.isComposed() || nextMarkInfo.isPending()) {
                nextMarkInfo = ReadController.of(createNextChapterMarkInfo(
                        nextMarkInfo.getChapterIndex()));
                continue;
            }

            // Only chapters within the window of the start are scheduled. With cur = 5 and a
            // window of 2, chapters 5, 6 and 7 qualify, while chapter 8 would be skipped (8 - 5 =
            // 3).
            if (nextMarkInfo.getChapterIndex() - curChapterIndex <= preAndNextSize) {

                Logger2.debug("preComposeChapter, executeCacheTask nextMarkInfo=" + nextMarkInfo);
                executeCacheTask(new ScrollCacheTask(mParentController, nextMarkInfo, null));
            }
            nextMarkInfo = ReadController.of(createNextChapterMarkInfo(
                    nextMarkInfo.getChapterIndex()));
        }

        //加载前一章
        ReadController preMarkInfo;
        // mParentController.getCurrentPage() acts as the lower bound of the backward walk. Only
        // when the start lies above it does the walk begin at the previous chapter; otherwise a
        // type-7 mark is used instead of a real chapter.
        if (curChapterIndex > mParentController.getCurrentPage()) {

            if (SdkConfig.DEBUG) {
                Logger2.debug("loadPreChapter");
            }

            curChapterIndex--;
            preMarkInfo = ReadController.create(mParentController,
                    curChapterIndex);
        } else {
            preMarkInfo = ReadController.ofType(7);
        }

        // The backward walk stops on a type-8 mark, after handling the chapter at the lower bound,
        // or after preAndNextSize + 1 steps. For example, cur = 5 with lower bound 3 schedules
        // chapter 4 and then chapter 3, then stops.
        for (i = 0; i <= preAndNextSize && preMarkInfo.getType() != 8; i++) {

            if (preMarkInfo.getType() == 8) {
                //加载完毕了
                break;
            } else if (preMarkInfo.isComposed() || preMarkInfo.isPending()) {
                // An already composed or pending chapter at or below the bound ends the walk, so
                // the loop never steps past the bound.
                if (preMarkInfo.getChapterIndex() <= mParentController.getCurrentPage()) {
                    break;
                }
                preMarkInfo = ReadController.create(mParentController,
                        preMarkInfo.getChapterIndex() - 1);
                continue;
            }

            Logger2.debug("preComposeChapter, executeCacheTask preMarkInfo=" + preMarkInfo);
            executeCacheTask(new ScrollCacheTask(mParentController, preMarkInfo, null));
            // The bound chapter itself is still scheduled before the loop breaks.
            if (preMarkInfo.getChapterIndex() <= mParentController.getCurrentPage()) {
                break;
            }
            preMarkInfo = ReadController.create(mParentController,
                    preMarkInfo.getChapterIndex() - 1);
        }

    }



    @Override
    synchronized public void composeTask(BaseComposeTask composeTask) {
        executeComposeTask(composeTask, null);
    }

    @Override
    public void setEditable(boolean doubleSide) {
        // Same repost-and-return pattern as updateChapter, so loader creation and view attachment
        // happen on the UI thread.
        if (!TaskRunner.isMainThread()) {
            TaskRunner.runOnUiThread(()->{
                        setEditable(doubleSide);
                    }
            );

            return;
        }

        // The loader is created at most once, and only after a callback exists. Its bitmap cache
        // is reloaded before it replaces mPageManager.
        if (pageLoader == null && mCallback != null) {

            pageLoader = new ScrollPageLoader(mReader, mReader.getReadView());
            pageLoader.reloadBitmapCache();
            mPageManager = pageLoader;
        }

        // Heights are rebuilt from scratch on every call, so stale entries do not survive.
        refreshChapterSizes();


        // The view is attached only once and only if it implements the vertical contract. It is
        // then told its data changed so it re-measures with the fresh heights.
        if (verticalReader == null && mCallback != null &&
                mReader.getReadView() instanceof VerticalReaderContract) {

            verticalReader = (VerticalReaderContract) mReader.getReadView();
            verticalReader.notifyDataChanged();
        }
    }

    @Override
    public void setPageAnimationEnabled(boolean autoPaging) {
        // A full recompose from the saved bookmark. Pending work is cancelled and drawn state
        // dropped first, so no old page is reused.
        cancelPendingCompose();

        if (pageLoader != null) {
            pageLoader.clearDrawnMarkInfo();
        }

        // The mark must be built before mReaderConfig.clear(), because the bookmark it reads is no
        // longer available after the clear.
        ReadController mark = ReadController.fromBookmark(mParentController,
                mReaderConfig.getBookmark());
        mReaderConfig.clear();

        BaseComposeTask composeTask = new ScrollRecomposeTask(
                mParentController, mark, autoPaging);

        // The primary controller's view is told the page was removed before recomposition starts.
        if (mParentController.getPrimaryController() instanceof ScrollReadController) {
            ScrollReadController scrollController = (ScrollReadController) mParentController.getPrimaryController();

            if (scrollController.verticalReader != null) {
                scrollController.verticalReader.onPageRemoved(mark);
            }
        }

        // The callback runs on the executor thread, so preloading around the saved mark is posted
        // back to the UI thread.
        executeComposeTask(composeTask, new ComposeCallback() {

            @Override
            public void onComposed(ReadController composedMark) {
                TaskRunner.runOnUiThread(() -> preComposeChapters(mark));
            }
        });
    }

    @Override
    public void initReader(Reader reader, ReadConfig bookDataLoader,
                           ReadView renderHelper) {
        // Base initialisation runs first. The loader below is built from the reader argument, and
        // heights are refreshed whether or not a render helper was supplied.
        super.initReader(reader, bookDataLoader, renderHelper);

        ScrollPageLoader pageLoader;
        if (renderHelper != null) {
            pageLoader = new ScrollPageLoader(reader, reader.getReadView());
            this.pageLoader = pageLoader;
            this.mPageManager = this.pageLoader;

            if (reader.getReadView() instanceof VerticalReaderContract) {
                verticalReader =
                        (VerticalReaderContract) reader.getReadView();
            }
        }

        refreshChapterSizes();
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        if (mPageManager != null) {
            mPageManager.updatePaginateStrategy(strategy);
        }
        if (pageLoader != null) {
            pageLoader.updatePaginateStrategy(strategy);
        }
    }

    @Override
    public void setFontPath(String bookId) {
        ReadController.HorizontalItemHolder holder =
                new ReadController.HorizontalItemHolder(null);
        holder.parse(mParentController, bookId);
        ReadController mark = holder.build();
        if (mark.getChapterIndex() < 0) {
            return;
        }
        unselectPage(mark);
    }

    public void releasePageView(AbstractPageView view) {
        // 滚动模式下无需处理
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        // 滚动模式下无需处理
    }

    @Override
    public int getChapterIndex() {
        return mParentController.getChapterIndex();
    }

    @Override
    public void setMarkProvider(MarkInfoProvider markProvider) {
        // 滚动模式下无需处理
    }

    @Override
    public void setPageData(int chapterIndex, @NonNull ChapterData pageInfo) {
        mParentController.setPageData(chapterIndex, pageInfo);
    }

    @Override
    @WorkerThread
    public void preloadChapter(int chapterIndex) {
        // Runs on a worker thread. The chapter is evicted from the config and then prepared again
        // through the base class.
        mReaderConfig.evictChapters(Collections.singletonList(chapterIndex));


        super.prepareChapter(chapterIndex);

        if (pageLoader != null) {
            List<AbstractPageView> cachedPages =
                    pageLoader.getCachedPageViews();
            // Any cached view still showing the re-prepared chapter has its drawn state cleared,
            // so its next draw uses the new pagination.
            for (AbstractPageView view : cachedPages) {
                if (view == null) {
                    continue;
                }

                ReadController cachedMark = view.getMarkInfo();
                if (cachedMark == null) {
                    continue;
                }

                if (cachedMark.getChapterIndex() == chapterIndex) {
                    view.clearDrawnMarkInfo();
                }
            }
        }
    }

    @Override
    public void postAction(final Runnable task) {
        if (task == null) {
            return;
        }

        // While loading, the task is deferred. A one-shot listener posts it to the main handler
        // 100 ms after loading ends. A failed load is handled the same way, so the task is never
        // dropped. When idle, the task runs immediately on the calling thread.
        if (isLoading.get()) {
            // 暂停时等恢复后再延迟执行
            mCallbackManager.addMarkInfoCallback(new MarkInfoCallback() {
                @Override
                public void onLoadFinished(ReadPosition markInfo) {
                    mMainHandler.postDelayed(task, 100);

                    // The listener unregisters itself so the task is posted only once.
                    mCallbackManager.removeMarkInfoCallback(this);
                }

                @Override
                public void onLoadFailed(ReadPosition markInfo) {
                    onLoadFinished(markInfo);
                }
            });
        } else {
            task.run();
        }
    }


    @Override
    public void release() {
        // Without a loader there are no cached views to rebind, and nothing is done.
        if (pageLoader == null) {
            return;
        }

        Logger2.trace("updatePageContent ", new Throwable());

        if (verticalReader != null) {
            // Re-enables scrolling with mode 1 before the cached pages are rebound.
            verticalReader.setScrollable(true, 1);
        }

        List<AbstractPageView> cachedPageList =
                pageLoader == null ? null : pageLoader.getCachedPageViews();

        // Every cached page view is rebound to its own mark so it redraws with current data, and
        // the bookmark state is refreshed afterwards.
        if (cachedPageList != null && !cachedPageList.isEmpty()) {
            for (AbstractPageView cachedPage : cachedPageList) {
                if (cachedPage != null) {
                    mParentController.bindMarkProvider(cachedPage.getMarkInfo(), cachedPage);
                }
            }
        }

        refreshBookmark();
    }

    @Override
    public void recycle() {
        // Unlike release, this only drops drawn state and flags a refresh; views redraw on their
        // next bind.
        Logger2.trace("updateAllPageContent ", new Throwable());
        if (pageLoader != null) {
            pageLoader.clearDrawnMarkInfo();
        }
        needsRefresh.set(true);
        if (verticalReader != null) {
            verticalReader.setScrollable(true, 1);
        }
    }

    @Override
    public MarkInfoProvider getMarkProviderFor(ReadPosition markInfo) {
        // The loader's cached views are searched first, then the views on screen. The result is
        // null when neither holds the mark.
        if (markInfo == null) {
            return null;
        }

        AbstractPageView view = null;
        if (pageLoader != null) {
            view = pageLoader.findPageViewByMarkInfo(MarkInfo.of(markInfo));
        }

        if (view == null && verticalReader != null) {
            view = verticalReader.getPageView(ReadController.of(markInfo));
        }

        return view;
    }

    @Override
    public boolean insertText(int chapterIndex, int x, int y, String currentLinkUrl) {
        // Tap coordinates and the chapter index go straight to the vertical view's tap handling,
        // and its result is returned.
        return verticalReader.handleTap(chapterIndex, x, y, currentLinkUrl);
    }

    @Override
    public MarkInfoProvider getMarkProvider(ReadPosition mark) {
        return null;
    }

    @Override
    public void updatePage(@NonNull ReadPosition mark,
                            MarkInfoProvider view) {
        // Pending composition is cancelled and the provider bound before checking whether any
        // pagination is needed.
        cancelPendingCompose();

        mParentController.bindMarkProvider(mark, view);

        // A chapter that is already loaded or cached needs no new work; the bind above is enough.
        if (mReaderConfig.isChapterLoaded(mark.getChapterIndex())
                || mParentController.isChapterCached(mark.getChapterIndex())) {
            return;
        }


        // The reader's current chapter is paginated on the foreground executor; any other chapter
        // goes to the background cache executor.
        if (mReaderConfig.getCurrentChapterIndex() == mark.getChapterIndex()) {
            composeTask(
                    new ScrollComposeChapterTask(mParentController, mark, null));
        } else {
            executeCacheTask(
                    new ScrollCacheTask(mParentController, mark, null));
        }


    }

    @Override
    public void setPageSelected(@NonNull ReadPosition mark, boolean saveMark) {
        Logger2.info("onTurnPageEnd=" + mark.getChapterIndex() + "," + mark.getPageIndex()
                + ",saveMark=" + saveMark);
        // Without saving, the page change is rolled back and listeners are not told about a new
        // position.
        if (!saveMark) {
            notifyRollback();
            return;
        }
        selectPage(mark);
        mCallbackManager.notifyPositionChanged(mark);
    }

    @Override
    public void setPageRect(ReadPosition curPageList, Rect bound) {
        // The vertical view fills the given Rect with the page's bounds.
        verticalReader.fillPageBounds(ReadController.of(curPageList), bound);
    }

    @Override
    public List<AbstractPageView> getPageViews() {
        // Returns null when no vertical view is attached, which every caller in this class checks.
        if (verticalReader != null) {
            return verticalReader.getPageViewInScreen();
        }

        return null;
    }

    @Override
    public void bindMarkProvider(ReadPosition mark,
                               @Nullable MarkInfoProvider view) {
        // Drawing goes through mPageManager. A null provider passes a null page view so the page
        // can be drawn without a target.
        if (mPageManager != null) {
            mPageManager.drawPage(MarkInfo.of(mark), view == null ? null : view.getReadPageView());
        }
    }

    @Override
    public void clearDrawnMarkInfo() {
        if (pageLoader != null) {
            pageLoader.clearDrawnMarkInfo();
        }
    }

    @Override
    public void refresh() {
        // Repost-and-return again, so height refresh and view recycling happen on the UI thread
        // and in that order.
        if (!TaskRunner.isMainThread()) {
            TaskRunner.runOnUiThread(this::refresh);

            return;
        }

        refreshChapterSizes();
        verticalReader.recycle();
    }

    public void unloadPages() {
        // Advances the view one page. For a 10-page chapter 2, page 4 moves to 2/5 and page 9
        // moves to 3/0.
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        int pageIndex = mReaderConfig.getCurrentPageIndex();

        // Nothing moves at the last page of the book, when the chapter's data is missing, or, at a
        // chapter end, when the chapter equals mParentController.getFirstPageIndex().
        if (isLastPageOfBook(chapterIndex, pageIndex)) {
            return;
        }

        ChapterData pageInfo = mReaderConfig.getChapter(chapterIndex);
        if (pageInfo == null) {
            return;
        }

        int pageCount = pageInfo.getPageCount();
        if (pageIndex < pageCount - 1) {
            pageIndex++;
        } else {
            int size = mParentController.getFirstPageIndex();
            if (chapterIndex == size) {
                return;
            }

            ++chapterIndex;
            pageIndex = 0;
        }
        // The computed chapter and page are passed to scrollByOffset as its two arguments.
        verticalReader.scrollByOffset(chapterIndex, pageIndex);
    }

    @Override
    public void refreshPages() {
        if (pageLoader != null) {
            pageLoader.onDestroy();
        }
    }


    public void onChapterComposed(int markChapterIndex, ChapterData pageInfo, Integer preLoadIndex) {
        // Called from ScrollCacheTask on a worker thread, so it reposts itself to the UI thread
        // before touching the map.
        if (!isMainThread()) {
            TaskRunner.runOnUiThread(()->{
                onChapterComposed(markChapterIndex, pageInfo, preLoadIndex);
            });

            return;
        }

        Integer oldPageSize = chapterHeights.get(markChapterIndex);
        int chapterHeight = pageInfo.getPageCount();
        // Zero or negative page counts are ignored, so an empty result never overwrites a known
        // height.
        if(chapterHeight <= 0){
            return;
        }
        chapterHeights.put(markChapterIndex, chapterHeight);

        // The preloaded chapter gets a height-0 placeholder until its own result arrives. It is
        // written after the main chapter, so if both indexes are equal the 0 stays.
        if (preLoadIndex != null) {
            chapterHeights.put(preLoadIndex, 0);
        }

        needsRefresh.set(true);

        if (verticalReader != null) {
            verticalReader.smoothScrollTo(markChapterIndex, chapterHeight);
        }
    }

    /**
     * 计算指定章节指定页的累计偏移量
     * @param chapterIndex 章节索引
     * @param offset       章节内的偏移
     */
    public int getChapterOffset(int chapterIndex, int offset) {


        // An unknown chapter yields offset 0, the top of the list.
        if (!chapterHeights.containsKey(chapterIndex)) {
            return 0;
        }

        int curOffset = 0;
        // Sums the absolute heights of every chapter before the target in map order, then adds
        // offset only if the target's height is non-negative. If the map iterates 0:10, 1:-3, 2:8,
        // then chapter 2 with offset 4 gives 10 + 3 + 4 = 17, and chapter 1 with offset 2 gives
        // 10.
        for (Map.Entry<Integer, Integer> entry : chapterHeights.entrySet()) {
            int size = entry.getValue();
            if (entry.getKey() == chapterIndex) {
                curOffset += (size >= 0 ? offset : 0);
                break;
            }

            curOffset += Math.abs(size);
        }

        return curOffset;
    }

    /**
     * 刷新每个章节的高度
     */
    public void refreshChapterSizes() {
        // 记录，刷新高度
        if (!isMainThread()) {
            // Reposts to the UI thread, where all height writes happen.
            TaskRunner.runOnUiThread(()->{
                refreshChapterSizes();
            });

            return;
        }

        // The map is emptied first. Each chapter in the parent's page data is then added, with a
        // negative count stored as 1 so every known chapter takes at least one page.
        chapterHeights.clear();

        for (Map.Entry<Integer, ChapterData> entry
                : mParentController.getPageDataMap().entrySet()) {
            Integer chapterIndex = entry.getKey();

            ChapterData pageInfo = entry.getValue();
            int pageSize = pageInfo.getPageCount() < 0 ? 1 : pageInfo.getPageCount();

            Integer oldPageSize = chapterHeights.get(chapterIndex);
            if (oldPageSize == null || pageSize != oldPageSize) {
                chapterHeights.put(chapterIndex, pageSize);
                needsRefresh.set(true);
            }
        }

        List<Integer> cachedPages =
                mReaderConfig.getLoadedChapters();
        // Loaded chapters whose data is ReadPageInfo then override the parent counts with the size
        // of their page list, where a null list counts as 0. Chapters with any other data type
        // keep the earlier value.
        if (cachedPages != null && !cachedPages.isEmpty()) {
            for (Integer cachedEntry
                    : cachedPages) {
                Integer markChapterIndex = cachedEntry;
                ReadPageInfo pageInfo = mReaderConfig.getChapter(cachedEntry) instanceof ReadPageInfo
                        ? (ReadPageInfo) mReaderConfig.getChapter(cachedEntry) : null;

                if (markChapterIndex != null && pageInfo != null) {
                    int chapterHeight = pageInfo.getPages() == null ? 0 : pageInfo.getPages().size();
                    Integer oldPageSize = chapterHeights.get(markChapterIndex);
                    if (oldPageSize == null || chapterHeight != oldPageSize) {
                        chapterHeights.put(markChapterIndex, chapterHeight);
                        needsRefresh.set(true);
                    }
                }
            }
        }
    }

    public boolean isComposing() {
        if (mReaderConfig != null) {
            // Reports whether the reader's current chapter is still loading; without a config it
            // is never composing.
            return mReaderConfig.isChapterLoading(mReaderConfig.getCurrentChapterIndex());
        }

        return false;
    }

    public Pair<ReadController, List<Rect>> selectTextInScreen(int color) {
        List<AbstractPageView> cachePageList = this.getPageViews();

        return null;
    }

    @Override
    public Pair<ReadPosition, PageContent> getCurrentPair() {
        List<AbstractPageView> cachePageList = this.getPageViews();
        if (cachePageList == null || cachePageList.isEmpty()) {
            return null;
        }

        Pair<ReadPosition, PageContent> ret = null;

        boolean done = false;
        // Scans on-screen views from last to first, skipping any view whose page type is not 0.
        for (int i = cachePageList.size() - 1; i >= 0; --i) {
            AbstractPageView view = cachePageList.get(i);
            if (view == null || view.getMarkInfo() == null) {
                continue;
            }

            if (mPageManager.getPageType(view.getMarkInfo()) != 0) {
                continue;
            }

            ReadController mark = view.getMarkInfo();
            // The first uncomposed page ends the whole search, and null is returned unless a match
            // was already found.
            if (!mark.isComposed()) {
                done = true;
                break;
            }

            List<PageContent> paragraphList =
                    getSentenceSelections(mark);

            if (paragraphList == null || paragraphList.isEmpty()) {
                continue;
            }

            sortSentences(paragraphList);
            // Sentences are tried from the end of the sorted list. The first one the vertical view
            // confirms becomes the result, giving the last qualifying sentence on the last
            // qualifying page.
            for (int j = paragraphList.size() - 1; j >= 0; --j) {

                PageContent para = paragraphList.get(j);
                if (para == null || para.getRects() == null
                        || para.getRects().isEmpty()) {
                    continue;
                }

                if (verticalReader.checkPageChanged(para, view, "getLastSentenceInScreen")) {
                    ret = new Pair<>(mark, para);
                    done = true;
                    break;
                }
            }

            if (done) {
                break;
            }
        }

        return ret;
    }

    @Override
    public Pair<ReadPosition, PageContent> getPageInfoPair() {
        List<AbstractPageView> cachePageList = this.getPageViews();
        if (cachePageList == null || cachePageList.isEmpty()) {
            return null;
        }

        Pair<ReadPosition, PageContent> ret = null;
        boolean done = false;
        // Same search as getCurrentPair, but pages and sentences are scanned forward, so the first
        // qualifying sentence on the first qualifying page wins.
        for (AbstractPageView view : cachePageList) {
            if (view == null || view.getMarkInfo() == null) {
                continue;
            }

            if (mPageManager.getPageType(view.getMarkInfo()) != 0) {
                continue;
            }

            ReadController mark = view.getMarkInfo();
            if (!mark.isComposed()) {
                done = true;
                break;
            }

            List<PageContent> paragraphList =
                    getSentenceSelections(mark);
            if (paragraphList == null || paragraphList.isEmpty()) {
                continue;
            }

            sortSentences(paragraphList);
            for (PageContent para : paragraphList) {
                if (para == null || para.getRects() == null
                        || para.getRects().isEmpty()) {
                    continue;
                }

                if (verticalReader.checkPageChanged(para, view, "getFirstSentenceInScreen")) {
                    ret = new Pair<>(mark, para);
                    done = true;
                    break;
                }
            }

            if (done) {
                break;
            }
        }

        return ret;
    }

    @Override
    public Pair<ReadPosition, PageContent> getSecondaryPair() {
        List<AbstractPageView> cachePageList = this.getPageViews();
        if (cachePageList == null || cachePageList.isEmpty()) {
            return null;
        }

        Pair<ReadPosition, PageContent> ret = null;

        boolean done = false;
        // Forward scan like getPageInfoPair, with two differences: an uncomposed page is skipped
        // rather than ending the search, and the candidates come from getPagesInRange for the page
        // instead of its sentence selections.
        for (int i = 0; i <= cachePageList.size() - 1; ++i) {
            AbstractPageView view = cachePageList.get(i);
            if (view == null || view.getMarkInfo() == null) {
                continue;
            }

            if (mPageManager.getPageType(view.getMarkInfo()) != 0) {
                continue;
            }

            ReadController mark = view.getMarkInfo();
            if (!mark.isComposed()) {
                continue;
            }

            List<PageContent> paragraphList =
                    getPagesInRange(mark.getChapterIndex(), mark.getPageIndex());

            if (paragraphList == null || paragraphList.isEmpty()) {
                continue;
            }

            sortSentences(paragraphList);
            for (int j = 0; j <= paragraphList.size() - 1; ++j) {

                PageContent para = paragraphList.get(j);
                if (para == null || para.getRects() == null
                        || para.getRects().isEmpty()) {
                    continue;
                }

                if (verticalReader.checkPageChanged(para, view, "getFirstSelectingTextInScreen")) {
                    ret = new Pair<>(mark, para);
                    done = true;
                    break;
                }
            }

            if (done) {
                break;
            }
        }

        return ret;
    }

    public int getChapterIdAtIndex(int index) {
        int count = 0;

        // Maps a list position to the chapter key at that position in map order. With keys 3, 4,
        // 7, position 2 gives 7, and position 5 falls past the end and returns 5 itself.
        for (Integer chapterId : chapterHeights.keySet()) {
            if (count == index) {
                return chapterId;
            }

            count++;
        }

        return index;
    }

    /**
     * 获取指定章节在列表中的位置
     */
    public int indexOfChapter(int dataIndex) {
        // Inverse of getChapterIdAtIndex. With keys 3, 4, 7, chapter 7 gives 2. A missing chapter
        // returns its own index clamped to at least 0, so 9 gives 9 and -1 gives 0.
        int count = 0;
        for (Integer chapterIndex : chapterHeights.keySet()) {
            if (chapterIndex == dataIndex) {
                return count;
            }

            count++;
        }

        return Math.max(dataIndex, 0);
    }

    /**
     * 获取指定章节的高度
     */
    public int getChapterHeight(int dataIndex) {
        // Missing chapters and negative stored counts both report height 0.
        Integer i = chapterHeights.get(dataIndex);

        i = i == null ? 0 : i;
        return Math.max(i, 0);
    }

    @Override
    public int getPageOffset(int chapterIndex, int pageIndex) {

        // The page is invalidated before the page manager is asked for its page type, and that
        // type value is what the method returns.
        ReadPosition mark = buildMarkInfo(chapterIndex, pageIndex);
        invalidatePage(mark);

        return mPageManager.getPageType(MarkInfo.of(mark));
    }

    @Override
    public void smoothScrollBy(int direction, int flag) {
        // Forwards both arguments to the vertical view unchanged.
        verticalReader.smoothScrollBy(direction, flag);
    }

    public void scrollBy(int x, int y) {
        verticalReader.scrollByOffset(x, y);
    }

    @Override
    public MarkInfoProvider getNext() {
        return null;
    }
    @Override
    public MarkInfoProvider getPageTurnHandler() {
        //不支持
        return null;
    }

    @Override
    public MarkInfoProvider getPageTurnProvider() {
        //不支持
        return null;
    }

    public void scrollToPage(int pageIndex) {
        // 滚动模式下无需处理
    }

    @Override
    public int getTurnDirection() {
        // Both turn queries run the same next-chapter jump.
        return getPageDirection();
    }

    @Override
    public int getPageDirection() {
        // When the page is ready, the reader jumps to the chapter after the current one and
        // returns 2. Otherwise listeners hear there is no next page and 4 is returned.
        if (isPageReady()) {
            int pageIndex = mReaderConfig.getCurrentChapterIndex();

            //跳转到下一章节
            ReadController mark = ReadController.create(
                    mParentController, pageIndex + 1);

            unselectPage(mark);
            return 2;
        } else {
            mCallbackManager.notifyNoNextPage();
        }

        return 4;
    }

    public int getPrevPageTurnDirection() {
        return getPageTurnResult();
    }

    @Override
    public int getPageTurnResult() {
        // With a previous page, the reader jumps to the chapter before the current one and returns
        // 6. Otherwise listeners hear there is none and 8 is returned.
        if (hasPreviousPage()) {
            //跳转到上一章节
            unselectPage(ReadController.create(
                    mParentController, mReaderConfig.getCurrentChapterIndex() - 1));
            return 6;
        }

        mCallbackManager.notifyNoPrevPage();
        return 8;
    }

    @Override
    public List<ChapterInfo2> getChapters() {
        return mParentController.getChapters();


    }

    @Override
    public void jumpToChapter(int dataIndex) {

        // Jumps to the start of the chapter through the same path as every other jump.
        ReadController mark = ReadController.create(mParentController,
                dataIndex);

        unselectPage(mark);
    }

    @Override
    public void updatePageResult(boolean isLandscape, int markChapterIndex, ChapterData pageInfo, Integer preLoadIndex) {
        // Reposts to the UI thread. The raw page count is stored unclamped, and a preload index
        // gets a 0 placeholder.
        if (!isMainThread()) {
            TaskRunner.runOnUiThread(()->{
                updatePageResult(isLandscape, markChapterIndex, pageInfo, preLoadIndex);
            });

            return;
        }

        int chapterHeight = pageInfo.getPageCount();
        int oldSize = chapterHeights.size();
        chapterHeights.put(markChapterIndex, chapterHeight);

        if (preLoadIndex != null) {
            chapterHeights.put(preLoadIndex, 0);
        }

        needsRefresh.set(true);

        // The view is told the reader is ready only when a new chapter key appeared. For example,
        // 3 entries growing to 4 notifies, while updating an existing chapter does not.
        if (chapterHeights.size() != oldSize) {
            if (verticalReader != null) {
                verticalReader.onReaderReady();
            }
        }
    }

    @Override
    public void setBookmark(Bookmark bookmark) {
        // After the base class stores the bookmark, scrolling is re-enabled with mode 2.
        super.setBookmark(bookmark);
        if (verticalReader != null) {
            verticalReader.setScrollable(true, 2);
        }
    }

    @Override
    public void removeBookmark(Bookmark mark) {
        // The bookmark is converted to a mark and the reader jumps there.
        ReadController removedMark = ReadController.fromBookmark(mParentController, mark);
        unselectPage(removedMark);
    }

    @Override
    public void openBook() throws ReadSdkException {
        //nothing
    }

    public void composeAtMarkInfo(@NonNull ReadController mark,
                                  ComposeCallback callback) {

        // An already paginated mark is bound and reported synchronously on the caller's thread.
        if (mark.isComposed()) {
            // 有分页结果了，不需要重新加载页面
            bindPageInfo(getMarkProviderFor(mark), mark);
            if (callback != null) {
                callback.onComposed(mark);
            }
        } else {
            // An uncomposed mark is scrolled to first, which lands on the chapter start. The
            // chapter is then composed in the foreground, and the callback fires on the executor
            // thread.
            setCurrentPage(mark);

            // 重新分章
            BaseComposeTask composeChapterTask;
            composeChapterTask = new ScrollComposeChapterTask(
                    this.mParentController, mark, null);

            executeComposeTask(composeChapterTask, callback);
        }
    }

    @Override
    public void insertBookmark(Object context, @Nullable Bookmark bookmark, @Nullable BookmarkMeta options)
            throws ReadSdkException {
        mParentController.insertBookmark(context, bookmark, options);
    }

    @Override
    public void setCurrentPage(ReadPosition mark) {
        // Without both the loader and the vertical view there is nothing to scroll.
        if (pageLoader == null || verticalReader == null) {
            return;
        }


        Logger2.trace("updatePageContent markInfo =" + mark, new Throwable());

        if (mark == null) {
            return;
        }


        int offset;

        // A paginated mark scrolls to its own page, and an unpaginated one to its chapter start.
        // With heights 0:10 and 1:8 in map order, mark 1/3 gives 13, and the chapter start of
        // chapter 1 gives 10.
        if (mark.isComposed()) {
            int pageIndex = mark.getPageIndex();
            offset = getChapterOffset(mark.getChapterIndex(), pageIndex);

        } else {
            offset = getChapterOffset(mark.getChapterIndex(), 0);
        }


        //让这页刷新

        AbstractPageView view = pageLoader.findPageViewByMarkInfo(MarkInfo.of(mark));
        // Clearing the view's drawn state forces it to redraw once it is on screen.
        if (view != null) {
            // 使此视图重绘
            view.clearDrawnMarkInfo();
        }

        verticalReader.setScrollPosition(offset);

        refreshBookmark();

    }

    public int getLoadedChapterCount() {
        return chapterHeights.size();
    }

    @Override
    public void scrollToPage(int qBookmark, int chapterIndex, int pageIndex) {

        // The arguments shift one place: the first becomes the chapter index, the second the
        // offset and the third scrollLeft, with scrollTop 0 so alignment uses onPageScrolled.
        setPageRect(qBookmark, chapterIndex, pageIndex, 0);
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
    public void scrollTo(int dataIndex, int chapterOffset, int pageOffset) {
        // Integer.MIN_VALUE as scrollTop makes alignLineInScreen use offset-only positioning
        // through onPageOffset.
        setPageRect(dataIndex, chapterOffset, pageOffset, Integer.MIN_VALUE);

    }

    public void setPageRect(int chapterIndex, int offset, int scrollLeft, int scrollTop) {
        // The layout resolves a type-1 bookmark at the given offset into a chapter position.
        Bookmark bookmark = new Bookmark(1, chapterIndex, offset);
        ChapterInfo target = mReadLayout.getBookmarkChapter(mReaderConfig, bookmark);
        ReadPageInfo pageInfo;
        final ReadController markInfo;

        // The assignment inside the condition runs only for a loaded chapter. The page holding the
        // target offset is then found directly; otherwise the mark is derived from the bookmark.
        if (mReaderConfig.isChapterLoaded(chapterIndex)
                && (pageInfo = mReaderConfig.getChapterInfo(chapterIndex)) != null) {
            int pageIndex = pageInfo.getPageIndexOf(target.getOffset());
            markInfo = ReadController.create(this,
                    chapterIndex, pageIndex, 0);
        } else {
            markInfo = ReadController.fromBookmark(this, bookmark);
        }

        // With a view attached, drawn state and pending work are dropped and the mark selected
        // before any scrolling.
        if (verticalReader != null) {

            if (pageLoader != null) {
                pageLoader.clearDrawnMarkInfo();
            }
            cancelPendingCompose();
            selectPage(markInfo);

            if (mReaderConfig.isChapterLoaded(markInfo.getChapterIndex())
                    || mParentController.isChapterCached(markInfo.getChapterIndex())) {
                // The alignment is posted even on the UI thread, so it runs after the current work
                // has finished.
                TaskRunner.runOnUiThread(() -> {
                    alignLineInScreen(markInfo, scrollLeft, offset, scrollTop);
                });


            } else {
                // An uncached chapter is selected in the view right away, composed in the
                // foreground, and aligned only when the compose callback fires.
                verticalReader.onPageSelected(markInfo);
                composeTask(new ComposeFixPositionChapterTask(
                        mParentController, markInfo, null,
                        new ComposeCallback() {
                            @Override
                            public void onComposed(ReadController mark) {
                                TaskRunner.runOnUiThread(() -> alignLineInScreen(mark,
                                        scrollLeft, offset, scrollTop));
                            }
                        }));
            }
        } else {
            // Without a vertical view the request falls back to a plain jump.
            unselectPage(markInfo);
        }
    }

    @Override
    public void unselectPage(ReadPosition mark) {
        Logger2.trace("jumpMarkInfo " + mark, new Throwable());
        // With a callback, drawn state is cleared and pending work cancelled before the jump.
        if (mCallback != null) {
            if (pageLoader != null) {
                pageLoader.clearDrawnMarkInfo();
            }
            cancelPendingCompose();


            // Records whether view notification is deferred to the compose callback, so the view
            // is not told twice.
            boolean isPageSelected = false;
            //如果 不是当前章节，而且 没有缓存
            if (!mReaderConfig.isChapterLoaded(mark.getChapterIndex())
                    && !mParentController.isChapterCached(mark.getChapterIndex())) {
                isPageSelected = true;

                // A chapter neither loaded nor cached is composed first, and the view is told the
                // page is selected only afterwards, on the UI thread.
                composeTask(new ComposeFixPositionChapterTask(
                        mParentController, mark, null,
                        new ComposeCallback() {
                            @Override
                            public void onComposed(ReadController mark) {
                                TaskRunner.runOnUiThread(()->{
                                    if (verticalReader != null) {
                                        verticalReader.onPageSelected(mark);
                                    }
                                });
                            }
                        }));
            }
            // The controller selects the mark immediately in both cases, even before a deferred
            // compose finishes.
            selectPage(mark);
            if(verticalReader != null && !isPageSelected){
                verticalReader.onPageSelected(ReadController.of(mark));
            }

        } else {
            // Without a callback, the position is stored and reading stopped instead of driving
            // the view.
            Logger2.log("CONTROLLER", "jumpMarkInfo markInfo = " + mark);
            selectPage(mark);
            setCurrentPageInfo(mark);
            stopReading();
        }
    }

    @Override
    public ReaderController getPrimaryController() {
        return this;
    }

    /**
     * 将 mark 所在的句子对齐到当前屏幕，需要 mark 已分页
     *
     * @param mark       要对齐到的段落mark
     * @param scrollLeft 从句子顶部减去的偏移量
     * @param offset     mark在当前页偏移量
     * @param scrollTop  为 Integer.MIN_VALUE 时只按偏移定位
     */
    @UiThread
    final void alignLineInScreen(ReadController mark, int scrollLeft, int offset, int scrollTop) {
        // Requires the mark to be paginated. The sentence whose inclusive start-to-end range
        // contains offset is chosen, and the first match in sorted order wins.
        List<PageContent> paragraphList =
                getSentenceSelections(mark);
        if (paragraphList == null || paragraphList.isEmpty()) {
            return;
        }

        sortSentences(paragraphList);

        PageContent sentence = null;
        for (PageContent para : paragraphList) {
            if (para == null) {
                continue;
            }

            if (offset >= para.getStart()
                    && offset <= para.getEnd()) {

                sentence = para;
                break;
            }
        }

        if (sentence == null
                || sentence.getRects() == null
                || sentence.getRects().isEmpty()) {
            return;
        }

        // Checked after the search; an unpaginated mark leaves the scroll unchanged.
        if (!mark.isComposed()) {
            return;
        }

        List<Rect> bounds = sentence.getRects();
        // After sorting, the first rect supplies the sentence's top edge.
        TaskRunner.sortRects(bounds);

        Rect rect = bounds.get(0);

        // scrollLeft is subtracted from that top, so top 420 with scrollLeft 30 gives 390. A null
        // rect gives 0.
        int curScrollTop = rect == null ? 0 : rect.top - scrollLeft;
        // Integer.MIN_VALUE selects offset-only positioning; any other value goes to
        // onPageScrolled together with the computed top.
        if (scrollTop == Integer.MIN_VALUE) {
            verticalReader.onPageOffset(mark, curScrollTop);
        } else {
            verticalReader.onPageScrolled(mark, curScrollTop, scrollTop);
        }
    }


    /**
     * An attached view is taken out of the loader's reusable cache.
     */
    public void attachPageView(AbstractPageView pageView) {
        if (pageLoader != null) {
            pageLoader.removeCachedPage(pageView);
        }
    }

    /**
     * A detached view is handed back to the loader's cache for reuse.
     */
    public void detachPageView(AbstractPageView pageView) {
        if (pageLoader != null) {
            pageLoader.cachePageView(pageView);
        }
    }

    /**
     * 获取当前View的 pageView
     */
    public Rect getPageRect(AbstractPageView view) {
        // Bounds come from the vertical view; without one the result is null.
        if (verticalReader != null) {
            return verticalReader.getViewBounds(view);
        }
        return null;
    }


    /**
     * Does nothing without a cache executor. The task is recorded as pending and listeners hear
     * the chapter's load start before it is queued.
     */
    synchronized public void executeCacheTask(BaseComposeTask composeTask) {
        if (cachePaginateExecutor != null) {
            mPendingTask = composeTask;
            if (composeTask != null && composeTask.markInfo != null) {
                mCallbackManager.notifyLoadStart(composeTask.markInfo.getChapterIndex());
            }

            cachePaginateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    composeTask.run();

                    // The pending slot is cleared only if it still holds this task, so a newer
                    // task queued meanwhile stays recorded.
                    synchronized (ScrollReadController.this) {
                        if (mPendingTask == composeTask) {
                            mPendingTask = null;
                        }
                    }
                }
            });
        }
    }

    synchronized public void executeComposeTask(BaseComposeTask composeTask,
                                                ComposeCallback callback) {

        // Nothing is queued while the book is not open.
        if (!mReaderConfig.isOpen()) {
            return;
        }

        if (paginateExecutor != null) {
            mRecomposeTask = composeTask;

            if (composeTask != null && composeTask.markInfo != null) {
                mCallbackManager.notifyLoadStart(composeTask.markInfo.getChapterIndex());
            }

            // Runs on paginateExecutor. The callback fires on that thread while the controller
            // lock is held, which is why the callbacks in this class post their UI work to the UI
            // thread.
            paginateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    composeTask.run();

                    synchronized (ScrollReadController.this) {
                        if (callback != null) {
                            callback.onComposed(ReadController.of(composeTask.markInfo));
                        }

                        // Like the cache path, the slot is cleared only if no newer recompose task
                        // replaced this one.
                        if (mRecomposeTask == composeTask) {
                            mRecomposeTask = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getChapterCount() {
        return mParentController.getChapterCount();
    }

    /**
     * Invoked on the executor thread after a task runs, never on the UI thread directly.
     */
    public interface ComposeCallback {
        void onComposed(ReadController mark);
    }

    public boolean isMainThread() {
        // Compares the current thread with the main Looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * A compose task used by jumps. Its draw step invalidates the page before firing the callback,
     * so the callback sees the redrawn state.
     */
    private static class ComposeFixPositionChapterTask extends BaseComposeTask {
        private ComposeCallback callback;

        ComposeFixPositionChapterTask(ReaderController bookDataLoader,
                                      ReadPosition mark,
                                      MarkInfoProvider view,
                                      ComposeCallback callback) {
            super(bookDataLoader, mark, view);

            this.callback = callback;
        }

        @Override
        ChapterData compose() {
            return composeChapter(markInfo, drawCallback);
        }

        @Override
        void drawChapter() {
            controller.invalidatePage(markInfo);

            if (callback != null) {
                callback.onComposed(ReadController.of(markInfo));
            }
        }
    }

    /**
     * Foreground chapter compose. On a worker thread, after pagination, the page count is pushed
     * to the primary scroll controller's view when a result exists.
     */
    public static class ScrollComposeChapterTask extends BaseComposeTask {


        public ScrollComposeChapterTask(ReaderController bookDataLoader, ReadPosition mark, MarkInfoProvider view) {
            super(bookDataLoader, mark, view);
        }

        @WorkerThread
        @Override
        ChapterData compose() {
            ReadPosition mark = this.markInfo;
            ChapterData pageInfo = composeChapter(mark, drawCallback);
            ReaderController provider = this.controller;
            if (provider.getPrimaryController() instanceof ScrollReadController && pageInfo != null) {
                ScrollReadController.updateChapterHeight((ScrollReadController) provider.getPrimaryController(),
                        mark.getChapterIndex(), pageInfo.getPageCount());
            }
            return pageInfo;
        }

        @Override
        void drawChapter() {
            controller.invalidatePage(markInfo);
        }
    }


    /**
     * Background preload task. It draws nothing; its results reach the scroll controller through
     * notifyChapterComposed.
     */
    public static class ScrollCacheTask extends BaseComposeTask {

        public ScrollCacheTask(ReaderController bookDataLoader,
                               ReadPosition mark,
                               MarkInfoProvider view) {
            super(bookDataLoader, mark, view);
        }

        @Override
        ChapterData compose() {
            return composeChapter(markInfo, drawCallback);
        }

        @Override
        void drawChapter() {
            //nothing
        }

        @WorkerThread
        @Override
        void notifyChapterComposed(boolean isCurChapter, int chapterIndex, ChapterData pageInfo) {
            // The composed data is stored on the parent first. The config may then name another
            // chapter to preload, and that chapter is preloaded before the scroll controller
            // records both heights.
            if (pageInfo != null) {
                ReaderController provider = this.controller;
                provider.setPageData(chapterIndex, pageInfo);
                Integer preLoadIndex = provider.getReaderConfig().resolveChapter(chapterIndex, pageInfo);
                if (preLoadIndex != null) {
                    provider.preloadChapter(preLoadIndex);
                }

                if (provider.getPrimaryController() instanceof ScrollReadController) {
                    ScrollReadController scrollController = (ScrollReadController) provider.getPrimaryController();
                    scrollController.onChapterComposed(chapterIndex, pageInfo, preLoadIndex);
                }
            }
        }
    }

    /**
     * Recompose task. After the base compose, the reader's current position is read back and reset
     * when it has type 4, then the primary scroll controller's view is told that mark is selected.
     */
    public static class ScrollRecomposeTask extends RecomposeTask {

        public ScrollRecomposeTask(ReaderController bookDataLoader,
                                   ReadPosition mark,
                                   boolean isHorizontal) {
            super(bookDataLoader, mark, isHorizontal);
        }

        @Override
        ChapterData compose() {
            ChapterData pageInfo = super.compose();
            ReaderController provider = this.controller;
            ReadPosition mark = provider.getReaderConfig().getCurrentReadPosition();
            if (mark.getType() == 4) {
                mark.reset();
            }

            if (provider.getPrimaryController() instanceof ScrollReadController) {
                refreshPageMark((ScrollReadController) provider.getPrimaryController(), ReadController.of(mark));
            }

            return pageInfo;
        }

        @Override
        void drawChapter() {
            controller.invalidatePage(markInfo);
        }
    }

    /**
     * 更新指定章节的高度
     */
    static void updateChapterHeight(ScrollReadController controller, int chapterIndex,
                                    int chapterHeight) {

        // Called from a worker thread with no repost; it only forwards the chapter and height to
        // the view when one is attached.
        if (controller.verticalReader != null) {
            controller.verticalReader.setPageOffset(chapterIndex,
                    chapterHeight);
        }
    }

    static void refreshPageMark(ScrollReadController controller,
                                ReadController markInfo) {

        // Forwards the mark to the view's page-selected hook when a view is attached.
        if (controller.verticalReader != null) {
            controller.verticalReader.onPageSelected(markInfo);
        }
    }


}
