package app.reader4;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.CallbackManager;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.BookShelfFeedLoadCallback;
import com.bravadex.android.readsdk.bean.MarkdownConfig;
import com.bravadex.android.readsdk.bean.TouchResult;
import com.bravadex.android.readsdk.bean.Paragraph;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.BookmarkCallback;
import com.bravadex.android.readsdk.bean.PageRule;
import com.bravadex.android.readsdk.bean.BackClickListener;
import com.bravadex.android.readsdk.bean.BookCaptureProcessor;
import com.bravadex.android.readsdk.api.PageTurnListener;
import com.bravadex.android.readsdk.api.BookmarkUpdateListener;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadSession;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import app.reader.core.ComposeOptions;
import app.reader.core.ReaderController;
import pageanim.PageAnimator;
import pageinfo.SelectionListener;
import paginate.PaginateStrategy;
import readerview.IReaderView;
import headerfooter.HeaderFooterCallback;
import chapter.ChapterLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decorator over another ReaderController. Every method passes its arguments unchanged to the
 * wrapped reader and returns its result as is. A subclass overrides only the calls it changes and
 * uses super to reach the wrapped behaviour. Overrides affect only calls made on this wrapper; the
 * wrapped reader's calls on itself still go to its own methods.
 */
public class ForwardingReader implements ReaderController {
    private final ReaderController reader;

    /**
     * Hands the wrapped reader a reference to this wrapper through setNextReader. This runs before
     * any subclass field initializers or constructor body, so a callback made during it sees
     * subclass fields at their defaults. A null reader fails with a NullPointerException on the
     * next line.
     */
    public ForwardingReader(ReaderController reader) {
        this.reader = reader;
        reader.setNextReader(this);
    }

    @Override
    public void bindPage(@NonNull ComposeOptions composeOptions,
                         ReadController readController) {
        reader.bindPage(composeOptions, readController);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        reader.setCallbackManager(callbackManager);
    }

    @Override
    public boolean containsPosition(int chapterIndex, int pageIndex) {
        return reader.containsPosition(chapterIndex, pageIndex);
    }

    @Override
    public int locatePageIndex(int chapterIndex, int pageIndex) {
        return reader.locatePageIndex(chapterIndex, pageIndex);
    }

    @Override
    public long getLastUpdateTime() {
        return reader.getLastUpdateTime();
    }

    @Override
    public SdkSelectionInfo getSelectionInfoBetween(ReadController readController, Point start, Point end) {
        return reader.getSelectionInfoBetween(readController, start, end);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getCurrentPagePair() {
        return reader.getCurrentPagePair();
    }

    @Override
    public void setPageContent(int chapterIndex, int pageIndex, @NonNull ReadPageInfo readPageInfo) {
        reader.setPageContent(chapterIndex, pageIndex, readPageInfo);
    }

    @Override
    public int getPageCount() {
        return reader.getPageCount();
    }

    @Override
    public void setCurrentPage(ReadController pageId) {
        reader.setCurrentPage(pageId);
    }

    @NonNull
    @Override
    public ReadController getCurrentPosition() {
        return reader.getCurrentPosition();
    }

    /**
     * Marked for worker threads. Forwarding does not switch threads, so the wrapped load runs on
     * whatever thread called this. A null composeOptions is passed on as null, and a null result
     * is returned to the caller unchanged.
     */
    @Nullable
    @WorkerThread
    @Override
    public ReadPageInfo loadPageContent(@NonNull ReadController pageId, @Nullable ComposeOptions composeOptions) {
        return reader.loadPageContent(pageId, composeOptions);
    }

    @Override
    public List<Paragraph> getParagraphs(int chapterIndex) {
        return reader.getParagraphs(chapterIndex);
    }

    @Override
    public boolean isPageCached(int pageIndex) {
        return reader.isPageCached(pageIndex);
    }

    /**
     * A ReadSdkException from the wrapped reader reaches the caller unchanged. A null bookmark or
     * callback is not checked here and goes straight through.
     */
    @Override
    public void addBookmark(Object source, @Nullable Bookmark bookmark, @Nullable BookmarkCallback callback) throws ReadSdkException {
        reader.addBookmark(source,bookmark,callback);
    }

    @Override
    public void updateBookmark(Object source, @Nullable Bookmark bookmark, @Nullable BookmarkCallback callback,
                               BookmarkUpdateListener listener) {
        reader.updateBookmark(source,bookmark,callback,listener);
    }

    @Override
    public void setBookId(String bookId) {
        reader.setBookId(bookId);
    }

    /**
     * The parameter named reader shadows the field. this.reader is the wrapped controller, while
     * plain reader is the ComposeOptions argument, so the qualifier must stay.
     */
    @Override
    public void addPageListener(ComposeOptions reader) {
        this.reader.addPageListener(reader);
    }

    @Override
    public void setPageTurnListener(PageTurnListener pageTurnListener) {
        reader.setPageTurnListener(pageTurnListener);
    }

    @Override
    public ChapterInfo getChapterInfoByTitle(String title) {
        return reader.getChapterInfoByTitle(title);
    }

    @Override
    public void onPageIndexChanged(int pageIndex) {
        reader.onPageIndexChanged(pageIndex);
    }

    @Override
    public void setSelectionListener(SelectionListener selectionListener) {
        reader.setSelectionListener(selectionListener);
    }

    @Override
    public void setPageData(int pageIndex, @NonNull ReadPageInfo readPageInfo) {
        reader.setPageData(pageIndex, readPageInfo);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getLastPagePair() {
        return reader.getLastPagePair();
    }

    @Override
    public void clearSelection() {
        reader.clearSelection();
    }

    /**
     * Null means no animator is set; it is passed through as is.
     */
    @Nullable
    @Override
    public PageAnimator getPageAnimator() {
        return reader.getPageAnimator();
    }

    @Override
    public void bindPageMark(ReadController readController, ComposeOptions composeOptions) {
        reader.bindPageMark(readController, composeOptions);
    }

    @Override
    public boolean isReadyToRead() {
        return reader.isReadyToRead();
    }

    @Override
    public String getBookMarkFlagText(int chapterIndex) {
        return reader.getBookMarkFlagText(chapterIndex);
    }

    @Override
    public void scrollToPage(int pageIndex) {
        reader.scrollToPage(pageIndex);
    }

    @Override
    public ComposeOptions getPageInfo(ReadController readController) {
        return reader.getPageInfo(readController);
    }

    @Override
    public void setPageFrame(@NonNull ReadPageInfo readPageInfo) {
        reader.setPageFrame(readPageInfo);
    }

    @Override
    public Pair<ReadController, MarkdownConfig> getVisiblePagePair() {
        return reader.getVisiblePagePair();
    }

    @Override
    public void updatePageInfo(ReadController readController, ComposeOptions composeOptions) {
        reader.updatePageInfo(readController, composeOptions);
    }

    @NonNull
    @Override
    public ReadController getNextPageId() {
        return reader.getNextPageId();
    }

    /**
     * The annotation limits the result to PageTurnResult.Type values, but nothing here checks the
     * wrapped reader's value.
     */
    @Override
    public @ApiConstants.PageTurnResult.Type int getTurnResult() {
        return reader.getTurnResult();
    }

    @Override
    public List<BookCaptureProcessor> getSelectedInfoList(int start, int count) {
        return reader.getSelectedInfoList(start, count);
    }

    /**
     * Worker-thread method; the wrapped call runs on the caller's thread.
     */
    @WorkerThread
    @Override
    public void prepareChapter(int index) {
        reader.prepareChapter(index);
    }

    @Override
    public boolean isAnimating() {
        return reader.isAnimating();
    }

    /**
     * Only the wrapped reader receives these objects; this wrapper keeps no copy of its own.
     * Getters such as getPageConfig therefore answer from the wrapped reader.
     */
    @Override
    public void initReader(Reader sdkReader, ChapterLoader chapterLoader,
                           IReaderView readerView) {
        reader.initReader(sdkReader, chapterLoader, readerView);
    }

    @Override
    public CallbackManager getCallbackManager() {
        return reader.getCallbackManager();
    }

    @Override
    public ComposeOptions getCurrentPageInfo() {
        return reader.getCurrentPageInfo();
    }

    @Override
    public void setPageInfo(@NonNull ReadController completedId,
                            @NonNull ComposeOptions pageInfo) {
        reader.setPageInfo(completedId, pageInfo);
    }

    @Override
    public SdkSelectionInfo getSelectionInfoAt(ReadController readController, float x, float y) {
        return reader.getSelectionInfoAt(readController, x, y);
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
    public ReadController getPageIdAt(int x, int y, int width) {
        return reader.getPageIdAt(x, y, width);
    }

    @Override
    public boolean checkPageRule(ReadPageInfo pageInfo, PageRule rule) {
        return reader.checkPageRule(pageInfo, rule);
    }

    @Override
    public int getPageTurnState() {
        return reader.getPageTurnState();
    }

    @Override
    public List<Rect> getPageRects(ReadController readController, int x, int y) {
        return reader.getPageRects(readController, x, y);
    }

    @Override
    public void setPageVisible(@NonNull ReadController readController, boolean visible) {
        reader.setPageVisible(readController, visible);
    }

    @Override
    public BasePageLoader getPageHelper() {
        return reader.getPageHelper();
    }

    @Override
    public boolean insertPage(ReadPageInfo readPageInfo, InsertPageRule insertPageRule) {
        return reader.insertPage(readPageInfo, insertPageRule);
    }

    /**
     * Null when nothing is hit at this point; returned unchanged.
     */
    @Nullable
    @Override
    public TouchResult getLinkAt(float x, float y, ReadController readController) {
        return reader.getLinkAt(x, y, readController);
    }

    /**
     * Worker-thread method that may return null; forwarding adds no thread hop.
     */
    @Nullable
    @WorkerThread
    @Override
    public ReadPageInfo loadPageAt(int chapterIndex) {
        return reader.loadPageAt(chapterIndex);
    }

    @Override
    public List<Rect> getHighlightRects(ReadController readController, int x, int y) {
        return reader.getHighlightRects(readController, x, y);
    }

    @Override
    public void setDrawBorder(boolean drawBorder) {
        reader.setDrawBorder(drawBorder);
    }

    /**
     * Releases only what the wrapped reader holds. This wrapper itself holds nothing but the
     * reference.
     */
    @Override
    public void recycle() {
        reader.recycle();
    }

    @Override
    public int getCacheSize() {
        return reader.getCacheSize();
    }

    @Override
    public ComposeOptions getPageInfoFor(ReadController readController) {
        return reader.getPageInfoFor(readController);
    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
        reader.setScrollEnabled(scrollEnabled);
    }

    @Override
    public void setPageInsets(int left, int bottom, int right) {
        reader.setPageInsets(left, bottom, right);
    }

    @Override
    public void setPageSize(int width, int height) {
        reader.setPageSize(width, height);
    }

    @Override
    public void selectPage(@NonNull ReadController pageId) {
        reader.selectPage(pageId);
    }

    @Override
    public List<MarkdownConfig> getPageInfoList() {
        return reader.getPageInfoList();
    }

    @Override
    public void clearDrawnMarkInfo() {
        reader.clearDrawnMarkInfo();
    }

    @Override
    public List<MarkdownConfig> getPageInfoRange(int start, int end) {
        return reader.getPageInfoRange(start, end);
    }

    @Override
    public void removePage(ReadController readController) {
        reader.removePage(readController);
    }

    @Override
    public int getPageOffset(int x, int y) {
        return reader.getPageOffset(x, y);
    }

    @Override
    public ChapterLoader getPageConfig() {
        return reader.getPageConfig();
    }

    @Override
    public void saveReadPosition(String text, int index) {
        reader.saveReadPosition(text, index);
    }

    @Override
    public ReadPageInfo getPageAt(int chapterIndex) {
        return reader.getPageAt(chapterIndex);
    }

    /**
     * Forwards instead of storing the value. Calling this on the wrapper replaces the link the
     * constructor gave the wrapped reader. With A wrapping B wrapping C, B's constructor sets C's
     * next reader to B, then A's constructor calls B.setNextReader(A), which reaches C. C ends up
     * pointing at A, the outermost layer.
     */
    @Override
    public void setNextReader(ReaderController readerController) {
        reader.setNextReader(readerController);
    }

    @NonNull
    @Override
    public ReadController getCurrentBookPageId() {
        return reader.getCurrentBookPageId();
    }

    @Override
    public List<BackClickListener> getChapters() {
        return reader.getChapters();
    }

    @Override
    public boolean isPageReady() {
        return reader.isPageReady();
    }

    @Override
    public int getChapterCount() {
        return reader.getChapterCount();
    }

    @Override
    public ComposeOptions getNext() {
        return reader.getNext();
    }

    @Override
    public float getProgress() {
        return reader.getProgress();
    }

    @Override
    public void preloadPage(int index) {
        reader.preloadPage(index);
    }

    @Override
    public float getProgressAt(int x, int y) {
        return reader.getProgressAt(x, y);
    }

    @Override
    public boolean matchText(int x, int y, int width, String keyword) {
        return reader.matchText(x, y, width, keyword);
    }

    @Override
    public void refreshPage() {
        reader.refreshPage();
    }

    @Override
    public ChapterInfo getChapterOfBookmark(Bookmark bookmark) {
        return reader.getChapterOfBookmark(bookmark);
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
    public void setPageBounds(ReadController pageId, Rect rect) {
        reader.setPageBounds(pageId, rect);
    }

    /**
     * The runnable is handed on as is. When it runs, and on which thread, is decided by the
     * wrapped reader.
     */
    @Override
    public void postPageTask(Runnable runnable) {
        reader.postPageTask(runnable);
    }

    @NonNull
    @Override
    public ReadController getLastPageId() {
        return reader.getLastPageId();
    }

    @Override
    public void clearPageCache() {
        reader.clearPageCache();
    }

    @Override
    public void setPageFocus(ReadController pos) {
        reader.setPageFocus(pos);
    }

    @Override
    public List<MarkdownConfig> getPageInfosOf(int chapterIndex) {
        return reader.getPageInfosOf(chapterIndex);
    }

    @Override
    public void resetPages() {
        reader.resetPages();
    }

    @Override
    public @ApiConstants.PageTurnResult.Type int getPageTurnMode() {
        return reader.getPageTurnMode();
    }

    @Override
    public void unloadPages() {
        reader.unloadPages();
    }

    @Override
    public int getPageNumber() {
        return reader.getPageNumber();
    }

    @Override
    public boolean isFirstPage() {
        return reader.hasPageData();
    }

    @Override
    public void reloadPages() {
        reader.reloadPages();
    }

    /**
     * Returns what the wrapped reader reports, never this wrapper itself.
     */
    @Override
    public ReaderController getPrevReader() {
        return reader.getPrevReader();
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        reader.removeBookmark(bookmark);
    }

    @Override
    public void setPageEventListener(BookShelfFeedLoadCallback iPageEventListener) {
        reader.setPageEventListener(iPageEventListener);
    }

    @Override
    public void refreshPageAt(boolean refresh, int index, ReadPageInfo pageInfo, Integer drawingIndex) {
        reader.refreshPageAt(refresh, index, pageInfo, drawingIndex);
    }

    @Override
    public void setPageDrawer(HeaderFooterCallback headerFooterCallback) {
        reader.setPageDrawer(headerFooterCallback);
    }

    /**
     * Lifecycle calls forward one-for-one. A subclass that keeps its own state must override these
     * and call super so the wrapped reader still receives them.
     */
    @Override
    public void onDestroy() {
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
    public void setAutoPaging(boolean autoPaging) {
        reader.setAutoPaging(autoPaging);
    }

    @Override
    public ReadSession getController() {
        return reader.getController();
    }

    @Override
    public AbstractPageView getPageView() {
        return reader.getPageView();
    }

    /**
     * A ReadSdkException propagates unchanged. Subclasses that adjust the opened book must call
     * this first, as LeadingPageReader does.
     */
    @Override
    public void openBook() throws ReadSdkException {
        reader.openBook();
    }

    @Override
    public void jumpToPosition(int x, int y, int width) {
        reader.scrollTo(x, y, width);
    }

    @Override
    public void setSelectedPage(ReadController pos) {
        reader.setSelectedPage(pos);
    }

    /**
     * Answers from the wrapped reader's own chain, not from this wrapper.
     */
    @Override
    public ReaderController getRootReader() {
        return reader.getRootReader();
    }

    @Override
    public void saveBookmark(@NonNull Bookmark bookmark) {
        reader.saveBookmark(bookmark);
    }

    @Override
    public void clearPageSelection(@NonNull ReadController pageId) {
        reader.clearPageSelection(pageId);
    }

    @Override
    public void setPageAnimator(PageAnimator pageAnimator) {
        reader.setPageAnimator(pageAnimator);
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
    public ComposeOptions getNextPageInfo() {
        return reader.getPageInfo();
    }

    @Override
    public void setPageRect(int viewGid, int width, int height, int bottom) {
        reader.setPageRect(viewGid, width, height, bottom);
    }

    @Override
    public LinkedHashMap<ReadController, List<Rect>> getHighlightMap(int x, int y, int width) {
        return reader.getHighlightMap(x, y, width);
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy strategy) {
        reader.updatePaginateStrategy(strategy);
    }

    /**
     * Returned as the wrapped reader gives it, with no copy made here. LeadingPageReader treats a
     * null map as possible.
     */
    @Override
    public Map<Integer, ReadPageInfo> getPageMap() {
        return reader.getPageMap();
    }

    @Override
    public void setDoubleSide(boolean doubleSide) {
        reader.setDoubleSide(doubleSide);
    }

    @Override
    public List<MarkdownConfig> getPageInfoOf(@NonNull ReadController pageId) {
        return reader.getPageInfoOf(pageId);
    }

    @Override
    public float getScrollRatio(int x, int y, int height) {
        return reader.getScrollRatio(x, y, height);
    }

    @Override
    public int getPageTurnDirection() {
        return reader.getPageTurnDirection();
    }

    @Override
    public void startReading() {
        reader.startReading();
    }

    @Override
    public ChapterInfo getBookmarkChapter(Bookmark bookmark) {
        return reader.getBookmarkChapter(bookmark);
    }

    @Override
    public int getSelectedIndex() {
        return reader.getSelectedIndex();
    }

    @Override
    public void setBookmarkSelected(@NonNull Bookmark bookmark, boolean selected) {
        reader.setBookmarkSelected(bookmark, selected);
    }

    @Override
    public int getIndexOffset(int x, int y) {
        return reader.getIndexOffset(x, y);
    }
}
