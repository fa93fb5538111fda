/*
 * Contract for the controller behind a paginated reader: initReader takes a Reader, ReadConfig and
 * ReadView, and the controller loads and lays out chapter data, tracks the current ReadPosition
 * and page, maps positions to pages, characters, selections, links, highlights and bookmarks, and
 * takes lifecycle calls. Mark providers pair a position with a page view. The default methods only
 * forward: getPageLoader to getPageManager, getChapterController to getReaderConfig, destroy to
 * onDestroy, redraw to recycle and updateChapterList to notifyDataChanged. Chapter loading and
 * preparation methods are annotated for worker threads.
 */
package app.reader.core;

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
import com.bravadex.android.readsdk.bean.ProgressTracker;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.SelectionListener;
import com.bravadex.android.readsdk.bean.TouchTarget;
import com.bravadex.android.readsdk.controller.PageController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.controller.ChapterController;
import com.bravadex.android.readsdk.controller.ErrorHandler;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import g8.ReaderStateListener;
import g8.TurnAnimationListener;
import pagecheck.PageChecker;
import paginate.PaginateStrategy;
import readview.ReadView;
import render.Renderer;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.page.PageIndexResolver;
import v7.ReadConfig;

public interface ReaderController extends h8.ReaderComponent {

    int getFirstPageIndex();

    void addStateListener(ReaderStateListener listener);

    boolean isVisible(int chapterIndex, int paraIndex);

    int getPageOffset(int chapterIndex, int offset);

    int getPageIndex(int chapterIndex, int offset);

    long getLastUpdateTime();

    /**
     * Takes two view Points, while getSelectionAt takes one float coordinate pair.
     */
    SdkSelectionInfo getSelectionInfo(ReadPosition pageInfo, Point point, Point point1);

    void setCallbackManager(CallbackManager callbackManager);

    /**
     * The chapter data is declared non-null, so callers must have it before calling; the nullable
     * loading path is loadPageData.
     */
    void loadChapter(int chapterIndex, int pageIndex, @NonNull ChapterData data);

    int getCurrentPage();

    /**
     * Declared non-null, so callers may use the result without a check and implementations must
     * always return a position.
     */
    @NonNull
    ReadPosition getDefaultPageInfo();

    /**
     * An Android Pair: first is the position, second its page content; getSecondaryPair and
     * getPageInfoPair use the same shape.
     */
    Pair<ReadPosition, PageContent> getCurrentPair();

    List<BookmarkInfo> getLines(int pageIndex);

    /**
     * Bookmark and meta may be null; unlike insertBookmark it takes a click callback and declares
     * no checked exception.
     */
    void addBookmark(Object bookmarkId, @Nullable Bookmark bookmark, @Nullable BookmarkMeta meta,
        BookmarkClickListener callback);

    void setCurrentPage(ReadPosition readPosition);

    ChapterInfo findChapter(String name);

    void setFontPath(String path);

    boolean isChapterCached(int pageIndex);

    void setPageLoader(BasePageLoader loader);

    /**
     * Declares the checked ReadSdkException, so every caller must catch or rethrow it.
     */
    void insertBookmark(Object bookmarkId, @Nullable Bookmark bookmark, @Nullable BookmarkMeta meta)
        throws ReadSdkException;

    boolean isReady();

    void setChapterIndex(int index);

    void setPageTurnCallback(ReaderEventListener listener);

    Pair<ReadPosition, PageContent> getSecondaryPair();

    void setPageData(int pageIndex, @NonNull ChapterData data);

    void gotoChapter(int chapterIndex);

    void resetReader();

    Pair<ReadPosition, PageContent> getPageInfoPair();

    /**
     * The result is one of the ApiConstants.PageTurnResult int constants, as for getTurnDirection,
     * getPageDirection and getPageTurnState.
     */
    @ApiConstants.PageTurnResult.Type
    int getPageTurnResult();

    /**
     * Nullable by declaration even though getPageManager, which it returns by default, carries no
     * annotation; callers must still check.
     */
    @Nullable
    default BasePageLoader getPageLoader() {
        return getPageManager();
    }

    void initReader(Reader reader, ReadConfig config, ReadView readView);

    boolean isPageReady();

    /**
     * The flag must be one of the ApiConstants.BookMarkFlag int constants.
     */
    String getBookMarkFlagName(@ApiConstants.BookMarkFlag.Type int flag);

    CallbackManager getCallbackManager();

    void setRenderer(Renderer renderer);

    SdkSelectionInfo getSelectionAt(ReadPosition pageInfo, float xInView, float yInView);

    MarkInfoProvider getMarkProvider(ReadPosition pageInfo);

    /**
     * Data is non-null here, as in loadChapter and setPageData.
     */
    void updateChapter(@NonNull ChapterData data);

    /**
     * Both the result and the provider may be null, and the worker-thread annotation rules out
     * calling it on the main thread.
     */
    @Nullable
    @WorkerThread
    ChapterData loadPageData(@NonNull ReadPosition pageInfo, @Nullable MarkInfoProvider provider);

    /**
     * Non-null, as are getCurrentPosition and getPageInfo, so each yields a position callers can
     * use directly.
     */
    @NonNull
    ReadPosition getCurrentPageInfo();

    /**
     * The position must be non-null; the mark provider may be null.
     */
    void updatePage(@NonNull ReadPosition pageInfo, @Nullable MarkInfoProvider markInfoProvider);

    /**
     * Worker-thread only, like prepareChapter and getPageDataAt.
     */
    @WorkerThread
    void preloadChapter(int chapterIndex);

    int indexOfChapter(String bookmarkId);

    void setParentController(ReaderController parent);

    List<PageRange> getPageLinks(int pageIndex, int pageOffset);

    @ApiConstants.PageTurnResult.Type
    int getTurnDirection();

    void setMarkProvider(MarkInfoProvider provider);

    MarkInfoProvider getPageTurnHandler();

    /**
     * The position must be non-null, as for selectPage and unselectPage.
     */
    void setPageSelected(@NonNull ReadPosition pageInfo, boolean selected);

    ReadPosition getPageInfoAt(int scrollX, int scrollY, int flag);

    Bookmark getBookmarkAt(int pageIndex, int pageOffset);

    BasePageLoader getPageManager();

    boolean canAddPage(ChapterData pageData, InsertPageOption option);

    /**
     * May return null, so callers must check the data before use.
     */
    @Nullable
    @WorkerThread
    ChapterData getPageDataAt(int chapterIndex);

    /**
     * Reports its outcome as a boolean; canAddPage checks with an InsertPageOption while this
     * takes an InsertPageRule.
     */
    boolean insertPage(ChapterData pageData, InsertPageRule rule);

    List<Rect> getSelectionRects(ReadPosition pageInfo, int startIndex, int endIndex);

    void setPageLocked(boolean locked);

    void stopReading();

    /**
     * May return null, so callers must check the touch target before use.
     */
    @Nullable
    TouchTarget getLinkAt(float x, float y, ReadPosition pageInfo);

    MarkInfoProvider getMarkProviderFor(ReadPosition pageInfo);

    void setDrawingEnabled(boolean enable);

    void setMargin(int leftMargin, int topMargin);

    void selectPage(@NonNull ReadPosition pageInfo);

    List<Rect> getHighlightRects(ReadPosition pageInfo, int flag, int startIndex);

    void clearDrawnMarkInfo();

    List<PageContent> getPagesInRange(int start, int end);

    int getChapterIndex();

    int getCharIndexAt(int chapterIndex, int offset);

    ReadConfig getPageStyle();

    void scrollToPage(int pageIndex, int pageOffset, int targetMargin);

    ChapterData getChapterData(int index);

    boolean hasPageData();

    List<PageContent> getAllPages();

    List<ChapterInfo2> getChapters();

    void invalidatePage(ReadPosition pageInfo);

    int getChapterCount();

    MarkInfoProvider getNext();

    float getProgress();

    /**
     * Annotated for worker threads, like preloadChapter, so it must not run on the main thread.
     */
    @WorkerThread
    void prepareChapter(int chapterIndex);

    void refresh();

    void setFont(String fontName, int fontScale);

    boolean insertText(int chapterId, int chapterIndex, int paraIndex, String text);

    void postAction(Runnable action);

    @NonNull
    ReadPosition getCurrentPosition();

    boolean isColScrollPaginate();

    boolean isLoading();

    void setPageRect(ReadPosition pageInfo, Rect rect);

    void setPageInfo(ReadPosition pageInfo);

    void release();

    float getScrollRatio(int pageIndex, int pageOffset);

    void clearSelection();

    int getLineCount();

    ChapterInfo findBookmarkData(Bookmark bookmark);

    void notifyDataChanged();

    /**
     * The book's chapter list changed (chapters added or replaced): the controller takes it up.
     */
    default void updateChapterList() throws ReadSdkException {
        // The default only calls notifyDataChanged and so never throws; the declared
        // ReadSdkException leaves room for overrides that do.
        notifyDataChanged();
    }

    ReaderController getPrimaryController();

    @NonNull
    ReadPosition getPageInfo();

    /**
     * The provider may be null here, while bindPageInfo requires a non-null one.
     */
    void bindMarkProvider(ReadPosition pageInfo, @Nullable MarkInfoProvider provider);

    void updatePageResult(boolean success, int chapterIndex, ChapterData data,
        Integer paragraphIndex);

    List<PageContent> getPagesForChapter(int chapterIndex);

    default void destroy() {
        // By default destroy and onDestroy are the same call, so an implementation tears down in
        // onDestroy alone.
        onDestroy();
    }

    PageController getPageController();

    @ApiConstants.PageTurnResult.Type
    int getPageDirection();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();

    void setReaderListener(ProgressTracker tracker);

    /**
     * Declares ReadSdkException, which callers must catch or rethrow.
     */
    void openBook() throws ReadSdkException;

    boolean isBookOpen();

    void setEditable(boolean editable);

    ReaderController getParentController();

    void jumpToBookmark(Bookmark bookmark);

    AbstractPageView getPageView();

    void unselectPage(@NonNull ReadPosition pageInfo);

    void scrollTo(int chapterIndex, int pageIndex, int offset);

    void setCurrentPageInfo(ReadPosition pageInfo);

    Bookmark getCurrentBookmark();

    void smoothScrollBy(int dx, int dy);

    void removeBookmark(@NonNull Bookmark bookmark);

    void setSelectionRange(int startChapter, int startOffset, int endChapter, int endOffset);

    void bindPageInfo(@NonNull MarkInfoProvider provider, ReadPosition pageInfo);

    void attachMarkProvider(ReadPosition pageInfo, MarkInfoProvider provider);

    MarkInfoProvider getPageTurnProvider();

    void setPageAnimationEnabled(boolean pageTurnRoll);

    /**
     * A LinkedHashMap, so iterating it yields the pages in insertion order.
     */
    LinkedHashMap<ReadPosition, List<Rect>> getPageHighlights(int startIndex, int flag, int endIndex);

    /**
     * Keyed by an Integer, each mapped to its ChapterData.
     */
    Map<Integer, ChapterData> getPageDataMap();

    List<PageContent> getPagesFor(@NonNull ReadPosition pageInfo);

    float getPageProgress(int pageIndex, int pageOffset, int totalOffset);

    @ApiConstants.PageTurnResult.Type
    int getPageTurnState();

    default void redraw() {
        // By default redraw just calls recycle, so both names trigger the same work unless one is
        // overridden.
        recycle();
    }

    ChapterInfo findBookmarkPage(Bookmark bookmark);

    void setBookmarkVisible(@NonNull Bookmark bookmark, boolean visible);

    void setTurnAnimationListener(TurnAnimationListener listener);

    ProgressTracker getReaderListenerValue();

    void setPageChangeListener(SelectionListener listener);

    void updatePaginateStrategy(PaginateStrategy strategy);

    ChapterCache getReaderConfig();

    /** The chapter and page being read and the laid-out chapters, as the reading state holds them. */
    default ChapterController getChapterController() {
        // Returns the same object as getReaderConfig; no cast is needed because ChapterCache is
        // assignable to ChapterController.
        return getReaderConfig();
    }

    /** A resolver that finds the page of a mark from this controller's laid-out chapters. */
    default PageIndexResolver getPageIndexResolver() {
        // Builds a new resolver on every call, passing this controller to its constructor; callers
        // that resolve often can keep one.
        return new PageIndexResolver(this);
    }

    /**
     * The checker of page states, or null when the controller has none.
     */
    @Nullable
    default PageChecker getPageChecker() {
        // Nothing here builds one; only an override supplies a checker, so callers must test for
        // null.
        return null;
    }

    /**
     * The chapter errors met while loading, or null when the controller keeps none.
     */
    @Nullable
    default ErrorHandler getErrorHandler() {
        // As with getPageChecker, only an override supplies a handler; callers must test for null.
        return null;
    }

    void clearCache();

    void recycle();
}
