/*
 * Serves as the shared base of a paged reader controller. It keeps chapter state and the current
 * position in a ChapterCache and hands layout queries (selection, links, lines, bookmarks, page
 * contents, progress) to the ReadConfig layout engine, always converting the caller's page index
 * into the engine's internal page first. It builds ReadPosition values for the next, previous or a
 * given page from each chapter's page slots. Chapter composition and sentence splitting run as
 * task objects on single-thread executors, and their results come back through the CallbackManager
 * or through posts to the main-thread Handler. Chapter counts, bounds and provider bindings go
 * through mParentController, so the parent must be set before initReader and before any navigation
 * call. initReader must run before the query methods, and onDestroy ends the lifecycle by shutting
 * down the executors.
 */
package com.bravadex.android.readsdk.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.BookmarkClickListener;
import com.bravadex.android.readsdk.api.CallbackManager;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEventListener;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkInfo;
import com.bravadex.android.readsdk.bean.BookmarkMeta;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.InsertPageOption;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.PageContent;
import com.bravadex.android.readsdk.bean.PageRange;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.SelectionListener;
import com.bravadex.android.readsdk.bean.TouchTarget;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import b8.ProgressEngine;
import g8.PageSlot;
import g8.ReaderStateListener;
import g8.TurnAnimationListener;
import paginate.PaginateStrategy;
import com.norveza.platform.framework.util.ExecutorFactory;
import j8.Logger2;
import readview.ReadView;
import render.Renderer;
import app.reader.core.MarkInfoProvider;
import app.reader.core.PageOrderComparator;
import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.bean.ProgressTracker;
import v7.ChapterKey;
import v7.ReadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 阅读controller的抽象类，主要负责对Callback的管理
 * 这里设计的callback主要用于阅读内容异步请求、章节内容加载等，方便外部执行一些业务逻辑
 */
public abstract class AbstractReadController implements ReaderController {

    /**
     * Stored by initReader and used there to build the default ProgressTracker from the reader's
     * context.
     */
    protected Reader mReader;

    /**
     * Created again on every initReader call from the parent controller. Most query methods
     * dereference it without a null check, so they need initReader to have run first.
     */
    protected ChapterCache mReaderConfig;

    /**
     * Chapter counts (getFirstPageIndex() + 1), the lowest chapter index (getCurrentPage()),
     * provider binding and invalidation all go through this reference. A null parent makes those
     * paths throw.
     */
    protected ReaderController mParentController;

    /**
     * 内容布局引擎对象
     */
    protected ReadConfig mReadLayout;

    protected BasePageLoader mPageManager;

    protected ProgressTracker mSentenceListener;

    protected ReadView mCallback;

    /**
     * Runs insertBookmark for addBookmark. onDestroy stops it with shutdownNow and sets it to
     * null, which is why addBookmark checks for null before submitting.
     */
    protected ExecutorService paginateExecutor = ExecutorFactory.createSingle("Reader Paginate Thread");
    /**
     * onDestroy stops this one with shutdown rather than shutdownNow, so work already queued is
     * allowed to finish.
     */
    protected ExecutorService cachePaginateExecutor = ExecutorFactory.createSingle("Cache Paginate Thread");
    /**
     * Written by setDrawingEnabled and reported by isReady.
     */
    private boolean isStart = false;
    /**
     * Stamped with the wall-clock time each time setPageLocked(false) is called, and returned by
     * getLastUpdateTime.
     */
    private long mLastUpdateTime;

    /**
     * Written by setPageLocked and returned by isPageReady. It is atomic because it is read and
     * written across threads.
     */
    protected AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Checked by isChapterCached and cancelled by cancelPendingCompose. Both of those methods hold
     * the controller's monitor while touching it.
     */
    protected BaseComposeTask mPendingTask;
    /**
     * selectPage checks this for null because onDestroy shuts it down and clears it. Being
     * single-threaded, it splits sentences for one chapter at a time in submission order.
     */
    protected ExecutorService mSplitSentenceExecutor = ExecutorFactory.createSingle("Reader SplitChapterSentence Thread");
    /**
     * The latest submitted sentence task. Its runnable clears the field only if the field still
     * holds that same task, so an older task finishing cannot erase a newer one.
     */
    protected SplitChapterSentenceTask mSplitSentenceTask;

    /**
     * Also checked by isChapterCached, so a chapter being recomposed counts as in progress just
     * like one pending first composition.
     */
    protected BaseComposeTask mRecomposeTask;
    protected CallbackManager mCallbackManager;
    /**
     * 内容加载的handler
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A copy-on-write list, so listeners can be added while another thread iterates it without a
     * ConcurrentModificationException.
     */
    private final List<ReaderStateListener> mStateListeners = new CopyOnWriteArrayList<>();

    @Override
    public void addStateListener(ReaderStateListener listener) {
        // Null listeners are ignored, and the contains check stops one listener from being
        // registered twice.
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    @Override
    public void setPageLoader(BasePageLoader loader) {
        mPageManager = loader;
    }

    @Override
    public void setParentController(ReaderController parentController) {
        this.mParentController = parentController;
    }

    @Override
    public ReaderController getParentController() {
        return mParentController;
    }

    @Override
    public int getFirstPageIndex() {
        // Returns getChapterCount() minus one, so 10 chapters give 9. Elsewhere
        // getFirstPageIndex() + 1 is used as the chapter count, and equality with this value marks
        // the last chapter.
        return getChapterCount() - 1;
    }

    @Override
    public int getCurrentPage() {
        // Always 0 here. hasPreviousPage, hasPageData and createPreviousMarkInfo compare chapter
        // indexes against this value as their lower bound.
        return 0;
    }

    /**
     * The bookmark goes into the chapter cache and is then logged; no page navigation happens.
     */
    public void setBookmark(Bookmark bookmark) {
        mReaderConfig.putBookmark(bookmark);
        logBookmarkChanged();
    }

    @Override
    public void setTurnAnimationListener(TurnAnimationListener listener) {
        if (mPageManager != null) {
            mPageManager.setTurnAnimationListener(listener);
        }
    }

    @Override
    public boolean isVisible(int chapterIndex, int pageIndex) {
        ChapterData pageData = getChapterData(chapterIndex);
        // True only for the last page of a chapter present in the cache. A chapter with 5 pages
        // answers true for pageIndex 4 only, and a missing chapter answers false.
        return pageData != null && pageIndex == pageData.getPageCount() - 1;
    }

    @Override
    public int getPageIndex(int chapterIndex, int pageIndex) {
        // Without a chapter cache there is no page mapping, so the index is returned unchanged.
        if (mReaderConfig == null) {
            return pageIndex;
        }
        return mReaderConfig.toInternalPage(chapterIndex, pageIndex);
    }

    @Override
    public int getCharIndexAt(int chapterIndex, int pageIndex) {
        // No null check on the cache, so this requires initReader to have run.
        return mReadLayout.getCharIndex(mReaderConfig, chapterIndex, pageIndex);
    }

    @Override
    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    @Override
    public SdkSelectionInfo getSelectionInfo(ReadPosition readPos, Point start, Point end) {
        // Returns null when the chapter is not in the cache or lacks the requested page. Otherwise
        // the same internal page index and touch points produce both the selection info and its
        // rectangles.
        SdkSelectionInfo info = null;
        int chapterIndex = readPos.chapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = readPos.pageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }
        info = mReadLayout.getSelectionInfo(mReaderConfig, chapterIndex,
                mReaderConfig.toInternalPage(chapterIndex, pageIndex), start, end);
        if (info != null) {
            info.setRectList(mReadLayout.getSelectionRects(mReaderConfig, chapterIndex,
                    mReaderConfig.toInternalPage(chapterIndex, pageIndex), start, end));
        }
        return info;
    }

    @Override
    public void setCurrentPageInfo(@NonNull ReadPosition markInfo) {
        // The notification is gated on mCallback, the ReadView passed to initReader, but is sent
        // through mCallbackManager. It therefore fires only after initReader received a non-null
        // view.
        mReaderConfig.setCurrentReadPosition(markInfo);
        logBookmarkChanged();
        if (mCallback != null) {
            mCallbackManager.notifyPositionChanged(markInfo);
        }
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        this.mCallbackManager = callbackManager;
    }

    @Override
    public ReadPosition getCurrentPageInfo() {
        return null;
    }

    /**
     * Turns a chapter and external page pair into a ReadPosition. The page slot supplies the
     * character index and in-page offset; without a slot they default to pageIndex and 0. The
     * result depends on whether the chapter is complete and whether pageIndex is past its page
     * count.
     */
    public ReadPosition buildMarkInfo(int chapterIndex, int pageIndex) {
        // Derives the chapter count from the parent. With getFirstPageIndex() returning 4,
        // chapterCount is 5.
        int chapterCount = mParentController.getFirstPageIndex() + 1;

        // 章节是否加载完成 pageIndex逻辑是内部索引对外位置的页码
        boolean isComplete = false;
        int internalPage = pageIndex;

        ChapterData chapterData = mReaderConfig.getChapter(chapterIndex);
        if (chapterData != null && chapterData.isComplete()) {
            isComplete = true;
        }

        int pageCount = 0;
        int pageOffset = 0;
        if (chapterData != null) {
            pageCount = chapterData.getPageCount();
            SparseArray<PageSlot> pageArray = chapterData.getPageSlots();
            if (pageArray != null && pageArray.size() > 0) {
                // SparseArray.get looks up by key, so this finds the slot stored under pageIndex;
                // a missing key leaves the defaults in place.
                PageSlot pageSlot = pageArray.get(pageIndex);
                if (pageSlot != null) {
                    pageOffset = pageSlot.pageOffset;
                    internalPage = pageSlot.charIndex();
                }
            }
        }
        // A complete chapter with no pages gives a chapter-level position, and an in-range page
        // gives a page position. Past the end, the result moves to the next chapter. For example,
        // with chapterCount 3, chapter 2 complete with 4 pages and pageIndex 4, next index 3 is
        // not below 3, so special(0) is returned.
        if (isComplete) {
            if (pageCount == 0) {
                return ReadPosition.chapter(mParentController, chapterIndex);
            } else if (pageIndex < pageCount) {
                return ReadPosition.page(mParentController, chapterIndex, pageIndex,
                        0, internalPage, pageOffset);
            } else {
                int nextChapterIndex = chapterIndex + 1;
                if (nextChapterIndex < chapterCount) {
                    return ReadPosition.chapter(mParentController, nextChapterIndex);
                } else {
                    return ReadPosition.special(0);
                }
            }
        } else {
            // While a chapter is still incomplete, an out-of-range page stays on the same chapter
            // as long as the chapter index is within the count. The next chapter is never chosen
            // because more pages may still arrive.
            if (pageCount == 0) {
                return ReadPosition.chapter(mParentController, chapterIndex);
            } else {
                if (pageIndex < pageCount) {
                    return ReadPosition.page(mParentController, chapterIndex, pageIndex,
                            0, internalPage, pageOffset);
                } else if (chapterIndex < chapterCount) {
                    return ReadPosition.chapter(mParentController, chapterIndex);
                } else {
                    return ReadPosition.special(0);
                }
            }
        }
    }

    @Override
    public List<BookmarkInfo> getLines(int chapterIndex) {
        ChapterData chapterData = mReaderConfig.getChapter(chapterIndex);
        if (chapterData == null) {
            return null;
        }
        List<BookmarkInfo> lineInfos = chapterData.getBookmarks();
        if (lineInfos == null || lineInfos.isEmpty()) {
            lineInfos = mReadLayout.getLines(mReaderConfig, chapterIndex);
            chapterData.setBookmarks(lineInfos);
        }
        return lineInfos;
    }

    @Override
    public void addBookmark(final Object me, @Nullable final Bookmark bookmark, @Nullable final BookmarkMeta meta,
                            final BookmarkClickListener listener) {
        // After onDestroy the executor is null, so the request is dropped and the listener is
        // never called.
        if (paginateExecutor == null) {
            return;
        }
        // insertBookmark runs on the paginate thread, and its outcome is posted to the main looper
        // so the listener always hears back on the main thread. Only ReadSdkException is routed to
        // onError.
        paginateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    insertBookmark(me, bookmark, meta);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } catch (final ReadSdkException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    public void sortSentences(List<PageContent> sentences) {
        if (sentences == null || sentences.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place with PageOrderComparator; null or empty lists are left
        // untouched.
        Collections.sort(sentences, new PageOrderComparator());
    }

    /**
     * 根据资源名称，获取对应的章节数据信息
     */
    @Override
    public ChapterInfo findChapter(String chapterName) {
        return mReadLayout.getChapterInfo(mReaderConfig, chapterName);
    }

    @Override
    public void setFontPath(String fontPath) {

        // The fontPath string is passed to the builder's chapterName method with the parent
        // controller. unselectPage runs only when the resulting chapter index is non-negative.
        ReaderController readerController = mParentController;
        ReadPosition.Builder builder = new ReadPosition.Builder(null);
        builder.chapterName(readerController, fontPath);
        ReadPosition position = builder.build();
        int chapterIndex = position.chapterIndex();
        if (chapterIndex < 0) {
            return;
        }
        unselectPage(position);
    }

    @Override
    public synchronized boolean isChapterCached(int chapterIndex) {
        if (mReaderConfig.isChapterLoaded(chapterIndex)) {
            return false;
        }
        if (mPendingTask != null && mPendingTask.markInfo.chapterIndex() == chapterIndex) {
            return true;
        }
        if (mRecomposeTask != null && mRecomposeTask.markInfo.chapterIndex() == chapterIndex) {
            return true;
        }
        return false;
    }

    /**
     * Returns the start of the following chapter, or special(4) when there is none. With 5
     * chapters, index 3 yields chapter 4 and index 4 yields special(4).
     */
    public ReadPosition createNextChapterMarkInfo(int chapterIndex) {
        int chapterCount = mParentController.getFirstPageIndex() + 1;
        int realChapterIndex = chapterIndex + 1;
        // 说明还有章节可以加载
        if (realChapterIndex < chapterCount) {
            if (SdkConfig.debug)
                Logger2.debug("loadNextChapter, chapterIndex=" + realChapterIndex);
            return ReadPosition.chapter(mParentController, realChapterIndex);
        } else {
            return ReadPosition.special(4);
        }
    }

    @Override
    public void setReaderListener(ProgressTracker listener) {
        // Ignored when no ReadView was given to initReader. Otherwise the previous tracker is
        // destroyed before the new one replaces it.
        if (mCallback == null) {
            return;
        }
        if (mSentenceListener != null) {
            mSentenceListener.onDestroy();
        }
        mSentenceListener = listener;
    }


    @Override
    public boolean isReady() {
        return isStart;
    }

    @Override
    public void setPageTurnCallback(ReaderEventListener callback) {

    }

    @Override
    public void gotoChapter(int chapterIndex) {
        List<Integer> chapterIndexes = new ArrayList<>();
        chapterIndexes.add(chapterIndex);

        List<Integer> evictedIndexes = mReaderConfig.evictChapters(chapterIndexes);

        if (evictedIndexes != null && !evictedIndexes.isEmpty()) {
            for (Integer index : evictedIndexes) {
                preloadChapter(index);
            }
        }
        if (evictedIndexes != null) {
            evictedIndexes.isEmpty();
        }
    }

    /**
     * Works out where the next page turn lands. count starts at -1 so that a chapter missing from
     * the cache always falls through to the next-chapter branch. For example, in a chapter with 3
     * pages and current page 2, next page 3 is not below 3, so the result is chapter+1, or
     * special(3) on the last chapter.
     */
    public ReadPosition createNextPageMarkInfo(int currentChapterIndex, int currentPageIndex) {
        int chapterCount = mParentController.getFirstPageIndex() + 1;
        int nextPageIndex = currentPageIndex + 1;
        int pageOffset = 0;

        int count = -1;
        int internalPage = nextPageIndex;
        ChapterData chapterData = mReaderConfig.getChapter(currentChapterIndex);
        if (chapterData != null) {
            count = chapterData.getPageCount();
            SparseArray<PageSlot> pageArray = chapterData.getPageSlots();
            if (pageArray != null && pageArray.size() > 0) {
                // The slot is looked up for the next page, so the character index and offset
                // describe where that page begins.
                PageSlot pageSlot = pageArray.get(nextPageIndex);
                if (pageSlot != null) {
                    pageOffset = pageSlot.pageOffset;
                    internalPage = pageSlot.charIndex();
                }
            }
        }
        // A negative current page is also treated as leaving the chapter.
        if (currentPageIndex < 0 || nextPageIndex >= count) {
            // 说明还有章节可以加载
            int chapterIndex = currentChapterIndex + 1;
            if (chapterIndex < chapterCount) {
                if (SdkConfig.debug)
                    Logger2.debug("loadNextChapter, chapterIndex=" + chapterIndex);
                return ReadPosition.chapter(mParentController, chapterIndex);
            } else {
                return ReadPosition.special(3);
            }
        } else {
            return ReadPosition.page(mParentController, currentChapterIndex, nextPageIndex,
                    1, internalPage, pageOffset);
        }
    }

    @Override
    public void clearSelection() {
        if (mPageManager != null) {
            mPageManager.clearSelection();
        }
    }

    @Override
    public int getPageTurnResult() {
        if (hasPreviousPage()) {
            ChapterCache config = mReaderConfig;
            ReadPosition markInfo = ReadPosition.chapterAt(mParentController, config.getCurrentChapterIndex() - 1);
            unselectPage(markInfo);
            return 6;
        } else {
            mCallbackManager.notifyNoPrevPage();
            return 8;
        }
    }

    @Override
    public ProgressTracker getReaderListenerValue() {
        return mSentenceListener;
    }

    @Override
    public void initReader(Reader reader, ReadConfig layout, ReadView readerCallback) {
        mReader = reader;
        mReaderConfig = new ChapterCache(mParentController);
        mReadLayout = layout;
        mCallback = readerCallback;
        if (readerCallback != null && mSentenceListener == null) {
            mSentenceListener = new ProgressTracker(reader, new ProgressEngine(reader.getContext()));
        }
    }

    @Override
    public boolean isPageReady() {
        return isLoading.get();
    }

    @Override
    public String getBookMarkFlagName(@ApiConstants.BookMarkFlag.Type int type) {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = mReaderConfig.getCurrentPageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }

        return mReadLayout.getBookmarkFlagName(mReaderConfig, mReaderConfig.getCurrentChapterIndex(),
                mReaderConfig.toInternalPage(chapterIndex, pageIndex), type);
    }

    @Override
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        if (mPageManager != null) {
            mPageManager.setRenderer(renderer);
        }
    }

    /**
     * 根据传入的触摸点坐标，计算出它在当前页中的可选范围，依此原理，起始点对于选中范围起始点，中止点对应选中范围终止点。
     *
     * @param readPosition 当前页码信息
     * @param x            点击x坐标
     * @param y            点击y坐标
     * @return 选中范围信息
     */
    @Override
    public SdkSelectionInfo getSelectionAt(ReadPosition readPosition, float x, float y) {
        // A null position, a chapter missing from the cache, or a missing page each yield null
        // before the layout engine is consulted.
        if (readPosition == null) {
            return null;
        }
        int chapterIndex = readPosition.chapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = readPosition.pageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }
        return mReadLayout.getSelectionAt(mReaderConfig, chapterIndex,
                mReaderConfig.toInternalPage(chapterIndex, pageIndex), x, y);
    }

    @Override
    public void updateChapter(@NonNull ChapterData pageData) {

    }

    @Override
    public ChapterData loadPageData(@NonNull ReadPosition markInfo,
                                    @Nullable MarkInfoProvider drawListener) {
        // Only the chapter index of the position is used; drawListener is ignored here.
        return mReadLayout.loadChapterData(mReaderConfig, new ChapterKey(markInfo.chapterIndex()));
    }

    @NonNull
    @Override
    public ReadPosition getDefaultPageInfo() {
        // While the current chapter still has a compose task in flight, returns the fixed position
        // special(9) instead of computing a neighbour.
        if (!isCurrentChapterComposed()) {
            return ReadPosition.special(9);
        }
        return createPreviousMarkInfo(mReaderConfig.getCurrentChapterIndex(),
                mReaderConfig.getCurrentPageIndex());
    }

    @Override
    public void updatePage(@NonNull ReadPosition markInfo,
                           @Nullable MarkInfoProvider drawListener) {
        cancelPendingCompose();
        mParentController.bindMarkProvider(markInfo, drawListener);
        if (!mReaderConfig.isChapterLoaded(markInfo.chapterIndex()) && !mParentController
                .isChapterCached(markInfo.chapterIndex())) {
            // 当前章节没有被加载过时，异步开始加载
            composeTask(new ComposeChapterTask(mParentController, markInfo, drawListener));
        }
    }

    /**
     * Works out where a backward page turn lands. There are three cases: step back within the
     * chapter, move to the end of the previous chapter, or return special(7) at the first chapter.
     * For example, page 3 gives page 2, and page 0 in chapter 2 gives a chapter-1 position built
     * from its last slot.
     */
    public ReadPosition createPreviousMarkInfo(int currentChapterIndex, int currentPageIndex) {
        ChapterData chapterData = mReaderConfig.getChapter(currentChapterIndex);
        int preIndex = currentPageIndex - 1;
        int pageOffset = 0;
        // On page 0 the default character index stays 0, because preIndex would be -1.
        int internalPage = currentPageIndex > 0 ? preIndex : currentPageIndex;
        if (chapterData != null) {
            SparseArray<PageSlot> pageArray = chapterData.getPageSlots();
            if (pageArray != null && pageArray.size() > 0) {
                // When currentPageIndex is 0 the key is -1. The lookup then normally finds
                // nothing, and the previous-chapter branch fills the values in.
                PageSlot pageSlot = pageArray.get(preIndex);
                if (pageSlot != null) {
                    pageOffset = pageSlot.pageOffset;
                    internalPage = pageSlot.charIndex();
                }
            }
        }
        if (currentPageIndex > 0) {
            return ReadPosition.page(mParentController, currentChapterIndex, preIndex, 5,
                    internalPage, pageOffset);
        } else if (currentChapterIndex > mParentController.getCurrentPage()) {
            if (SdkConfig.debug)
                Logger2.debug("loadPreChapter");
            ChapterData cd = mReaderConfig.getChapter(currentChapterIndex - 1);
            if (cd != null) {
                SparseArray<PageSlot> pageArray = cd.getPageSlots();
                if (pageArray != null && pageArray.size() > 0) {
                    // Looks up the slot keyed size()-1, which is the last page only when the slot
                    // keys run contiguously from 0.
                    PageSlot pageSlot = pageArray.get(pageArray.size() - 1);
                    if (pageSlot != null) {
                        pageOffset = pageSlot.pageOffset;
                        internalPage = pageSlot.charIndex();
                    }
                }
            }
            // A builder is used here because the position needs a chapter plus an explicit type,
            // character index and offset. When the previous chapter has no slots, the character
            // index is 0 and the offset is 0.
            ReadPosition.Builder builder = new ReadPosition.Builder(null);
            builder.chapter(mParentController, currentChapterIndex - 1);
            builder.type(6);
            builder.charIndex(internalPage);
            builder.offset(pageOffset);
            return builder.build();
        } else {
            return ReadPosition.special(7);
        }
    }

    @Override
    public int indexOfChapter(String chapterName) {
        return mReadLayout.getChapterIndex(mReaderConfig, chapterName);
    }

    /**
     * Setting the flag makes BaseComposeTask.run skip drawChapter, but the task still finishes
     * composing and still reports notifyChapterLoaded. Clearing the field lets isChapterCached
     * report the chapter as free.
     */
    protected synchronized void cancelPendingCompose() {
        if (mPendingTask != null) {
            mPendingTask.cancelled.set(true);
            mPendingTask = null;
        }
    }

    @Override
    public List<PageRange> getPageLinks(int chapterIndex, int pageIndex) {
        return mReadLayout.getPageLinks(mReaderConfig, chapterIndex, pageIndex);
    }

    @Override
    public int getPageTurnState() {
        return getPageTurnResult();
    }

    @Override
    public ReadPosition getPageInfoAt(int chapterIndex, int pageIndex, int direction) {

        int pageOffset = 0;
        boolean isComplete = false;

        int internalPage = pageIndex;

        ChapterData chapterData = mReaderConfig.getChapter(chapterIndex);
        if (chapterData != null && chapterData.isComplete()) {
            isComplete = true;
        }

        if (chapterData != null) {
            SparseArray<PageSlot> pageArray = chapterData.getPageSlots();
            if (pageArray != null && pageArray.size() > 0) {
                PageSlot pageSlot = pageArray.get(pageIndex);
                if (pageSlot != null) {
                    pageOffset = pageSlot.pageOffset;
                    internalPage = pageSlot.charIndex();
                }
            }
        }

        if (direction > 0) {
            if (isComplete) {
                return ReadPosition.page(mParentController, chapterIndex, pageIndex, 1,
                        internalPage, pageOffset);
            } else {
                return ReadPosition.chapter(mParentController, chapterIndex);
            }
        } else if (direction < 0) {
            if (isComplete) {
                return ReadPosition.page(mParentController, chapterIndex, pageIndex, 5,
                        internalPage, pageOffset);
            } else {
                return ReadPosition.chapterEnd(mParentController, chapterIndex);
            }
        } else {
            if (isComplete) {
                return ReadPosition.page(mParentController, chapterIndex, pageIndex,
                        0, internalPage, pageOffset);
            } else {
                return ReadPosition.chapter(mParentController, chapterIndex);
            }
        }
    }

    @Override
    public Bookmark getBookmarkAt(int chapterIndex, int pageIndex) {
        return mReadLayout.getBookmarkAt(mReaderConfig, chapterIndex, pageIndex);
    }

    @Override
    public BasePageLoader getPageManager() {
        return mPageManager;
    }

    public List<PageContent> getSentenceSelections(ReadPosition readPosition) {
        // Invalid positions return null; valid ones return the contents of that page from
        // getPagesInRange.
        if (!readPosition.isValid()) {
            return null;
        }
        return getPagesInRange(readPosition.chapterIndex(), readPosition.pageIndex());
    }

    @Override
    public boolean canAddPage(ChapterData data, InsertPageOption option) {
        return false;
    }

    @Nullable
    @Override
    public ChapterData getPageDataAt(int chapterIndex) {
        if (mSentenceListener != null) {
            mSentenceListener.updateChapter(chapterIndex);
        }
        return mReadLayout.getOrCreateChapter(mReaderConfig, chapterIndex);
    }

    @Override
    public boolean insertPage(ChapterData data, InsertPageRule rule) {
        return false;
    }

    @Override
    public List<Rect> getHighlightRects(ReadPosition markInfo, int start, int end) {
        List<PageContent> sentences = getSentenceSelections(markInfo);
        if (sentences == null || sentences.isEmpty()) {
            return null;
        }
        List<Rect> rects = new ArrayList<>();
        for (PageContent sentence : sentences) {
            if (sentence == null) {
                continue;
            }
            if (sentence.getStart() < start || sentence.getEnd() > end) {
                continue;
            }
            rects.addAll(sentence.getRects());
        }
        return rects;
    }

    @Override
    public void setPageLocked(boolean locked) {
        isLoading.set(locked);
        if (!locked) {
            mLastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * The previous chapter index must lie between getCurrentPage() and getFirstPageIndex()
     * inclusive. With the current chapter at 0, -1 is below the bound, so the answer is false.
     */
    public boolean hasPreviousPage() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex() - 1;
        return chapterIndex >= mParentController.getCurrentPage()
                && chapterIndex < (mParentController.getFirstPageIndex() + 1);
    }

    @Override
    @Nullable
    public TouchTarget getLinkAt(float x, float y, ReadPosition position) {
        int chapterIndex;
        int pageIndex;
        if (position == null || !position.isValid()) {
            chapterIndex = mReaderConfig.getCurrentChapterIndex();
            pageIndex = mReaderConfig.getCurrentPageIndex();
        } else {
            chapterIndex = position.chapterIndex();
            pageIndex = position.pageIndex();
        }

        return mReadLayout.getLinkAt(mReaderConfig, chapterIndex, getPageIndex(chapterIndex, pageIndex), x, y);
    }

    @Override
    public void setDrawingEnabled(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public void setMargin(int topMargin, int bottomMargin) {
    }

    public void jumpToChapter(int chapterIndex) {
        ReadPosition readPosition = ReadPosition.chapterAt(mParentController, chapterIndex);

        Logger2.info("CONTROLLER", "jumpSpecifiedCatalog chapterIndex = " + chapterIndex);
        unselectPage(readPosition);
    }

    /**
     * 根据起始和终止序号，获取选区内容对应的坐标点集合,点集合的字符序号只在当前页面内有效
     *
     * @param readPosition 当前页码信息
     * @param start        选中内容起始字符序列号
     * @param end          选中内容的终止字符序列号
     * @return 选中内容的坐标点
     */
    @Override
    public List<Rect> getSelectionRects(ReadPosition readPosition, int start, int end) {
        if (readPosition == null) {
            return null;
        }
        int chapterIndex = readPosition.chapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = readPosition.pageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }

        return mReadLayout.getSelectionRectsAt(mReaderConfig, chapterIndex,
                mReaderConfig.toInternalPage(chapterIndex, pageIndex), start, end);
    }

    /**
     * This is the negation of the parent's isChapterCached for the current chapter. With this
     * class's version, that means the chapter is already loaded or no compose task targets it.
     */
    protected boolean isCurrentChapterComposed() {
        return !mParentController.isChapterCached(mReaderConfig.getCurrentChapterIndex());
    }

    @Override
    public List<PageContent> getPagesInRange(int chapterIndex, int pageIndex) {
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }
        return mReadLayout.getPageContents(mReaderConfig, chapterIndex,
                mReaderConfig.toInternalPage(chapterIndex, pageIndex));
    }

    @Override
    public int getPageOffset(int chapterIndex, int pageIndex) {
        if (mPageManager != null) {
            ReadPosition markInfo = buildMarkInfo(chapterIndex, pageIndex);
            invalidatePage(markInfo);
            return mPageManager.getPageOffset(markInfo);
        }

        return 0;
    }

    @Override
    public ReadConfig getPageStyle() {
        return mReadLayout;
    }

    @Override
    public boolean hasPageData() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex() + 1;
        return chapterIndex >= mParentController.getCurrentPage()
                && chapterIndex < (mParentController.getFirstPageIndex() + 1);
    }

    @Override
    public List<PageContent> getAllPages() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = mReaderConfig.getCurrentPageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return null;
        }
        return mReadLayout.getPageContents(mReaderConfig, mReaderConfig.getCurrentChapterIndex(),
                mReaderConfig.toInternalPage(chapterIndex, pageIndex));
    }

    /**
     * Only the last chapter can qualify. There, a chapter with no pages counts as being on its
     * last page, and a chapter missing from the cache answers false.
     */
    public boolean isLastPageOfBook(int chapterIndex, int pageIndex) {
        if (chapterIndex != mParentController.getFirstPageIndex()) {
            return false;
        }

        ChapterData chapterData = getChapterData(chapterIndex);

        if (chapterData != null) {
            int chapterPageCount = chapterData.getPageCount();
            return chapterPageCount <= 0 || pageIndex == chapterPageCount - 1;
        }
        return false;
    }

    @Override
    public void setPageInfo(ReadPosition markInfo) {
        int currentChapterIndex = mReaderConfig.getCurrentChapterIndex();
        int currentPageIndex = mReaderConfig.getCurrentPageIndex();
        if (currentChapterIndex == markInfo.chapterIndex() && currentPageIndex == markInfo.pageIndex()) {
            refreshBookmark();
        }
    }

    @Override
    public final float getProgress() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        int pageIndex = mReaderConfig.getCurrentPageIndex();
        return getScrollRatio(chapterIndex, pageIndex);
    }

    @Override
    public void prepareChapter(int nextChapterIndex) {
        mReaderConfig.prefetch(nextChapterIndex);
        mReadLayout.prefetchChapter(mReaderConfig, nextChapterIndex);
    }

    @Override
    public void resetReader() {
        synchronized (this) {
            if (mSplitSentenceTask != null) {
                mSplitSentenceTask.cancel();
                mSplitSentenceTask = null;
            }
        }

        cancelPendingCompose();

        mReadLayout.applySnapshot(mReaderConfig.snapshot(0));
        mReaderConfig.clear();
        mReaderConfig.clear();
    }

    @Override
    public void setFont(String filePath, int size) {
        mParentController.setFont(filePath, size);
    }

    @NonNull
    @Override
    public ReadPosition getCurrentPosition() {
        return null;
    }

    @Override
    public boolean isColScrollPaginate() {
        if (mPageManager == null) {
            return false;
        }

        PaginateStrategy paginateStrategy = mPageManager.getPaginateStrategy();

        return paginateStrategy != null && paginateStrategy.getType() == 2;
    }

    @Override
    public boolean isLoading() {
        ChapterCache chapterCache = mReaderConfig;
        return mParentController.isChapterCached(chapterCache.getCurrentChapterIndex());
    }

    @Override
    public void invalidatePage(ReadPosition markInfo) {
        mParentController.invalidatePage(markInfo);
    }

    @Override
    public void clearCache() {
        List<Integer> chapterIndexes = mReaderConfig.getLoadedChapters();
        if (!chapterIndexes.isEmpty()) {
            for (Integer index : chapterIndexes) {
                preloadChapter(index);
            }
        }
    }

    public void notifyRollback() {
        // Reads the position from the cache at call time and hands it to the rollback callback.
        ReadPosition mark = mReaderConfig.getCurrentReadPosition();
        Logger2.info("CONTROLLER", "Notify Rollback" + mark);
        mCallbackManager.onRollback(mark);
    }


    @Override
    public List<PageContent> getPagesFor(ReadPosition markInfo) {
        return mReadLayout.getChapterPages(mReaderConfig, new ChapterKey(markInfo.chapterIndex()));
    }

    @Override
    public float getPageProgress(int chapterIndex, int pageIndex, int charCount) {
        ChapterData chapterData = getChapterData(chapterIndex);
        if (chapterData == null) {
            return 0;
        }
        float progressStart = chapterData.getStartProgress();
        float progressEnd = chapterData.getEndProgress();
        if (Logger2.nearlyEquals(progressStart, 0) && Logger2.nearlyEquals(progressEnd, 0)) {
            float progress;
            int chapterCount = mParentController.getFirstPageIndex() + 1;
            progress = chapterCount <= 1 ? 0 : (chapterIndex * 1.0f / chapterCount);
            // The chapterCount > 0 test also prevents a division by zero in the share term.
            if (charCount > 0 && chapterCount > 0) {
                progress += (1.0f / chapterCount) * 1.0f * pageIndex / charCount;
            }
            if (progress > 1.0f) {
                return 1.0f;
            }
            if (progress < 0.0f) {
                return 0.0f;
            }
            return progress;
        } else {
            float progress = progressStart;
            if (pageIndex > 0 && charCount > 0) {
                progress += (progressEnd - progressStart) * pageIndex / charCount;
            }
            return progress;
        }
    }

    @Override
    public float getScrollRatio(int chapterIndex, int pageIndex) {
        ChapterData data = getChapterData(mReaderConfig.getCurrentChapterIndex());
        if (data != null && data.getPageCount() > 0) {
            if (chapterIndex == mParentController.getFirstPageIndex()) {
                // 如果是最后一章的最后一页，返回100%
                ChapterData chapterData = getChapterData(chapterIndex);
                if (chapterData != null) {
                    PageSlot pageSlot = chapterData.getSlotAt(pageIndex);
                    int charCount = chapterData.getCharCount();
                    if (pageSlot != null && pageSlot.pageOffset == 0 && charCount > 0 && pageSlot
                            .charIndex() == charCount - 1) {
                        return 1.0f;
                    }
                }
            }

            if (isLastPageOfBook(chapterIndex, pageIndex)) {
                return 1.0f;
            }
        }

        ChapterData chapterData = getChapterData(chapterIndex);
        if (chapterData != null) {
            // The internal page index from getPageIndex is the numerator, set against the
            // chapter's character count. For example, with bounds 0.2 and 0.4, charCount 1000 and
            // index 500, the result is 0.3.
            int index = getPageIndex(chapterIndex, pageIndex);
            float progressStart = chapterData.getStartProgress();
            float progressEnd = chapterData.getEndProgress();

            float progress;
            int charCount = chapterData.getCharCount();
            // Same fallback estimate as getPageProgress, but using the chapter's own character
            // count as the denominator.
            if (Logger2.nearlyEquals(progressStart, 0) && Logger2.nearlyEquals(progressEnd, 0)) {
                int chapterCount = mParentController.getFirstPageIndex() + 1;
                progress = chapterCount <= 1 ? 0 : (chapterIndex * 1.0f / chapterCount);
                if (charCount > 0 && chapterCount > 0) {
                    progress += (1.0f / chapterCount) * 1.0f * index / charCount;
                }
                if (progress > 1.0f) {
                    return 1.0f;
                }
                if (progress < 0.0f) {
                    return 0.0f;
                }
            } else {
                progress = progressStart;
                if (charCount > 0) {
                    progress += (progressEnd - progressStart) * index / charCount;
                }
            }
            return progress;
        }
        return 0.0f;
    }

    @Override
    public int getLineCount() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        ChapterData data = mReaderConfig.getChapter(chapterIndex);
        int pageIndex = mReaderConfig.getCurrentPageIndex();
        if (data == null || !data.hasPage(pageIndex)) {
            return 0;
        }

        return mReadLayout.getLineCount(mReaderConfig, mReaderConfig.getCurrentChapterIndex(),
                mReaderConfig.toInternalPage(chapterIndex, pageIndex));
    }

    @Override
    public ChapterInfo findBookmarkData(Bookmark bookmark) {
        return mReadLayout.getBookmarkChapter(mReaderConfig, bookmark);
    }

    @Override
    public void notifyDataChanged() {
    }

    @NonNull
    @Override
    public ReadPosition getPageInfo() {
        if (!isCurrentChapterComposed()) {
            return ReadPosition.special(9);
        }
        return createNextPageMarkInfo(mReaderConfig.getCurrentChapterIndex(),
                mReaderConfig.getCurrentPageIndex());
    }

    @Override
    public void bindMarkProvider(ReadPosition mark, MarkInfoProvider provider) {
        if (mPageManager != null) {
            mPageManager.bindMarkProvider(mark, provider);
        }
    }

    @Override
    public void updatePageResult(boolean isReCompose, int chapterIndex, ChapterData data, Integer index) {
    }

    @Override
    public List<PageContent> getPagesForChapter(int chapterIndex) {
        return mReaderConfig.getChapterPages(chapterIndex);
    }

    @Override
    public void stopReading() {
        if (mCallback != null) {
            return;
        }
        ReadPosition readPosition = mReaderConfig.getCurrentReadPosition();
        if (hasPageData()) {
            selectPage(ReadPosition.chapter(mParentController, readPosition.chapterIndex() + 1));
        }
    }

    @Override
    public ChapterCache getReaderConfig() {
        return mReaderConfig;
    }

    @Override
    public int getPageDirection() {
        if (hasPageData()) {
            ChapterCache config = mReaderConfig;
            ReadPosition markInfo = ReadPosition.chapterAt(mParentController, config.getCurrentChapterIndex() + 1);
            unselectPage(markInfo);
            return 2;
        } else {
            mCallbackManager.notifyNoNextPage();
            return 4;
        }
    }

    @Override
    public int getTurnDirection() {
        return getPageDirection();
    }

    @Override
    public void onDestroy() {
        if (mPageManager != null) {
            mPageManager.release();
        }
        resetReader();

        if (mSplitSentenceExecutor != null) {
            mSplitSentenceExecutor.shutdownNow();
            mSplitSentenceExecutor = null;
        }

        if (paginateExecutor != null) {
            paginateExecutor.shutdownNow();
            paginateExecutor = null;
        }
        if (cachePaginateExecutor != null) {
            cachePaginateExecutor.shutdown();
            cachePaginateExecutor = null;
        }

        if (mPageManager != null) {
            mPageManager.onDestroy();
        }

        if (mSentenceListener != null) {
            mSentenceListener.onDestroy();
        }
        mReadLayout.release();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        if (mPageManager != null) {
            mPageManager.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mPageManager != null) {
            mPageManager.onStop();
        }
    }

    @Override
    public void setPageChangeListener(@NonNull SelectionListener listener) {
        mReadLayout.bindSelectionListener(mReaderConfig, listener);
        int chapterIndex = listener.getChapterIndex();
        ChapterData data = mReadLayout.getChapter(mReaderConfig, chapterIndex);
        if (data != null) {
            setPageData(chapterIndex, data);
        }
    }

    @Override
    public boolean isBookOpen() {
        int chapterIndex = mReaderConfig.getCurrentChapterIndex();
        int pageIndex = mReaderConfig.getCurrentPageIndex();
        return isLastPageOfBook(chapterIndex, pageIndex);
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        Logger2.info("CONTROLLER", "jumpBookmark bookmark = " + bookmark);
        ReadPosition readPosition = ReadPosition.bookmark(mParentController, bookmark);
        unselectPage(readPosition);
    }

    @Override
    public AbstractPageView getPageView() {
        ChapterCache chapterCache = mReaderConfig;
        if (chapterCache == null) {
            return null;
        }
        ReadPosition at = chapterCache.getCurrentReadPosition();
        if (!at.isValid()) {
            return null;
        }
        MarkInfoProvider provider = getMarkProviderFor(at);
        if (provider != null) {
            return provider.getReadPageView();
        }
        return null;
    }

    /**
     * When the chapter has no sentences yet and the tracked split task targets another chapter, a
     * new task is submitted and the method returns. Readiness is then reported by the task. If a
     * task for this chapter is already running, nothing new is submitted. Only when sentences
     * exist and the chapter is current does this notify immediately.
     */
    @Override
    public void selectPage(@NonNull final ReadPosition markInfo) {
        if (!mReaderConfig.hasSentences(markInfo.chapterIndex())) {
            final int chapterIndex = markInfo.chapterIndex();
            if (mReaderConfig.hasSentences(chapterIndex) || mSplitSentenceTask == null
                    || mSplitSentenceTask.markInfo.chapterIndex() != chapterIndex) {
                Logger2.info("CONTROLLER", "splitChapterSentence markInfo = " + markInfo);
                final SplitChapterSentenceTask task = new SplitChapterSentenceTask(mParentController, markInfo,
                        mCallbackManager);
                // The isOpen check and the field assignment happen under the same monitor as
                // resetReader's cancellation, so a task cannot be installed into a reader already
                // being reset.
                synchronized (this) {
                    if (!mReaderConfig.isOpen()) {
                        return;
                    }
                    if (mSplitSentenceExecutor != null) {
                        mSplitSentenceTask = task;
                        mSplitSentenceExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                task.run();
                                // Clears the field only if no newer task replaced this one while
                                // it ran.
                                synchronized (AbstractReadController.this) {
                                    if (task == mSplitSentenceTask) {
                                        mSplitSentenceTask = null;
                                    }
                                }
                            }
                        });
                    }
                    return;
                }
            }
        }

        if (mReaderConfig.hasSentences(markInfo.chapterIndex())
                && mReaderConfig.getCurrentChapterIndex() == markInfo.chapterIndex()) {
            Logger2.info("CONTROLLER", "splitChapterSentence has done markInfo = " + markInfo);
            mCallbackManager.notifySentencesReady();
        }
    }

    @Override
    public void scrollTo(int chapterIndex, int pageIndex, int pageOffset) {
        scrollToPage(chapterIndex, pageIndex, pageOffset);
    }

    @Override
    public Bookmark getCurrentBookmark() {
        if (mReaderConfig == null) {
            return null;
        }
        return mReaderConfig.getBookmark();
    }

    @Override
    public void jumpToBookmark(@NonNull Bookmark bookmark) {
        mReaderConfig.putBookmark(bookmark);
        logBookmarkChanged();
    }

    @Override
    public void setSelectionRange(int chapterIndex, int start, int end, int spread) {
        scrollToPage(chapterIndex, start, end);
    }

    @Override
    public void bindPageInfo(@NonNull MarkInfoProvider provider, ReadPosition markInfo) {
        mParentController.bindMarkProvider(markInfo, provider);
    }

    @Override
    public LinkedHashMap<ReadPosition, List<Rect>> getPageHighlights(int chapterIndex, int start, int end) {
        List<AbstractPageView> pageViews = getPageViews();
        if (chapterIndex >= 0 && pageViews != null && !pageViews.isEmpty()) {
            List<AbstractPageView> views = new ArrayList<>();
            for (AbstractPageView pageView : pageViews) {
                if (pageView == null) {
                    continue;
                }
                ReadPosition readPosition = pageView.getMarkInfo();
                if (readPosition == null) {
                    continue;
                }
                if (readPosition.chapterIndex() != chapterIndex) {
                    continue;
                }
                views.add(pageView);
            }
            pageViews = views;
        }
        if (pageViews == null || pageViews.isEmpty()) {
            return null;
        }
        LinkedHashMap<ReadPosition, List<Rect>> highlightMap = new LinkedHashMap<>();
        for (AbstractPageView pageView : pageViews) {
            if (pageView == null || pageView.getMarkInfo() == null) {
                continue;
            }
            ReadPosition readPosition = pageView.getMarkInfo();
            List<PageContent> sentences = getSentenceSelections(readPosition);
            if (sentences == null || sentences.isEmpty()) {
                continue;
            }
            List<Rect> pageList = new ArrayList<>();
            for (PageContent sentence : sentences) {
                if (sentence == null) {
                    continue;
                }
                if (sentence.getStart() >= start && sentence.getEnd() <= end || start >= sentence.getStart()
                        && end <= sentence.getEnd()) {
                    pageList.addAll(sentence.getRects());
                }
            }
            highlightMap.put(readPosition, pageList);
        }
        return highlightMap;
    }

    public void refreshBookmark() {
        // The position change is reported at once on the calling thread; only the log line is
        // deferred to the main looper.
        ReadPosition targetPosition = mReaderConfig.getCurrentReadPosition();
        mCallbackManager.notifyPositionChanged(targetPosition);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                logBookmarkChanged();
            }
        };
        mMainHandler.post(runnable);
    }

    public void logBookmarkChanged() {
        Logger2.log("onBookmarkChanged " + mReaderConfig.getBookmark());
    }

    @Override
    public ChapterInfo findBookmarkPage(Bookmark bookmark) {
        return mReadLayout.getBookmarkChapter(mReaderConfig, bookmark);
    }

    /**
     * The bookmark is always stored; notify only controls logging. setBookmarkVisible passes its
     * visible flag as notify.
     */
    public void updateBookmark(@NonNull Bookmark bookmark, boolean notify) {
        mReaderConfig.putBookmark(bookmark);
        if (notify) {
            logBookmarkChanged();
        }
    }

    @Override
    public void setBookmarkVisible(@NonNull Bookmark bookmark, boolean visible) {
        updateBookmark(bookmark, visible);
    }

    /**
     * updatePage submits its ComposeChapterTask through this method; how and where the task runs
     * is up to the subclass.
     */
    public abstract void composeTask(BaseComposeTask task);

    public abstract List<AbstractPageView> getPageViews();

    public abstract void refreshPages();

    /**
     * Composes the target chapter if it is not loaded yet, otherwise optionally redraws and
     * reports it as cached. Previously loaded chapters more than one away are handed to
     * preloadChapter, and neighbours are refreshed and reported. For example, with target 5 and
     * loaded [2, 4, 5, 6], chapter 2 is preloaded, chapters 4 and 6 are reported as loaded, and
     * chapter 5 becomes the result.
     */
    public static class RecomposeTask extends BaseComposeTask {

        protected boolean recompose;

        RecomposeTask(ReaderController controller, ReadPosition markInfo, boolean recompose) {
            super(controller, markInfo, controller.getMarkProviderFor(markInfo));
            this.recompose = recompose;
        }

        @WorkerThread
        @Override
        ChapterData compose() {
            ChapterData readData = null;
            ReaderController controller = this.controller;

            // The list is read before composing, so a chapter composed in the first branch is
            // absent from it and keeps the composed data as the result.
            List<Integer> chapterIndexes = controller.getReaderConfig().getLoadedChapters();
            ReadPosition markInfo = this.markInfo;
            int chapterIndex = markInfo.chapterIndex();

            // 先尝试默认章节是否加载过，没有的话先加载
            if (!chapterIndexes.contains(chapterIndex)) {
                readData = composeChapter(markInfo, drawCallback);
                if (SdkConfig.debug)
                    Logger2.verbose("CONTROLLER", "first compose chapter");
            } else {
                if (recompose) {
                    drawChapter();
                }
                manager.notifyChapterCached();
            }
            for (Integer key : chapterIndexes) {
                if (Math.abs(chapterIndex - key) > 1) {
                    controller.preloadChapter(key);
                } else {
                    int index = key;
                    ChapterData data = controller.getPageDataAt(index);
                    notifyChapterComposed(false, index, data);
                    if (key == chapterIndex) {
                        readData = data;
                    } else {
                        manager.notifyChapterLoaded(data);
                    }
                }
            }
            return readData;
        }

        @Override
        void drawChapter() {
            ReaderController controller = this.controller;
            ChapterCache readerConfig = controller.getReaderConfig();
            ReadPosition mark = readerConfig.getCurrentReadPosition();

            if (mark.getType() == 4) {
                mark.reset();
            }
            MarkInfoProvider drawListener = controller.getMarkProvider(mark);
            if (drawListener == null) {
                controller.setCurrentPage(mark);
            } else {
                controller.attachMarkProvider(mark, drawListener);
            }
        }
    }

    /**
     * Composes only the task's own chapter, then relies on BaseComposeTask.run for drawing and
     * notifying.
     */
    public static class ComposeChapterTask extends BaseComposeTask {

        public ComposeChapterTask(ReaderController controller, ReadPosition markInfo, MarkInfoProvider callback) {
            super(controller, markInfo, callback);
        }

        @WorkerThread
        @Override
        ChapterData compose() {
            return composeChapter(markInfo, drawCallback);
        }
    }

    /**
     * Fetches the chapter's sentences and attaches them to the cache even when cancelled. A
     * returned chapter index is prepared. Readiness is reported only when the task was not
     * cancelled, the list is non-null, and the chapter is still current.
     */
    public static class SplitChapterSentenceTask implements Runnable {

        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        final ReaderController controller;
        final ReadPosition markInfo;
        private final CallbackManager manager;

        SplitChapterSentenceTask(ReaderController controller, ReadPosition markInfo, CallbackManager manager) {
            this.controller = controller;
            this.markInfo = markInfo;
            this.manager = manager;
        }

        /**
         * Only sets the flag; run checks it after the work is done, so cancelling suppresses the
         * notification rather than stopping the fetch.
         */
        @MainThread
        final void cancel() {
            cancelled.set(true);
        }

        @Override
        public final void run() {
            List<PageContent> sdkSentenceList = controller.getPagesFor(markInfo);
            int markChapterIndex = markInfo.chapterIndex();

            Integer chapterIndex = controller.getReaderConfig().attachSentences(markChapterIndex, sdkSentenceList);

            if (chapterIndex != null) {
                controller.prepareChapter(chapterIndex);
            }

            boolean isCanceled = cancelled.get();

            if (isCanceled || sdkSentenceList == null) {
                Logger2.info("CONTROLLER", "SplitChapterSentenceTask run result isCanceled=" + isCanceled + ", markInfo = "
                        + markInfo + ", sdkSentenceList=" + (sdkSentenceList == null ? "null" : sdkSentenceList.size()));
            } else {
                int currentChapterIndex = controller.getReaderConfig().getCurrentChapterIndex();
                Logger2.info("CONTROLLER", "SplitChapterSentenceTask run result notify chapterIndex="
                        + currentChapterIndex + ", markInfo = " + markInfo);
                if (currentChapterIndex == markInfo.chapterIndex()) {
                    manager.notifySentencesReady();
                }
            }
        }
    }

    /**
     * run composes, attaches cached chapter data to the position, draws unless cancelled, and then
     * always calls notifyChapterLoaded, even when cancelled or when the data is null.
     */
    public abstract static class BaseComposeTask implements Runnable {
        protected AtomicBoolean cancelled = new AtomicBoolean(false);
        final ReaderController controller;
        protected final CallbackManager manager;
        final ReadPosition markInfo;
        final MarkInfoProvider drawCallback;

        BaseComposeTask(ReaderController controller, ReadPosition markInfo, MarkInfoProvider drawCallback) {
            String.valueOf(System.currentTimeMillis());
            this.controller = controller;
            // The callback manager is captured at construction, so a later setCallbackManager does
            // not affect tasks already created.
            manager = controller.getCallbackManager();
            this.markInfo = markInfo;
            this.drawCallback = drawCallback;
            Logger2.info("CONTROLLER", "compose start= markInfo=" + markInfo + ", on " + drawCallback);
        }

        @WorkerThread
        final ChapterData composeChapter(ReadPosition markInfo, MarkInfoProvider provider) {
            ReaderController controller = this.controller;
            ChapterData data = controller.loadPageData(markInfo, provider);
            notifyChapterComposed(true, markInfo.chapterIndex(), data);
            controller.invalidatePage(markInfo);
            Logger2.info("CONTROLLER", "compose finish= markInfo=" + markInfo + ", on " + provider);
            return data;
        }

        @WorkerThread
        void drawChapter() {
            final ReadPosition markInfo = this.markInfo;
            Logger2.info("CONTROLLER",
                    "compose finish=draw= start =markInfo=" + markInfo + ", on " + drawCallback);
            controller.attachMarkProvider(markInfo, drawCallback);
            Logger2.info("CONTROLLER",
                    "compose finish=draw= end =markInfo=" + markInfo + ", on " + drawCallback);
        }

        @WorkerThread
        void notifyChapterComposed(boolean isReCompose, int chapterIndex, ChapterData data) {
            if (data != null) {
                controller.setPageData(chapterIndex, data);
                Integer index = controller.getReaderConfig().resolveChapter(chapterIndex, data);
                controller.updatePageResult(isReCompose, chapterIndex, data, index);
                if (index != null) {
                    controller.preloadChapter(index);
                }
            }
        }

        @Override
        public final void run() {
            ChapterData data = compose();
            if (markInfo != null) {
                // The chapter data is looked up from the cache after compose, so the position
                // receives what notifyChapterComposed stored.
                markInfo.attach(controller.getReaderConfig().getChapter(markInfo.chapterIndex()),
                        markInfo);
            }
            if (!cancelled.get()) {
                drawChapter();
            }
            manager.notifyChapterLoaded(data);
        }

        @WorkerThread
        abstract ChapterData compose();
    }

}
