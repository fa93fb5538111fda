/*
 * Implements the reader controller interface by passing each call, with its arguments in the same
 * order, to one wrapped controller and returning that controller's result unchanged. A subclass
 * such as ChapterOffsetDelegate overrides a few methods and inherits the rest. The constructor
 * makes the wrapped controller treat the delegate as its parent. Each forward reaches the wrapped
 * controller directly and never goes through this, so an override changes only what callers of the
 * delegate see, not what the other forwards here compute. Exceptions, including the declared
 * ReadSdkException, pass through without handling.
 */
package app.reader2;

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
 * Forwards every call to the wrapped controller and registers itself as its parent.
 */
public class ReaderDelegate implements ReaderController{

    /**
     * This is the delegate's only state. It is set once in the constructor and never reassigned,
     * so one delegate always wraps the same controller, even after release, recycle or onDestroy.
     */
    private final ReaderController controller;

    /**
     * Passing null fails with a NullPointerException at the parent registration, because the
     * argument is dereferenced right after being stored.
     */
    public ReaderDelegate(ReaderController controller) {
        this.controller = controller;
        // This runs while a subclass is still being built, so subclass fields hold their defaults
        // here; ChapterOffsetDelegate's offset stays 0 until setOffset is called after
        // construction.
        controller.setParentController(this);
    }

    @Override
    public int getCurrentPage() {
        // ChapterOffsetDelegate overrides this to report -offset while its offset is positive;
        // this base version always asks the wrapped controller.
        return controller.getCurrentPage();
    }

    @Override
    public void addStateListener(ReaderStateListener listener) {
        controller.addStateListener(listener);
    }

    @Override
    public void setPageLoader(BasePageLoader loader) {
        controller.setPageLoader(loader);
    }

    @Override
    public PageController getPageController() {
        return controller.getPageController();
    }

    @Override
    public void setTurnAnimationListener(TurnAnimationListener listener) {
        controller.setTurnAnimationListener(listener);
    }

    @Override
    public boolean isVisible(int pageIndex, int charIndex) {
        return controller.isVisible(pageIndex, charIndex);
    }

    @Override
    public int getPageIndex(int charIndexStart, int charIndexEnd) {
        return controller.getPageIndex(charIndexStart, charIndexEnd);
    }

    @Override
    public int getCharIndexAt(int pageIndex, int lineInPage) {
        return controller.getCharIndexAt(pageIndex, lineInPage);
    }

    @Override
    public long getLastUpdateTime() {
        return controller.getLastUpdateTime();
    }

    @Override
    public SdkSelectionInfo getSelectionInfo(ReadPosition startPos, Point startPoint, Point endPoint) {
        // The start position and both touch points reach the wrapped controller as given; no
        // coordinate conversion happens here.
        return controller.getSelectionInfo(startPos,startPoint,endPoint);
    }

    @Override
    public void setCallbackManager(CallbackManager callbackManager) {
        controller.setCallbackManager(callbackManager);
    }

    @Override
    public void loadChapter(int arg0, int arg1, @NonNull ChapterData data) {
        // arg0 and arg1 keep their order, and data is forwarded without a null check, so its
        // non-null contract is enforced only by callers.
        controller.loadChapter(arg0, arg1, data);
    }

    @Override
    public int getChapterIndex() {
        // ChapterOffsetDelegate clamps this result to 0 or more so negative placeholder indices
        // never leave its getChapterIndex; here the value is returned as is.
        return controller.getChapterIndex();
    }

    @Override
    public @NonNull ReadPosition getCurrentPageInfo() {
        // Marked non-null but not checked here; the guarantee rests on the wrapped controller.
        return controller.getCurrentPageInfo();
    }

    @Override
    public Pair<ReadPosition, PageContent> getCurrentPair() {
        return controller.getCurrentPair();
    }

    @Override
    public List<BookmarkInfo> getLines(int i) {
        return controller.getLines(i);
    }

    @Override
    public void addBookmark(Object arg0, @Nullable Bookmark arg1, @Nullable BookmarkMeta arg2, BookmarkClickListener arg3) {
        // Bookmark and meta may be null per the annotations and are passed on as is, with the
        // click listener last.
        controller.addBookmark(arg0, arg1, arg2, arg3);
    }

    @Override
    public void setCurrentPage(ReadPosition readPosition) {
        controller.setCurrentPage(readPosition);
    }

    @Override
    public ChapterInfo findChapter(String name) {
        return controller.findChapter(name);
    }

    @Override
    public void setFontPath(String fontPath) {
        controller.setFontPath(fontPath);
    }

    @Override
    public boolean isChapterCached(int index) {
        return controller.isChapterCached(index);
    }

    @Override
    public void setReaderListener(ProgressTracker progressTracker) {
        controller.setReaderListener(progressTracker);
    }

    @Override
    public void insertBookmark(Object object, @Nullable Bookmark bookmark, @Nullable BookmarkMeta bookmarkMeta)
            throws ReadSdkException {
        // A ReadSdkException from the wrapped controller reaches the caller unhandled.
        controller.insertBookmark(object, bookmark, bookmarkMeta);
    }

    @Override
    public boolean isReady() {
        return controller.isReady();
    }

    @Override
    public void setChapterIndex(int arg0) {
        // No range check is made here; a negative or too large index is left to the wrapped
        // controller.
        controller.setChapterIndex(arg0);
    }

    @Override
    public void setPageTurnCallback(ReaderEventListener eventListener) {
        controller.setPageTurnCallback(eventListener);
    }

    @Override
    public Pair<ReadPosition, PageContent> getPageInfoPair() {
        return controller.getPageInfoPair();
    }

    @Override
    public void setPageData(int lineIdOffset, @NonNull ChapterData chapterData) {
        controller.setPageData(lineIdOffset, chapterData);
    }

    @Override
    public void gotoChapter(int arg0) {
        controller.gotoChapter(arg0);
    }

    @Override
    public void clearSelection() {
        controller.clearSelection();
    }

    @Override
    public Pair<ReadPosition, PageContent> getSecondaryPair() {
        return controller.getSecondaryPair();
    }

    @Override
    public @ApiConstants.PageTurnResult.Type int getPageTurnResult() {
        // The int keeps the PageTurnResult type annotation on this override, so lint checks on the
        // returned value still apply to the delegate's callers.
        return controller.getPageTurnResult();
    }

    @Override
    public @Nullable ProgressTracker getReaderListenerValue() {
        return controller.getReaderListenerValue();
    }

    @Override
    public void initReader(Reader reader, ReadConfig config, ReadView readView) {
        // Reader, config and view go straight to the wrapped controller; the delegate keeps no
        // field for any of them.
        controller.initReader(reader, config, readView);
    }

    @Override
    public boolean isPageReady() {
        return controller.isPageReady();
    }

    @Override
    public String getBookMarkFlagName(int chapterIndex) {
        return controller.getBookMarkFlagName(chapterIndex);
    }

    @Override
    public CallbackManager getCallbackManager() {
        // The delegate stores no callback manager of its own; this reads the wrapped controller's.
        return controller.getCallbackManager();
    }

    @Override
    public void setRenderer(Renderer renderer) {
        controller.setRenderer(renderer);
    }

    @Override
    public SdkSelectionInfo getSelectionAt(ReadPosition readPosition, float x, float y) {
        return controller.getSelectionAt(readPosition, x, y);
    }

    @Override
    public MarkInfoProvider getMarkProvider(ReadPosition pageInfo) {
        return controller.getMarkProvider(pageInfo);
    }

    @Override
    public void updateChapter(@NonNull ChapterData chapterData) {
        controller.updateChapter(chapterData);
    }

    @Override
    public @Nullable @WorkerThread ChapterData loadPageData(@NonNull ReadPosition pageInfo, @Nullable MarkInfoProvider isNext) {
        // The WorkerThread mark means callers must already be off the main thread; this forward
        // does no thread switch of its own.
        return controller.loadPageData(pageInfo, isNext);
    }

    @Override
    public @NonNull ReadPosition getDefaultPageInfo() {
        return controller.getDefaultPageInfo();
    }

    @Override
    public void updatePage(@NonNull ReadPosition pageInfo, @NonNull MarkInfoProvider next) {
        controller.updatePage(pageInfo, next);
    }

    @Override
    public @WorkerThread void preloadChapter(int arg0) {
        // Follows the same threading rule as loadPageData, running on whatever thread the caller
        // is on.
        controller.preloadChapter(arg0);
    }

    @Override
    public int indexOfChapter(String name) {
        return controller.indexOfChapter(name);
    }

    @Override
    public void setParentController(ReaderController parentController) {
        // Forwarded rather than stored, so calling this replaces the registration made in the
        // constructor, and the wrapped controller stops pointing at this delegate.
        controller.setParentController(parentController);
    }

    @Override
    public List<PageRange> getPageLinks(int chapterIndex, int pageIndex) {
        return controller.getPageLinks(chapterIndex, pageIndex);
    }

    @Override
    public int getPageTurnState() {
        return controller.getPageTurnState();
    }

    @Override
    public void setMarkProvider(MarkInfoProvider markInfoProvider) {
        controller.setMarkProvider(markInfoProvider);
    }

    @Override
    public MarkInfoProvider getPageTurnHandler() {
        return controller.getPageTurnHandler();
    }

    @Override
    public void setPageSelected(@NonNull ReadPosition pageInfo, boolean next) {
        controller.setPageSelected(pageInfo, next);
    }

    @Override
    public ReadPosition getPageInfoAt(int arg0, int arg1, int arg2) {
        return controller.getPageInfoAt(arg0, arg1, arg2);
    }

    @Override
    public Bookmark getBookmarkAt(int arg0, int arg1) {
        return controller.getBookmarkAt(arg0, arg1);
    }

    @Override
    public BasePageLoader getPageManager() {
        return controller.getPageManager();
    }

    @Override
    public boolean canAddPage(ChapterData pageData, InsertPageOption option) {
        return controller.canAddPage(pageData, option);
    }

    @Override
    public @Nullable @WorkerThread ChapterData getPageDataAt(int chapterIndex) {
        // May return null per its annotation and is meant for worker threads, with no switch done
        // here.
        return controller.getPageDataAt(chapterIndex);
    }

    @Override
    public boolean insertPage(ChapterData pageData, InsertPageRule rule) {
        // The wrapped controller's boolean is returned unchanged; the delegate neither retries nor
        // records the outcome.
        return controller.insertPage(pageData, rule);
    }

    @Override
    public List<Rect> getHighlightRects(ReadPosition readPosition, int x, int y) {
        return controller.getHighlightRects(readPosition, x, y);
    }

    @Override
    public void setPageLocked(boolean locked) {
        controller.setPageLocked(locked);
    }

    @Override
    public void refresh() {
        controller.refresh();
    }

    @Override
    public @Nullable TouchTarget getLinkAt(float x, float y, ReadPosition readPosition) {
        return controller.getLinkAt(x, y, readPosition);
    }

    @Override
    public MarkInfoProvider getMarkProviderFor(ReadPosition readPosition) {
        return controller.getMarkProviderFor(readPosition);
    }

    @Override
    public void setDrawingEnabled(boolean enabled) {
        controller.setDrawingEnabled(enabled);
    }

    @Override
    public void setMargin(int x, int y) {
        controller.setMargin(x, y);
    }

    @Override
    public void setCurrentPageInfo(@NonNull ReadPosition pageInfo) {
        controller.setCurrentPageInfo(pageInfo);
    }

    @Override
    public List<Rect> getSelectionRects(ReadPosition readPosition, int x, int y) {
        return controller.getSelectionRects(readPosition, x, y);
    }

    @Override
    public void clearDrawnMarkInfo() {
        controller.clearDrawnMarkInfo();
    }

    @Override
    public List<PageContent> getPagesInRange(int chapterStart, int chapterEnd) {
        // chapterStart and chapterEnd are passed as given; whether the end is inclusive is decided
        // by the wrapped controller.
        return controller.getPagesInRange(chapterStart, chapterEnd);
    }

    @Override
    public int getFirstPageIndex() {
        // When offset is positive, ChapterOffsetDelegate replaces this with getChapterCount()
        // minus offset minus 1; this version always asks the wrapped controller.
        return controller.getFirstPageIndex();
    }

    @Override
    public int getPageOffset(int chapterIndex, int pageIndex) {
        return controller.getPageOffset(chapterIndex, pageIndex);
    }

    @Override
    public ReadConfig getPageStyle() {
        return controller.getPageStyle();
    }

    @Override
    public void scrollToPage(int arg0, int arg1, int arg2) {
        controller.scrollToPage(arg0, arg1, arg2);
    }

    @Override
    public ChapterData getChapterData(int index) {
        return controller.getChapterData(index);
    }

    @Override
    public boolean hasPageData() {
        return controller.hasPageData();
    }

    @Override
    public List<PageContent> getAllPages() {
        return controller.getAllPages();
    }

    @Override
    public List<ChapterInfo2> getChapters() {
        return controller.getChapters();
    }

    @Override
    public void setPageInfo(@NonNull ReadPosition pageInfo) {
        controller.setPageInfo(pageInfo);
    }

    @Override
    public int getChapterCount() {
        // ChapterOffsetDelegate.getFirstPageIndex reads this through the delegate, and because it
        // is not overridden there, the count comes straight from the wrapped controller.
        return controller.getChapterCount();
    }

    @Override
    public MarkInfoProvider getNext() {
        return controller.getNext();
    }

    @Override
    public float getProgress() {
        return controller.getProgress();
    }

    @Override
    public void prepareChapter(int arg0) {
        controller.prepareChapter(arg0);
    }

    @Override
    public void resetReader() {
        controller.resetReader();
    }

    @Override
    public void setFont(String arg0, int arg1) {
        controller.setFont(arg0, arg1);
    }

    @Override
    public boolean insertText(int charOffset, int start, int end, String text) {
        // charOffset, start, end and text keep their order, and no bounds check on start and end
        // is made here.
        return controller.insertText(charOffset, start, end, text);
    }

    @Override
    public void postAction(Runnable runnable) {
        // The runnable is handed over as is; when and on which thread it runs is up to the wrapped
        // controller.
        controller.postAction(runnable);
    }

    @Override
    public @NonNull ReadPosition getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    @Override
    public boolean isColScrollPaginate() {
        return controller.isColScrollPaginate();
    }

    @Override
    public boolean isLoading() {
        return controller.isLoading();
    }

    @Override
    public void setPageRect(ReadPosition readPosition, Rect rect) {
        controller.setPageRect(readPosition, rect);
    }

    @Override
    public void invalidatePage(ReadPosition readPosition) {
        controller.invalidatePage(readPosition);
    }

    @Override
    public void clearCache() {
        controller.clearCache();
    }

    @Override
    public float getScrollRatio(int offset, int totalLength) {
        // A zero totalLength is passed on without a guard.
        return controller.getScrollRatio(offset, totalLength);
    }

    @Override
    public void release() {
        // Only the wrapped controller is released; the delegate holds nothing else to free.
        controller.release();
    }

    @Override
    public int getLineCount() {
        return controller.getLineCount();
    }

    @Override
    public ChapterInfo findBookmarkData(Bookmark bookmark) {
        return controller.findBookmarkData(bookmark);
    }

    @Override
    public void notifyDataChanged() {
        controller.notifyDataChanged();
    }

    @Override
    public ReaderController getParentController() {
        // Answers from the wrapped controller, which the constructor told to treat this delegate
        // as its parent unless setParentController has replaced that since.
        return controller.getParentController();
    }

    @Override
    public @NonNull ReadPosition getPageInfo() {
        return controller.getPageInfo();
    }

    @Override
    public void bindMarkProvider(ReadPosition pageInfo, MarkInfoProvider next) {
        controller.bindMarkProvider(pageInfo, next);
    }

    @Override
    public void updatePageResult(boolean arg0, int arg1, ChapterData arg2, Integer arg3) {
        controller.updatePageResult(arg0, arg1, arg2, arg3);
    }

    @Override
    public List<PageContent> getPagesForChapter(int chapterIndex) {
        return controller.getPagesForChapter(chapterIndex);
    }

    @Override
    public void stopReading() {
        controller.stopReading();
    }

    @Override
    public ChapterCache getReaderConfig() {
        return controller.getReaderConfig();
    }

    @Override
    public @ApiConstants.PageTurnResult.Type int getPageDirection() {
        return controller.getPageDirection();
    }

    @Override
    public void onDestroy() {
        // Lifecycle callbacks, this one and the three that follow, reach the wrapped controller
        // with nothing added or reordered.
        controller.onDestroy();
    }

    @Override
    public void onPause() {
        controller.onPause();
    }

    @Override
    public void onResume() {
        controller.onResume();
    }

    @Override
    public void onStop() {
        controller.onStop();
    }

    @Override
    public void setPageChangeListener(SelectionListener selectionListener) {
        controller.setPageChangeListener(selectionListener);
    }

    @Override
    public void openBook() throws ReadSdkException {
        // ChapterOffsetDelegate calls this first and adds its placeholder chapters only after it
        // returns; if it throws, no placeholders are added.
        controller.openBook();
    }

    @Override
    public boolean isBookOpen() {
        return controller.isBookOpen();
    }

    @Override
    public void setPageAnimationEnabled(boolean enabled) {
        controller.setPageAnimationEnabled(enabled);
    }

    @Override
    public ReaderController getPrimaryController() {
        return controller.getPrimaryController();
    }

    @Override
    public void removeBookmark(Bookmark bookmark) {
        controller.removeBookmark(bookmark);
    }

    @Override
    public AbstractPageView getPageView() {
        return controller.getPageView();
    }

    @Override
    public void selectPage(@NonNull ReadPosition pageInfo) {
        controller.selectPage(pageInfo);
    }

    @Override
    public void scrollTo(int arg0, int arg1, int arg2) {
        controller.scrollTo(arg0, arg1, arg2);
    }

    @Override
    public void unselectPage(ReadPosition pageInfo) {
        controller.unselectPage(pageInfo);
    }

    @Override
    public Bookmark getCurrentBookmark() {
        return controller.getCurrentBookmark();
    }

    @Override
    public void smoothScrollBy(int arg0, int arg1) {
        controller.smoothScrollBy(arg0, arg1);
    }

    @Override
    public void jumpToBookmark(@NonNull Bookmark bookmark) {
        controller.jumpToBookmark(bookmark);
    }

    @Override
    public void setSelectionRange(int arg0, int arg1, int arg2, int arg3) {
        controller.setSelectionRange(arg0, arg1, arg2, arg3);
    }

    @Override
    public void bindPageInfo(@NonNull MarkInfoProvider pageInfo, ReadPosition readPosition) {
        controller.bindPageInfo(pageInfo, readPosition);
    }

    @Override
    public void attachMarkProvider(ReadPosition pageInfo, MarkInfoProvider markInfoProvider) {
        controller.attachMarkProvider(pageInfo, markInfoProvider);
    }

    @Override
    public MarkInfoProvider getPageTurnProvider() {
        return controller.getPageTurnProvider();
    }

    @Override
    public void updatePaginateStrategy(PaginateStrategy paginateStrategy) {
        controller.updatePaginateStrategy(paginateStrategy);
    }

    @Override
    public void setEditable(boolean editable) {
        controller.setEditable(editable);
    }

    @Override
    public LinkedHashMap<ReadPosition, List<Rect>> getPageHighlights(int chapterStart, int chapterEnd, int pageCount) {
        return controller.getPageHighlights(chapterStart, chapterEnd, pageCount);
    }

    @Override
    public Map<Integer, ChapterData> getPageDataMap() {
        // Returns the map object the wrapped controller gives, without a copy made here;
        // ChapterOffsetDelegate.openBook checks it for null and then puts its placeholders into
        // it.
        return controller.getPageDataMap();
    }

    @Override
    public List<PageContent> getPagesFor(@NonNull ReadPosition pageInfo) {
        return controller.getPagesFor(pageInfo);
    }

    @Override
    public float getPageProgress(int chapterIndex, int pageIndex, int offsetInChapter) {
        // All three indices pass through unchanged; progress is computed entirely by the wrapped
        // controller.
        return controller.getPageProgress(chapterIndex, pageIndex, offsetInChapter);
    }


    @Override
    public int getTurnDirection() {
        return controller.getTurnDirection();
    }

    @Override
    public void recycle() {
        // The delegate keeps its reference afterwards, so further calls still reach the recycled
        // controller.
        controller.recycle();
    }

    @Override
    public ChapterInfo findBookmarkPage(Bookmark bookmark) {
        return controller.findBookmarkPage(bookmark);
    }

    @Override
    public void setBookmarkVisible(@NonNull Bookmark bookmark, boolean visible) {
        // bookmark must be non-null per its annotation, and visible is passed as given.
        controller.setBookmarkVisible(bookmark,visible);
    }
}
