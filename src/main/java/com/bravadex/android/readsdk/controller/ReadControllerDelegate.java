/*
 * Routes most reader-controller calls to one of two inner controllers, a horizontal one and a
 * scroll one, held in readController and picked by switchController. A paginate strategy of type
 * 2, or setEditable(true), selects the scroll controller; anything else selects the horizontal
 * one. On a swap, the new controller inherits the old one's callbacks, executors, pending tasks,
 * chapter cache, layout and reader. It then gets the stored turn-animation listener and renderer,
 * so callers keep seeing one continuous reader. The delegate itself keeps the laid-out chapter
 * map, the chapter index and the read session, so these outlive any swap. initReader registers the
 * delegate as the reader's paginate strategy observer, which lets strategy changes reach
 * updatePaginateStrategy.
 */
package com.bravadex.android.readsdk.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.BookmarkClickListener;
import com.bravadex.android.readsdk.api.CallbackManager;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEventListener;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.BookmarkInfo;
import com.bravadex.android.readsdk.bean.BookmarkMeta;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.ChapterInfo2;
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

import g8.ReaderStateListener;
import g8.TurnAnimationListener;
import v7.ReadConfig;
import paginate.PaginateStrategy;
import com.bravadex.android.readsdk.bean.ProgressTracker;
import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;
import render.Renderer;
import readview.ReadView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards reader controller calls to the current horizontal or scroll read controller.
 */
public abstract class ReadControllerDelegate implements ReaderController, paginate.PaginateStrategyObserver {

    /**
     * Every forwarding method reads this field at call time. It starts as a horizontal controller
     * and is replaced only inside switchController, so a reference taken from getPrimaryController
     * can go stale after a strategy or editable change.
     */
    protected AbstractReadController readController;
    protected Reader reader;
    /**
     * Kept so switchController can hand the same listener to a newly created controller. It stays
     * null until setTurnAnimationListener runs, and a null is passed on as is.
     */
    private TurnAnimationListener drawConfig;
    /**
     * Plays the same role as drawConfig, but for the renderer set through setRenderer.
     */
    private Renderer layoutConfig;
    /**
     * The laid-out chapters by index. The inner controllers ask their parent for these (and for the
     * page controller and chapter index), so the delegate owns them across controller swaps.
     */
    private final Map<Integer, ChapterData> pageDataMap = new ConcurrentHashMap<>();
    /** Where the reader is, kept in step with the current controller's read position. */
    private final ReadSession pageSession = new ReadSession(null);
    /**
     * Starts at -1 and changes only through setChapterIndex; no forwarding method reads or writes
     * it.
     */
    private int chapterIndex = -1;

    protected ReadControllerDelegate() {

        // The horizontal controller stays the default until a paginate strategy of type 2, or
        // setEditable(true), switches it.
        readController = new HorizontalReadController();
    }

    @Override
    public void attachMarkProvider(ReadPosition readPosition, MarkInfoProvider handler) {
        readController.attachMarkProvider(readPosition, handler);
    }

    @Override
    public MarkInfoProvider getPageTurnProvider() {
        return readController.getPageTurnProvider();
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        // Type 2 selects the scroll controller. The swap happens first, so the new strategy
        // reaches the controller that will lay out the pages, not the one being replaced.
        switchController(strategy.getType() == 2);
        readController.updatePaginateStrategy(strategy);
    }

    public void clearPagesFrom(int position) {
        readController.jumpToChapter(position);
    }

    @Override
    public void setEditable(boolean editable) {
        // The editable flag doubles as the scroll/horizontal choice, so setEditable(true) also
        // moves the reader to the scroll controller. The flag is then given to whichever
        // controller is current after the switch.
        switchController(editable);
        readController.setEditable(editable);
    }

    @Override
    public LinkedHashMap<ReadPosition, List<Rect>> getPageHighlights(int start, int pageSize, int charIndex) {
        return readController.getPageHighlights(start, pageSize, charIndex);
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public List<PageContent> getPagesFor(ReadPosition readPosition) {
        return readController.getPagesFor(readPosition);
    }

    @Override
    public float getPageProgress(int position, int line, int offset) {
        return readController.getPageProgress(position, line, offset);
    }

    @Override
    public int getChapterCount() {
        return readController.getChapterCount();
    }

    @Override
    public void recycle() {
        readController.recycle();
    }

    @Override
    public ChapterInfo findBookmarkPage(Bookmark bookmark) {
        return readController.findBookmarkPage(bookmark);
    }

    @Override
    public void setBookmarkVisible(@NonNull Bookmark bookmark, boolean enabled) {
        this.readController.updateBookmark(bookmark, enabled);
    }

    @Override
    public void setTurnAnimationListener(TurnAnimationListener listener) {
        // Stored before forwarding so that a later controller swap can reapply it.
        this.drawConfig = listener;
        readController.setTurnAnimationListener(listener);
    }

    @Override
    public boolean isVisible(int position, int line) {
        return readController.isVisible(position, line);
    }

    @Override
    public int getPageIndex(int x, int y) {
        return readController.getPageIndex(x, y);
    }

    @Override
    public int getCharIndexAt(int x, int y) {
        return readController.getCharIndexAt(x, y);
    }

    @Override
    public long getLastUpdateTime() {
        return readController.getLastUpdateTime();
    }

    @Override
    public SdkSelectionInfo getSelectionInfo(ReadPosition readPosition, Point point, Point point2) {
        return readController.getSelectionInfo(readPosition, point, point2);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        // Written straight into the current controller's field. switchController copies this field
        // across, so it survives a swap, and getCallbackManager reads it back from the same place.
        readController.mCallbackManager = callbackManager;
    }

    @Override
    public void loadChapter(int position, int durChapterPosition, @NonNull ChapterData chapterData) {
        readController.loadChapter(position, durChapterPosition, chapterData);
    }

    public void addBookmark(Bookmark bookmark) {
        readController.setBookmark(bookmark);
    }

    @NonNull
    @Override
    public final ReadPosition getCurrentPageInfo() {
        return readController.getCurrentPageInfo();
    }

    @Override
    public Pair<ReadPosition, PageContent> getCurrentPair() {
        return readController.getCurrentPair();
    }

    @Override
    public List<BookmarkInfo> getLines(int chapterIndex) {
        return readController.getLines(chapterIndex);
    }

    @Override
    public void addBookmark(Object page, @Nullable Bookmark bookmark,
                            @Nullable BookmarkMeta meta, BookmarkClickListener listener) {
        readController.addBookmark(page, bookmark, meta, listener);
    }

    @Override
    public void setCurrentPage(ReadPosition readPosition) {
        readController.setCurrentPage(readPosition);
    }

    @Override
    public ChapterInfo findChapter(String chapterSign) {
        return readController.findChapter(chapterSign);
    }

    @Override
    public void setFontPath(String path) {
        readController.setFontPath(path);
    }

    /**
     * Synchronized on the delegate, so concurrent callers of this method run one at a time. None
     * of the other forwarding methods take that lock.
     */
    @Override
    public synchronized boolean isChapterCached(int chapterIndex) {
        return readController.isChapterCached(chapterIndex);
    }

    @Override
    public void setReaderListener(ProgressTracker readerListener) {
        this.readController.setReaderListener(readerListener);
    }

    @Override
    public boolean isReady() {
        return readController.isReady();
    }

    @Override
    public void setPageTurnCallback(ReaderEventListener readerListener) {
    }

    @Override
    public Pair<ReadPosition, PageContent> getPageInfoPair() {
        return readController.getPageInfoPair();
    }

    @Override
    public void gotoChapter(int chapterIndex) {
        readController.gotoChapter(chapterIndex);
    }

    @Override
    public void clearSelection() {
        readController.clearSelection();
    }

    @Override
    public Pair<ReadPosition, PageContent> getSecondaryPair() {
        return readController.getSecondaryPair();
    }

    @Override
    public int getPageTurnResult() {
        return readController.getPageTurnResult();
    }

    /**
     * Reads the current controller's mSentenceListener field, which switchController carries over
     * to any new controller.
     */
    @Override
    public ProgressTracker getReaderListenerValue() {
        return readController.mSentenceListener;
    }

    @Override
    public void initReader(Reader reader, ReadConfig config, ReadView readView) {
        readController.initReader(reader, config, readView);
        this.reader = reader;
        // The reader is stored after the controller is initialised, and isColScrollPaginate
        // depends on it. Registering as observer lets the reader report later strategy changes to
        // updatePaginateStrategy.
        reader.registerPaginateStrategyObserver(this);
    }

    @Override
    public boolean isPageReady() {
        return readController.isLoading.get();
    }

    @Override
    public String getBookMarkFlagName(@ApiConstants.BookMarkFlag.Type int type) {
        return readController.getBookMarkFlagName(type);
    }

    @Override
    public CallbackManager getCallbackManager() {
        return readController.mCallbackManager;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        // Stored for reapplication after a swap, just as drawConfig is.
        this.layoutConfig = renderer;
        readController.setRenderer(renderer);
    }

    @Override
    public SdkSelectionInfo getSelectionAt(ReadPosition readPosition, float x, float y) {
        return readController.getSelectionAt(readPosition, x, y);
    }

    @Override
    public MarkInfoProvider getMarkProvider(ReadPosition readPosition) {
        return readController.getMarkProvider(readPosition);
    }

    @Override
    public void updateChapter(@NonNull ChapterData chapterData) {
        readController.updateChapter(chapterData);
    }

    @Override
    public ChapterData loadPageData(@NonNull ReadPosition pageInfo, @Nullable MarkInfoProvider provider) {
        return readController.loadPageData(pageInfo, provider);
    }

    @NonNull
    @Override
    public ReadPosition getDefaultPageInfo() {
        return readController.getDefaultPageInfo();
    }

    @Override
    public void updatePage(@NonNull ReadPosition position, @NonNull MarkInfoProvider handler) {
        readController.updatePage(position, handler);
    }

    /**
     * The annotation documents that callers should be on a worker thread and lets lint check it.
     * The call itself runs on whatever thread the caller uses.
     */
    @Override
    @WorkerThread
    public void preloadChapter(int position) {
        readController.preloadChapter(position);
    }

    @Override
    public int indexOfChapter(String chapterId) {
        return readController.indexOfChapter(chapterId);
    }

    @Override
    public void setParentController(ReaderController parentReadController) {
        // Stored on the current controller and copied on a swap. getParentController reads it back
        // from the controller, not from the delegate.
        readController.mParentController = parentReadController;
    }

    @Override
    public List<PageRange> getPageLinks(int position, int line) {
        return readController.getPageLinks(position, line);
    }

    @Override
    public int getPageTurnState() {
        return readController.getPageTurnState();
    }

    @Override
    public void setMarkProvider(MarkInfoProvider handler) {
        readController.setMarkProvider(handler);
    }

    @Override
    public MarkInfoProvider getPageTurnHandler() {
        return readController.getPageTurnHandler();
    }

    @Override
    public void setPageSelected(@NonNull ReadPosition readPosition, boolean selected) {
        readController.setPageSelected(readPosition, selected);
    }

    @Override
    public ReadPosition getPageInfoAt(int position, int lineOffset, int charOffset) {
        return readController.getPageInfoAt(position, lineOffset, charOffset);
    }

    @Override
    public Bookmark getBookmarkAt(int x, int y) {
        return readController.getBookmarkAt(x, y);
    }

    @Override
    public BasePageLoader getPageManager() {
        // Returns the current controller's mPageManager field directly. switchController does not
        // copy this field, so after a swap the result is whatever the new controller holds.
        return readController.mPageManager;
    }

    @Override
    public boolean canAddPage(ChapterData pageData, InsertPageOption option) {
        return false;
    }

    @Nullable
    @Override
    public ChapterData getPageDataAt(int position) {
        return readController.getPageDataAt(position);
    }

    @Override
    public boolean insertPage(ChapterData pageData, InsertPageRule option) {
        return false;
    }

    @Override
    public List<Rect> getHighlightRects(ReadPosition readPosition, int start, int end) {
        return readController.getHighlightRects(readPosition, start, end);
    }

    @Override
    public void setPageLocked(boolean locked) {
        readController.setPageLocked(locked);
    }

    @Override
    public void refresh() {
        readController.refresh();
    }

    @Nullable
    @Override
    public TouchTarget getLinkAt(float x, float y, ReadPosition readPosition) {
        return readController.getLinkAt(x, y, readPosition);
    }

    @Override
    public MarkInfoProvider getMarkProviderFor(ReadPosition readPosition) {
        return readController.getMarkProviderFor(readPosition);
    }

    @Override
    public void setDrawingEnabled(boolean enabled) {
        readController.setDrawingEnabled(enabled);
    }

    @Override
    public void setMargin(int marginLeft, int marginRight) {
        readController.setMargin(marginLeft, marginRight);
    }

    @Override
    public void setCurrentPageInfo(@NonNull ReadPosition readPosition) {
        readController.setCurrentPageInfo(readPosition);
    }

    @Override
    public List<Rect> getSelectionRects(ReadPosition readPosition, int start, int end) {
        return readController.getSelectionRects(readPosition, start, end);
    }

    @Override
    public void clearDrawnMarkInfo() {
        readController.clearDrawnMarkInfo();
    }

    @Override
    public List<PageContent> getPagesInRange(int startIndex, int count) {
        return readController.getPagesInRange(startIndex, count);
    }

    @Override
    public int getFirstPageIndex() {
        return readController.getFirstPageIndex();
    }

    @Override
    public int getPageOffset(int chapterIndex, int pageIndex) {
        return readController.getPageOffset(chapterIndex, pageIndex);
    }

    @Override
    public ReadConfig getPageStyle() {
        // mReadLayout is one of the fields carried over on a swap, so the style survives a
        // strategy change.
        return readController.mReadLayout;
    }

    @Override
    public void scrollToPage(int pageIndex, int line, int offset) {
        readController.scrollToPage(pageIndex, line, offset);
    }

    @Override
    public boolean hasPageData() {
        return readController.hasPageData();
    }

    @Override
    public List<PageContent> getAllPages() {
        return readController.getAllPages();
    }

    @Override
    public void setPageInfo(ReadPosition readPosition) {
        readController.setPageInfo(readPosition);
    }

    @Override
    public MarkInfoProvider getNext() {
        return readController.getNext();
    }

    @Override
    public final float getProgress() {
        return readController.getProgress();
    }

    @Override
    public void prepareChapter(int i) {
        readController.prepareChapter(i);
    }

    @Override
    public void resetReader() {
        readController.resetReader();
    }

    @Override
    public void setFont(String fontPath, int style) {
        readController.setFont(fontPath, style);
    }

    @Override
    public boolean insertText(int chapterIndex, int pageIndex, int offset, String text) {
        return readController.insertText(chapterIndex, pageIndex, offset, text);
    }

    @Override
    public void postAction(Runnable runnable) {
        readController.postAction(runnable);
    }

    @NonNull
    @Override
    public final ReadPosition getCurrentPosition() {
        return readController.getCurrentPosition();
    }

    @Override
    public boolean isColScrollPaginate() {
        // Before initReader there is no reader, so the answer is false instead of a null
        // dereference.
        if (reader == null) {
            return false;
        }
        // Returns true for the same strategy type that updatePaginateStrategy maps to the scroll
        // controller. It checks the reader's strategy, not the class of the current controller. So
        // after setEditable(true) under another strategy, this returns false while the scroll
        // controller is active.
        return reader.getPaginateStrategy().getType() == 2;
    }

    @Override
    public boolean isLoading() {
        return readController.isLoading();
    }

    @Override
    public void setPageRect(ReadPosition readPosition, Rect rect) {
        readController.setPageRect(readPosition, rect);
    }

    @Override
    public void invalidatePage(ReadPosition readPosition) {

    }

    @Override
    public void clearCache() {
        readController.clearCache();
    }

    @Override
    public float getScrollRatio(int axis, int dy) {
        return readController.getScrollRatio(axis, dy);
    }

    @Override
    public void release() {
        readController.release();
    }

    @Override
    public int getLineCount() {
        return readController.getLineCount();
    }

    @Override
    public ChapterInfo findBookmarkData(Bookmark bookmark) {
        return readController.findBookmarkData(bookmark);
    }

    @Override
    public void notifyDataChanged() {
        readController.notifyDataChanged();
    }

    @Override
    public ReaderController getParentController() {
        return readController.mParentController;
    }

    @NonNull
    @Override
    public ReadPosition getPageInfo() {
        return readController.getPageInfo();
    }

    @Override
    public void bindMarkProvider(ReadPosition readPosition, @Nullable MarkInfoProvider handler) {
        readController.bindMarkProvider(readPosition, handler);
    }

    @Override
    public void updatePageResult(boolean success, int position, ChapterData pageData, Integer turnState) {
        this.readController.updatePageResult(success, position, pageData, turnState);
    }

    @Override
    public List<PageContent> getPagesForChapter(int chapterIndex) {
        // Goes through the controller's mReaderConfig chapter cache, not the delegate's
        // pageDataMap, so it sees the cache that is shared across swaps.
        return readController.mReaderConfig.getChapterPages(chapterIndex);
    }

    @Override
    public void stopReading() {
        readController.stopReading();
    }

    @Override
    public ChapterCache getReaderConfig() {
        // Direct field access, returning the same cache instance that switchController hands to
        // each new controller.
        return readController.mReaderConfig;
    }

    @Override
    public int getPageDirection() {
        return readController.getPageDirection();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The lifecycle methods guard against a null controller; the forwarding methods above do
        // not.
        if (readController != null) {
            readController.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (readController != null) {
            readController.onStop();
        }
    }

    @Override
    public void onResume() {
        if (readController != null) {
            readController.onResume();
        }
    }

    @Override
    public void setPageChangeListener(@NonNull SelectionListener listener) {
        readController.setPageChangeListener(listener);
    }

    @Override
    public void openBook() throws ReadSdkException {
        readController.openBook();
    }


    @Override
    public boolean isBookOpen() {
        return readController.isBookOpen();
    }

    @Override
    public void setPageAnimationEnabled(boolean enabled) {
        readController.setPageAnimationEnabled(enabled);
    }

    @Override
    public ReaderController getPrimaryController() {
        // Exposes the inner controller itself, not the delegate. Calls made on it bypass any later
        // swap.
        return readController;
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        readController.removeBookmark(bookmark);
    }

    @Override
    public AbstractPageView getPageView() {
        return readController.getPageView();
    }

    @Override
    public void selectPage(@NonNull ReadPosition readPosition) {
        readController.selectPage(readPosition);
    }

    @Override
    public void scrollTo(int x, int y, int scrollMode) {
        readController.scrollTo(x, y, scrollMode);
    }

    @Override
    public final void unselectPage(ReadPosition readPosition) {
        readController.unselectPage(readPosition);
    }

    @Override
    public Bookmark getCurrentBookmark() {
        return readController.getCurrentBookmark();
    }

    @Override
    public void smoothScrollBy(int x, int y) {
        readController.smoothScrollBy(x, y);
    }

    @Override
    public void jumpToBookmark(@NonNull Bookmark bookmark) {
        readController.jumpToBookmark(bookmark);
    }

    @Override
    public void setSelectionRange(int startPage, int startPoint, int endPage, int endPoint) {
        readController.setSelectionRange(startPage, startPoint, endPage, endPoint);
    }

    @Override
    public void bindPageInfo(@NonNull MarkInfoProvider provider, ReadPosition readPosition) {
        readController.bindPageInfo(provider, readPosition);
    }

    public boolean hasPreviousPage() {
        return readController.hasPreviousPage();
    }

    @Override
    public Map<Integer, ChapterData> getPageDataMap() {
        // Returns the live map, not a copy, so callers that modify it change what getChapterData
        // and getChapters see. Because it is a ConcurrentHashMap, it may be read and written from
        // different threads, and null keys or values are rejected.
        return pageDataMap;
    }

    @Override
    public ChapterData getChapterData(int chapterIndex) {
        // Returns null when no chapter has been stored under that index.
        return pageDataMap.get(chapterIndex);
    }

    @Override
    public void setPageData(int chapterIndex, @NonNull ChapterData chapterData) {
        // Replaces any earlier data stored under the same index. A null chapterData throws,
        // because ConcurrentHashMap rejects null values.
        pageDataMap.put(chapterIndex, chapterData);
    }

    /** The laid-out chapters, by index, with their titles. */
    @Override
    public List<ChapterInfo2> getChapters() {
        List<ChapterInfo2> chapters = new ArrayList<>();
        // Copying the keys into a TreeSet gives ascending index order, which the hash map lacks;
        // for example, keys 7, 2 and 4 yield entries 2, 4 and 7. The copy is a snapshot, so puts
        // from other threads during the loop do not disturb it.
        for (Integer index : new TreeSet<>(pageDataMap.keySet())) {
            ChapterData data = pageDataMap.get(index);
            // Another thread may remove an index after the snapshot is taken. In that case get
            // returns null, and the entry keeps its index with a null title instead of failing.
            chapters.add(new ChapterInfo2(index, data != null ? data.getTitle() : null));
        }
        return chapters;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public PageController getPageController() {
        // Calls the controller's getReaderConfig method, not the mReaderConfig field that the
        // delegate's own getReaderConfig returns.
        ChapterCache config = readController.getReaderConfig();
        if (config != null) {
            // Each call rebuilds the session's controller from the cache's current read position,
            // so the returned session tracks the latest position. If the cache is null, the
            // session keeps whatever it held before.
            pageSession.setReadController(ReadController.of(config.getCurrentReadPosition()));
        }
        return pageSession;
    }

    /** The engine's bookmark goes into the reading state of the current controller. */
    @Override
    public void insertBookmark(Object page, @Nullable Bookmark bookmark, @Nullable BookmarkMeta meta) throws ReadSdkException {
        // Only the bookmark is passed on, in the same way as addBookmark(Bookmark). A null
        // bookmark leaves the controller untouched, and nothing is thrown.
        if (bookmark != null) {
            readController.setBookmark(bookmark);
        }
    }

    @Override
    public int getTurnDirection() {
        return readController.getTurnDirection();
    }

    @Override
    public void setPageLoader(BasePageLoader loader) {
        readController.setPageLoader(loader);
    }

    @Override
    public void addStateListener(ReaderStateListener listener) {
        readController.addStateListener(listener);
    }

    private void switchController(boolean editable) {
        // Kept so its shared state can be copied to the new controller and, if a new one is made,
        // so it can be refreshed.
        AbstractReadController oldController = readController;
        // A new instance is created only when the current one is of the other kind. Repeated calls
        // with the same flag keep the same controller and its state.
        if (editable) {
            if (!(readController instanceof ScrollReadController)) {
                readController = new ScrollReadController();
            }
        } else {
            if (!(readController instanceof HorizontalReadController)) {
                readController = new HorizontalReadController();
            }
        }
        if (readController == null) {
            oldController.getClass();
        } else {
            // These assignments carry the shared state across the swap: callbacks, both executors,
            // pending and split-sentence tasks, chapter cache, parent, layout, sentence listener
            // and reader. When no new controller was made, each assignment copies a field onto
            // itself and changes nothing. mPageManager is not among these fields.
            readController.mCallbackManager = oldController.mCallbackManager;
            readController.cachePaginateExecutor = oldController.cachePaginateExecutor;
            readController.mReaderConfig = oldController.mReaderConfig;
            readController.mParentController = oldController.mParentController;
            readController.mReadLayout = oldController.mReadLayout;
            readController.mPendingTask = oldController.mPendingTask;
            readController.mSplitSentenceTask = oldController.mSplitSentenceTask;
            readController.paginateExecutor = oldController.paginateExecutor;
            readController.mSplitSentenceExecutor = oldController.mSplitSentenceExecutor;
            readController.mSentenceListener = oldController.mSentenceListener;
            readController.mCallback = oldController.mCallback;
            readController.mReader = oldController.mReader;
        }
        if (readController != oldController) {
            // Only the replaced controller is refreshed, and only after the new one already holds
            // the shared state.
            oldController.refreshPages();
        }
        // Reapplied on every call, swap or not, so a new controller draws and animates like the
        // old one. Both values stay null until they are set on the delegate.
        readController.setTurnAnimationListener(drawConfig);
        readController.setRenderer(layoutConfig);
    }
}
