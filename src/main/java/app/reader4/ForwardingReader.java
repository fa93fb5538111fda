/*
 * Implements ReaderController by passing every call to one wrapped ReaderController held in a
 * final field, with the same arguments, and returning its result unchanged. Nothing here catches
 * exceptions, so any exception from the wrapped reader, including the checked ReadSdkException,
 * reaches the caller. The wrapper keeps no state besides that reference, so positions, chapters,
 * bookmarks, listeners and page data all live in the wrapped reader. Subclasses override single
 * methods to change one answer and inherit plain forwarding for the rest. Each forwarding method
 * calls the wrapped reader, not another method of this object, so an override in a subclass
 * changes only calls that reach that exact method on the wrapper.
 */
package app.reader4;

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
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.controller.PageController;
import g8.ReaderStateListener;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import app.reader.core.MarkInfoProvider;
import app.reader.core.ReaderController;
import g8.TurnAnimationListener;
import paginate.PaginateStrategy;
import readview.ReadView;
import render.Renderer;
import com.bravadex.android.readsdk.bean.ProgressTracker;
import v7.ReadConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrappers can be stacked, with each layer forwarding to the next; construction order decides
 * which layer the innermost reader is given as its parent, as traced at setParentController.
 */
public class ForwardingReader implements ReaderController {
    /**
     * Assigned once in the constructor and never reassigned, so a wrapper cannot be pointed at a
     * different reader later; every method reads it.
     */
    private final ReaderController reader;

    /**
     * Hands the wrapped reader a reference to this wrapper through setParentController. This runs
     * before any subclass field initializers or constructor body, so a callback made during it
     * sees subclass fields at their defaults. A null reader fails with a NullPointerException on
     * the next line.
     */
    public ForwardingReader(ReaderController reader) {
        this.reader = reader;
        // The field is assigned first so that, if the wrapped reader calls back into this wrapper
        // while its parent is being set, the forwarding methods already have a target.
        reader.setParentController(this);
    }

    @Override
    public void bindPageInfo(@NonNull MarkInfoProvider composeOptions, ReadPosition readController) {
        // The wrapper keeps neither argument; both go on in the same order, and any later lookup
        // of them is answered by the wrapped reader.
        reader.bindPageInfo(composeOptions, readController);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        // No copy is kept here, and getCallbackManager likewise asks the wrapped reader, so the
        // two stay consistent without any state in the wrapper.
        reader.setCallbackManager(callbackManager);
    }

    @Override
    public boolean isVisible(int chapterIndex, int pageIndex) {
        // The answer comes entirely from the wrapped reader; LeadingPageReader shifts chapter
        // numbering but does not override this check.
        return reader.isVisible(chapterIndex, pageIndex);
    }

    @Override
    public int getPageIndex(int chapterIndex, int pageIndex) {
        return reader.getPageIndex(chapterIndex, pageIndex);
    }

    @Override
    public long getLastUpdateTime() {
        return reader.getLastUpdateTime();
    }

    @Override
    public SdkSelectionInfo getSelectionInfo(ReadPosition readController, Point start, Point end) {
        // The Point arguments are passed on as the same objects, not copies, so any change the
        // wrapped reader makes to them is visible to the caller.
        return reader.getSelectionInfo(readController, start, end);
    }

    @Override
    public Pair<ReadPosition, PageContent> getCurrentPair() {
        // The Pair returned is the object the wrapped reader returns; the wrapper builds no new
        // pair and does not re-order its members.
        return reader.getCurrentPair();
    }

    @Override
    public void loadChapter(int chapterIndex, int pageIndex, @NonNull ChapterData readPageInfo) {
        reader.loadChapter(chapterIndex, pageIndex, readPageInfo);
    }

    @Override
    public int getChapterIndex() {
        // Returns the wrapped reader's raw value; LeadingPageReader overrides this to clamp it,
        // and only callers that go through that override see the clamped value.
        return reader.getChapterIndex();
    }

    @Override
    public void setCurrentPage(ReadPosition pageId) {
        // Nothing is stored locally, so a later position query on this wrapper reads back whatever
        // the wrapped reader kept.
        reader.setCurrentPage(pageId);
    }

    @Override
    public @NonNull ReadPosition getCurrentPosition() {
        return reader.getCurrentPosition();
    }

    @Override
    public @Nullable @WorkerThread ChapterData loadPageData(@NonNull ReadPosition pageId, @Nullable MarkInfoProvider composeOptions) {
        // @WorkerThread tells lint that this belongs on a background thread; forwarding does no
        // thread switching, so the wrapped reader's work runs on the calling thread.
        return reader.loadPageData(pageId, composeOptions);
    }

    @Override
    public List<BookmarkInfo> getLines(int chapterIndex) {
        return reader.getLines(chapterIndex);
    }

    @Override
    public boolean isChapterCached(int pageIndex) {
        return reader.isChapterCached(pageIndex);
    }

    @Override
    public void insertBookmark(Object source, @Nullable Bookmark bookmark, @Nullable BookmarkMeta callback)
            throws ReadSdkException {
        // A ReadSdkException thrown by the wrapped reader passes straight through to the caller,
        // since nothing here catches it.
        reader.insertBookmark(source,bookmark,callback);
    }

    @Override
    public void addBookmark(Object source, @Nullable Bookmark bookmark, @Nullable BookmarkMeta callback, BookmarkClickListener listener) {
        // Unlike insertBookmark, this variant declares no checked exception and also hands on a
        // click listener.
        reader.addBookmark(source,bookmark,callback,listener);
    }

    @Override
    public void setFontPath(String bookId) {
        reader.setFontPath(bookId);
    }

    @Override
    public void setMarkProvider(MarkInfoProvider reader) {
        // The parameter named reader shadows the field, so this.reader is required here; without
        // it the call would go to the argument itself, not the wrapped reader.
        this.reader.setMarkProvider(reader);
    }

    @Override
    public void setPageTurnCallback(ReaderEventListener pageTurnListener) {
        reader.setPageTurnCallback(pageTurnListener);
    }

    @Override
    public ChapterInfo findChapter(String title) {
        // Whatever the wrapped reader returns for the title, null or not, reaches the caller
        // unchanged; the wrapper supplies no default.
        return reader.findChapter(title);
    }

    @Override
    public void setChapterIndex(int pageIndex) {
        reader.setChapterIndex(pageIndex);
    }

    @Override
    public void setPageChangeListener(SelectionListener selectionListener) {
        reader.setPageChangeListener(selectionListener);
    }

    @Override
    public void setPageData(int pageIndex, @NonNull ChapterData readPageInfo) {
        reader.setPageData(pageIndex, readPageInfo);
    }

    @Override
    public Pair<ReadPosition, PageContent> getSecondaryPair() {
        return reader.getSecondaryPair();
    }

    @Override
    public void clearSelection() {
        reader.clearSelection();
    }

    @Override
    public @Nullable BasePageLoader getPageLoader() {
        // Nullable: the wrapper provides no fallback loader, so callers must handle a null result
        // themselves.
        return reader.getPageLoader();
    }

    @Override
    public void bindMarkProvider(ReadPosition readController, MarkInfoProvider composeOptions) {
        reader.bindMarkProvider(readController, composeOptions);
    }

    @Override
    public boolean isReady() {
        return reader.isReady();
    }

    @Override
    public String getBookMarkFlagName(int chapterIndex) {
        return reader.getBookMarkFlagName(chapterIndex);
    }

    @Override
    public void gotoChapter(int pageIndex) {
        reader.gotoChapter(pageIndex);
    }

    @Override
    public MarkInfoProvider getMarkProvider(ReadPosition readController) {
        return reader.getMarkProvider(readController);
    }

    @Override
    public void updateChapter(@NonNull ChapterData readPageInfo) {
        reader.updateChapter(readPageInfo);
    }

    @Override
    public Pair<ReadPosition, PageContent> getPageInfoPair() {
        return reader.getPageInfoPair();
    }

    @Override
    public void updatePage(@NonNull ReadPosition readController, @NonNull MarkInfoProvider composeOptions) {
        reader.updatePage(readController, composeOptions);
    }

    @Override
    public @NonNull ReadPosition getPageInfo() {
        return reader.getPageInfo();
    }

    @Override
    public @ApiConstants.PageTurnResult.Type int getPageTurnResult() {
        // The returned int is not checked against the PageTurnResult set the annotation names; the
        // wrapped reader alone decides it.
        return reader.getPageTurnResult();
    }

    @Override
    public List<PageRange> getPageLinks(int start, int count) {
        // Neither start nor count is checked here; any range handling is left entirely to the
        // wrapped reader.
        return reader.getPageLinks(start, count);
    }

    @Override
    public void prepareChapter(int index) {
        reader.prepareChapter(index);
    }

    @Override
    public boolean isBookOpen() {
        return reader.isBookOpen();
    }

    /**
     * Only the wrapped reader receives these objects; this wrapper keeps no copy of its own.
     * Getters such as getPageStyle therefore answer from the wrapped reader.
     */
    @Override
    public void initReader(Reader sdkReader, ReadConfig chapterLoader, ReadView readerView) {
        reader.initReader(sdkReader, chapterLoader, readerView);
    }

    @Override
    public CallbackManager getCallbackManager() {
        // Answers from the wrapped reader, which is also where setCallbackManager stored nothing
        // of the wrapper's own.
        return reader.getCallbackManager();
    }

    @Override
    public MarkInfoProvider getPageTurnHandler() {
        return reader.getPageTurnHandler();
    }

    @Override
    public void attachMarkProvider(ReadPosition completedId, MarkInfoProvider pageInfo) {
        reader.attachMarkProvider(completedId, pageInfo);
    }

    @Override
    public SdkSelectionInfo getSelectionAt(ReadPosition readController, float x, float y) {
        return reader.getSelectionAt(readController, x, y);
    }

    @Override
    public Bookmark getBookmarkAt(int x, int y) {
        return reader.getBookmarkAt(x, y);
    }

    @Override
    public int indexOfChapter(String txt) {
        return reader.indexOfChapter(txt);
    }

    @Override
    public ReadPosition getPageInfoAt(int x, int y, int width) {
        return reader.getPageInfoAt(x, y, width);
    }

    @Override
    public boolean canAddPage(ChapterData pageInfo, InsertPageOption rule) {
        // Overriding this in a subclass does not change insertPage, which forwards straight to the
        // wrapped reader and never consults this method.
        return reader.canAddPage(pageInfo, rule);
    }

    @Override
    public int getPageTurnState() {
        return reader.getPageTurnState();
    }

    @Override
    public List<Rect> getSelectionRects(ReadPosition readController, int x, int y) {
        return reader.getSelectionRects(readController, x, y);
    }

    @Override
    public void setPageSelected(@NonNull ReadPosition readController, boolean visible) {
        reader.setPageSelected(readController, visible);
    }

    @Override
    public BasePageLoader getPageManager() {
        return reader.getPageManager();
    }

    @Override
    public boolean insertPage(ChapterData readPageInfo, InsertPageRule insertPageRule) {
        return reader.insertPage(readPageInfo, insertPageRule);
    }

    @Override
    public @Nullable TouchTarget getLinkAt(float x, float y, ReadPosition readController) {
        // Coordinates come before the position here, unlike getSelectionAt; the forward keeps each
        // method's declared argument order, so swapping them would pass floats into the wrong
        // slots.
        return reader.getLinkAt(x, y, readController);
    }

    @Override
    public @Nullable @WorkerThread ChapterData getPageDataAt(int chapterIndex) {
        // Also annotated @WorkerThread and, like loadPageData, run on the calling thread with no
        // switching in the wrapper.
        return reader.getPageDataAt(chapterIndex);
    }

    @Override
    public List<Rect> getHighlightRects(ReadPosition readController, int x, int y) {
        return reader.getHighlightRects(readController, x, y);
    }

    @Override
    public void setDrawingEnabled(boolean drawBorder) {
        reader.setDrawingEnabled(drawBorder);
    }

    @Override
    public void recycle() {
        // Teardown is delegated in full; the final field still references the wrapped reader
        // afterward, so later calls keep reaching it.
        reader.recycle();
    }

    @Override
    public int getFirstPageIndex() {
        // Returns the wrapped reader's value untouched; LeadingPageReader overrides this to count
        // back from getChapterCount when it has leading pages.
        return reader.getFirstPageIndex();
    }

    @Override
    public MarkInfoProvider getMarkProviderFor(ReadPosition readController) {
        return reader.getMarkProviderFor(readController);
    }

    @Override
    public void setEditable(boolean scrollEnabled) {
        reader.setEditable(scrollEnabled);
    }

    @Override
    public void scrollToPage(int left, int bottom, int right) {
        reader.scrollToPage(left, bottom, right);
    }

    @Override
    public void setMargin(int width, int height) {
        reader.setMargin(width, height);
    }

    @Override
    public void selectPage(@NonNull ReadPosition pageId) {
        reader.selectPage(pageId);
    }

    @Override
    public List<PageContent> getAllPages() {
        return reader.getAllPages();
    }

    @Override
    public void clearDrawnMarkInfo() {
        reader.clearDrawnMarkInfo();
    }

    @Override
    public List<PageContent> getPagesInRange(int start, int end) {
        return reader.getPagesInRange(start, end);
    }

    @Override
    public void invalidatePage(ReadPosition readController) {
        reader.invalidatePage(readController);
    }

    @Override
    public int getPageOffset(int x, int y) {
        return reader.getPageOffset(x, y);
    }

    @Override
    public ReadConfig getPageStyle() {
        return reader.getPageStyle();
    }

    @Override
    public void setFont(String text, int index) {
        reader.setFont(text, index);
    }

    @Override
    public ChapterData getChapterData(int chapterIndex) {
        return reader.getChapterData(chapterIndex);
    }

    /**
     * Forwards instead of storing the value. Calling this on the wrapper replaces the link the
     * constructor gave the wrapped reader. With A wrapping B wrapping C, B's constructor sets C's
     * parent to B, then A's constructor calls B.setParentController(A), which reaches C. C ends up
     * pointing at A, the outermost layer.
     */
    @Override
    public void setParentController(ReaderController readerController) {
        reader.setParentController(readerController);
    }

    @Override
    public @NonNull ReadPosition getCurrentPageInfo() {
        return reader.getCurrentPageInfo();
    }

    @Override
    public List<ChapterInfo2> getChapters() {
        return reader.getChapters();
    }

    @Override
    public boolean isPageReady() {
        return reader.isPageReady();
    }

    @Override
    public int getChapterCount() {
        // LeadingPageReader's getFirstPageIndex calls this through normal dispatch, so an override
        // here in a subclass would also change that arithmetic.
        return reader.getChapterCount();
    }

    @Override
    public MarkInfoProvider getNext() {
        return reader.getNext();
    }

    @Override
    public float getProgress() {
        return reader.getProgress();
    }

    @Override
    public @WorkerThread void preloadChapter(int index) {
        // Same threading note as loadPageData: the annotation is a lint hint only, and the wrapped
        // reader runs on the caller's thread.
        reader.preloadChapter(index);
    }

    @Override
    public float getScrollRatio(int x, int y) {
        return reader.getScrollRatio(x, y);
    }

    @Override
    public boolean insertText(int x, int y, int width, String keyword) {
        return reader.insertText(x, y, width, keyword);
    }

    @Override
    public void refresh() {
        reader.refresh();
    }

    @Override
    public ChapterInfo findBookmarkData(Bookmark bookmark) {
        return reader.findBookmarkData(bookmark);
    }

    @Override
    public boolean isColScrollPaginate() {
        return reader.isColScrollPaginate();
    }

    @Override
    public boolean isLoading() {
        return reader.isLoading();
    }

    @Override
    public void setPageRect(ReadPosition pageId, Rect rect) {
        reader.setPageRect(pageId, rect);
    }

    @Override
    public void postAction(Runnable runnable) {
        // The runnable is handed over as is; when and on which thread it runs is decided by the
        // wrapped reader, not here.
        reader.postAction(runnable);
    }

    @Override
    public @NonNull ReadPosition getDefaultPageInfo() {
        return reader.getDefaultPageInfo();
    }

    @Override
    public void clearCache() {
        reader.clearCache();
    }

    @Override
    public void setPageInfo(@NonNull ReadPosition pos) {
        // Like setCurrentPage, nothing is kept in the wrapper; getPageInfo on this wrapper reads
        // back only what the wrapped reader stored.
        reader.setPageInfo(pos);
    }

    @Override
    public List<PageContent> getPagesForChapter(int chapterIndex) {
        return reader.getPagesForChapter(chapterIndex);
    }

    @Override
    public void resetReader() {
        reader.resetReader();
    }

    @Override
    public @ApiConstants.PageTurnResult.Type int getPageDirection() {
        // Shares the PageTurnResult annotation with getPageTurnResult; neither value is validated
        // in the wrapper.
        return reader.getPageDirection();
    }

    @Override
    public void release() {
        // Forwarded with no state change in the wrapper, so calling it twice simply calls the
        // wrapped reader twice.
        reader.release();
    }

    @Override
    public int getLineCount() {
        return reader.getLineCount();
    }

    @Override
    public boolean hasPageData() {
        return reader.hasPageData();
    }

    @Override
    public void notifyDataChanged() {
        reader.notifyDataChanged();
    }

    @Override
    public ReaderController getParentController() {
        // Answers from the wrapped reader, which the constructor handed this wrapper; the wrapper
        // keeps no parent field of its own.
        return reader.getParentController();
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        reader.removeBookmark(bookmark);
    }

    @Override
    public void addStateListener(ReaderStateListener iPageEventListener) {
        reader.addStateListener(iPageEventListener);
    }

    @Override
    public void updatePageResult(boolean refresh, int index, ChapterData pageInfo, Integer drawingIndex) {
        // drawingIndex is a boxed Integer passed on without unboxing, so a null value reaches the
        // wrapped reader instead of failing here with a NullPointerException.
        reader.updatePageResult(refresh, index, pageInfo, drawingIndex);
    }

    @Override
    public void setRenderer(Renderer headerFooterCallback) {
        reader.setRenderer(headerFooterCallback);
    }

    @Override
    public void onDestroy() {
        // Lifecycle calls reach the wrapped reader in exactly the order the caller makes them; the
        // wrapper adds no checks between onPause, onResume, onStop and onDestroy.
        reader.onDestroy();
    }

    @Override
    public void onPause() {
        reader.onPause();
    }

    @Override
    public void onResume() {
        reader.onResume();
    }

    @Override
    public void onStop() {
        reader.onStop();
    }

    @Override
    public void setPageLocked(boolean autoPaging) {
        reader.setPageLocked(autoPaging);
    }

    @Override
    public ChapterCache getReaderConfig() {
        return reader.getReaderConfig();
    }

    @Override
    public AbstractPageView getPageView() {
        return reader.getPageView();
    }

    @Override
    public void openBook() throws ReadSdkException {
        // LeadingPageReader calls this before adding placeholder pages to getPageDataMap; if the
        // map is null once this returns, those placeholders are skipped.
        reader.openBook();
    }

    @Override
    public void scrollTo(int x, int y, int width) {
        reader.scrollTo(x, y, width);
    }

    @Override
    public void setCurrentPageInfo(@NonNull ReadPosition pos) {
        reader.setCurrentPageInfo(pos);
    }

    @Override
    public ReaderController getPrimaryController() {
        // Forwarded like getParentController; the wrapper never substitutes itself, so callers get
        // the wrapped reader's answer.
        return reader.getPrimaryController();
    }

    @Override
    public void jumpToBookmark(@NonNull Bookmark bookmark) {
        reader.jumpToBookmark(bookmark);
    }

    @Override
    public void unselectPage(ReadPosition pageId) {
        reader.unselectPage(pageId);
    }

    @Override
    public void setPageLoader(BasePageLoader pageAnimator) {
        reader.setPageLoader(pageAnimator);
    }

    @Override
    public void smoothScrollBy(int x, int y) {
        reader.smoothScrollBy(x, y);
    }

    @Override
    public Bookmark getCurrentBookmark() {
        return reader.getCurrentBookmark();
    }

    @Override
    public MarkInfoProvider getPageTurnProvider() {
        return reader.getPageTurnProvider();
    }

    @Override
    public void setSelectionRange(int viewGid, int width, int height, int bottom) {
        reader.setSelectionRange(viewGid, width, height, bottom);
    }

    @Override
    public LinkedHashMap<ReadPosition, List<Rect>> getPageHighlights(int x, int y, int width) {
        // The LinkedHashMap is the wrapped reader's own object, and its iteration order is
        // whatever insertion order the wrapped reader built.
        return reader.getPageHighlights(x, y, width);
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        reader.updatePaginateStrategy(strategy);
    }

    @Override
    public Map<Integer, ChapterData> getPageDataMap() {
        // Returns the same map object the wrapped reader returns; LeadingPageReader writes
        // placeholder entries into it, so those writes land in that object.
        return reader.getPageDataMap();
    }

    @Override
    public void setPageAnimationEnabled(boolean doubleSide) {
        reader.setPageAnimationEnabled(doubleSide);
    }

    @Override
    public List<PageContent> getPagesFor(@NonNull ReadPosition pageId) {
        return reader.getPagesFor(pageId);
    }

    @Override
    public float getPageProgress(int x, int y, int height) {
        return reader.getPageProgress(x, y, height);
    }

    @Override
    public int getTurnDirection() {
        return reader.getTurnDirection();
    }

    @Override
    public void stopReading() {
        reader.stopReading();
    }

    @Override
    public ChapterInfo findBookmarkPage(Bookmark bookmark) {
        return reader.findBookmarkPage(bookmark);
    }

    @Override
    public int getCurrentPage() {
        // Returns the wrapped reader's value; LeadingPageReader replaces it with the negated
        // leading-page count whenever that count is positive.
        return reader.getCurrentPage();
    }

    @Override
    public void setBookmarkVisible(@NonNull Bookmark bookmark, boolean selected) {
        reader.setBookmarkVisible(bookmark, selected);
    }

    @Override
    public int getCharIndexAt(int x, int y) {
        return reader.getCharIndexAt(x, y);
    }

    @Override
    public void setReaderListener(ProgressTracker progressTracker) {
        reader.setReaderListener(progressTracker);
    }

    @Override
    public @Nullable ProgressTracker getReaderListenerValue() {
        // May be null; the wrapper adds no default, so callers must check before use.
        return reader.getReaderListenerValue();
    }

    @Override
    public void setTurnAnimationListener(TurnAnimationListener listener) {
        reader.setTurnAnimationListener(listener);
    }

    @Override
    public PageController getPageController() {
        // No caching: each call asks the wrapped reader again, so a replaced controller inside it
        // is seen at once.
        return reader.getPageController();
    }
}
