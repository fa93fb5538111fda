package com.bravadex.android.readsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterSentence;
import com.bravadex.android.readsdk.bean.ContentBlock;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.bean.ReadCatalogInfo;
import com.bravadex.android.readsdk.bean.ReadOpenOptions;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.bean.Sentence;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.extension.anim.AutoTurnAnimation;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.reader.core.ReaderController;
import gesture.GestureListener;
import m8.IReaderView;
import paginate.PaginateStrategy;
import paginate.PaginateStrategyObserver;
import reader.render.PageRenderer;
import pageview.PageViewCreator;

/**
 * The reader: one open book shown in one reader view. It owns the render and init parameters and
 * tells their observers when they change, keeps the reader callbacks (through its
 * {@link CallbackManager}), the page-turn mode and auto turning, the catalog and the sentences of
 * the chapters read aloud, and turns pages, jumps and opens or closes the book through its
 * {@link ReaderController}.
 */
public class Reader {

    /** Every reader not yet destroyed, so that releaseAll can end them all. */
    private static final Set<Reader> LIVE_READERS = Collections.newSetFromMap(new WeakHashMap<Reader, Boolean>());

    /** Delay between two pages while auto turning, unless the init parameters set one. */
    public static final long DEFAULT_AUTO_TURN_INTERVAL = 15000L;
    /** How often a task waiting for a page turn to end checks again. */
    private static final long TURN_END_POLL_MS = 16L;

    private final Context context;
    @Nullable
    private final IReaderView readView;
    private final ReaderController readController;
    private final CallbackManager callbackManager = new CallbackManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<ReaderParamsHolder> paramObservers = new CopyOnWriteArrayList<>();
    private final List<PaginateStrategyObserver> paginateObservers = new CopyOnWriteArrayList<>();
    private final List<GestureListener> clickActionGestureHandler = new CopyOnWriteArrayList<>();
    private final Set<String> pageTurnBlockers = new HashSet<>();
    private final Map<String, Runnable> blockedTurnActions = new ConcurrentHashMap<>();
    private final List<Runnable> afterTurnTasks = new CopyOnWriteArrayList<>();
    private final SparseArray<List<ChapterSentence>> chapterSentences = new SparseArray<>();
    private final List<ReadCatalogInfo> catalogInfoList = new CopyOnWriteArrayList<>();

    private InitParam initParam;
    /** The default parameters until init hands the reader its own (the settings adjust them before). */
    private ReaderParams renderParams = new ReaderParams();
    private PaginateStrategy paginateStrategy;
    private PageRenderer drawPageContentHelper;
    private com.bravadex.android.readsdk.page.DrawPageBgHelper drawPageBgHelper;
    private com.bravadex.android.readsdk.engine.EngineWrapper engineWrapper;
    private PageViewCreator pageViewCreator;
    private headerfooter.HeaderFooterCallback headerAndFooterCreator;
    private contentblock.ContentBlockViewCreator contentBlockViewCreator;
    private ClickActionStrategy pageClickStrategy;
    private ClickActionStrategy contentClickStrategy;
    private Bookmark bookmark;
    private Object bookSource;
    private ReadOpenOptions openOptions;
    private int pageTurnMode = ApiConstants.PageTurn.SIMULATION;
    private volatile boolean bookOpen;
    private boolean destroyed;

    @Nullable
    private AutoTurnAnimation autoTurnAnimation;
    private long autoTurnInterval = DEFAULT_AUTO_TURN_INTERVAL;
    private final Runnable turnEndCheck = new Runnable() {
        @Override
        public void run() {
            runPendingAfterTurnTasks();
        }
    };

    public Reader(Context context, @Nullable IReaderView readView, @NonNull ReaderController readController) {
        this.context = context;
        this.readView = readView;
        this.readController = readController;
        readController.setCallbackManager(callbackManager);
        synchronized (LIVE_READERS) {
            LIVE_READERS.add(this);
        }
    }

    /** Destroys every reader that is still alive, as when the whole reading module is left. */
    public static void releaseAll() {
        List<Reader> readers;
        synchronized (LIVE_READERS) {
            readers = new ArrayList<>(LIVE_READERS);
        }
        for (Reader reader : readers) {
            reader.onDestroy();
        }
    }

    public Context getContext() {
        return context;
    }

    @Nullable
    public IReaderView getReadView() {
        return readView;
    }

    public ReaderController getReadController() {
        return readController;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    // ---- parameters ----

    /**
     * Sets up the reader with its init and render parameters and binds the controller to it. The
     * page-turn mode and the auto-turn interval come from the init parameters; the render
     * parameters go to every param observer.
     */
    public void init(InitParam initParam, ReaderParams renderParams) {
        // Hands the controller this reader, the layout engine and the view that shows the pages;
        // the engine also draws the pages (the paginate strategy).
        v7.PlainReadConfig engine = new v7.PlainReadConfig(this);
        readController.initReader(this, engine, readView instanceof readview.ReadView ? (readview.ReadView) readView : null);
        this.initParam = initParam;
        if (initParam != null) {
            pageTurnMode = initParam.getPageTurnMode();
            if (initParam.getAutoTurnInterval() > 0) {
                autoTurnInterval = initParam.getAutoTurnInterval();
            }
        }
        // The view is bound to this reader and builds its page view for the turn mode.
        if (readView instanceof readview.IReaderView) {
            ((readview.IReaderView) readView).init(this, readController);
            ((readview.IReaderView) readView).setTurnType(pageTurnMode);
        }
        setPaginateStrategy(engine);
        applyRenderParams(renderParams, false);
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public ReaderParams getRenderParams() {
        return renderParams;
    }

    /** The page size changed (the view was resized): the pages are laid out again at the new size. */
    public void updatePageSize(int width, int height) {
        ReaderParams params = renderParams != null ? renderParams : new ReaderParams();
        if (params.getPageWidth() == width && params.getPageHeight() == height && renderParams != null) {
            return;
        }
        params.setPageWidth(width);
        params.setPageHeight(height);
        params.setViewWidth(width);
        params.setViewHeight(height);
        applyRenderParams(params, true);
    }

    public void changeRenderParams(ReaderParams params) throws ReadSdkException {
        applyRenderParams(params, true);
    }

    /**
     * Applies new render parameters and hands them to every observer. With reLayout the open book
     * is laid out again with them. Declared to throw, as laying out may fail; applying the
     * parameters themselves does not.
     */
    public void changeRenderParams(ReaderParams params, boolean reLayout) throws ReadSdkException {
        applyRenderParams(params, reLayout);
    }

    private void applyRenderParams(ReaderParams params, boolean reLayout) {
        if (params == null) {
            return;
        }
        this.renderParams = params;
        for (ReaderParamsHolder observer : paramObservers) {
            observer.updateParams(params);
        }
        if (reLayout && bookOpen) {
            readController.refresh();
            // The pages the view's observers cleared for the new parameters are drawn again.
            if (readView != null) {
                updateAllPageContent();
            }
        }
    }

    /**
     * Applies the parameters only when they differ from the current ones, and keeps the init
     * parameters. Returns whether anything changed.
     */
    public boolean checkNeedChangeRenderParams(ReaderParams params, InitParam initParam) {
        boolean changed = false;
        if (initParam != null && initParam != this.initParam) {
            this.initParam = initParam;
            if (initParam.getPageTurnMode() != pageTurnMode) {
                changePageTurnMode(initParam.getPageTurnMode());
                changed = true;
            }
        }
        if (params != null && !params.equals(renderParams)) {
            applyRenderParams(params, true);
            changed = true;
        }
        return changed;
    }

    public void registerParamObserver(ReaderParamsHolder observer) {
        if (observer != null && !paramObservers.contains(observer)) {
            paramObservers.add(observer);
            if (renderParams != null && observer.supportsParamUpdates()) {
                observer.updateParams(renderParams);
            }
        }
    }

    public void unregisterParamObserver(ReaderParamsHolder observer) {
        paramObservers.remove(observer);
    }

    public PaginateStrategy getPaginateStrategy() {
        return paginateStrategy;
    }

    /** Sets how chapters are paginated and tells every paginate-strategy observer. */
    public void setPaginateStrategy(PaginateStrategy strategy) {
        this.paginateStrategy = strategy;
        for (PaginateStrategyObserver observer : paginateObservers) {
            observer.updatePaginateStrategy(strategy);
        }
    }

    /** Draws the text of a page into its bitmap through the paginate strategy; made on first use. */
    public PageRenderer getDrawPageContentHelper() {
        if (drawPageContentHelper == null) {
            drawPageContentHelper = new PageRenderer(this);
            if (paginateStrategy != null) {
                drawPageContentHelper.updatePaginateStrategy(paginateStrategy);
            }
        }
        return drawPageContentHelper;
    }

    /** Draws the page background into its bitmap; made on first use. */
    public com.bravadex.android.readsdk.page.DrawPageBgHelper getDrawPageBgHelper() {
        if (drawPageBgHelper == null) {
            drawPageBgHelper = new com.bravadex.android.readsdk.page.DrawPageBgHelper(this);
        }
        return drawPageBgHelper;
    }

    /** The reading engine that renders chapter draw effects; made on first use. */
    public com.bravadex.android.readsdk.engine.EngineWrapper getEngineWrapper() {
        if (engineWrapper == null) {
            engineWrapper = new com.bravadex.android.readsdk.engine.EngineWrapper();
        }
        return engineWrapper;
    }

    public void registerPaginateStrategyObserver(PaginateStrategyObserver observer) {
        if (observer != null && !paginateObservers.contains(observer)) {
            paginateObservers.add(observer);
        }
    }

    public void unregisterPaginateStrategyObserver(PaginateStrategyObserver observer) {
        paginateObservers.remove(observer);
    }

    public void registerPageViewCreator(PageViewCreator creator) {
        this.pageViewCreator = creator;
    }

    /** Custom page header and footer views; handed to the controller's page loader. */
    public void registerHeaderAndFooterCreator(headerfooter.HeaderFooterCallback creator) {
        this.headerAndFooterCreator = creator;
        if (readController.getPageManager() != null) {
            readController.getPageManager().onLayoutParamsChanged(creator);
        }
    }

    public headerfooter.HeaderFooterCallback getHeaderAndFooterCreator() {
        return headerAndFooterCreator;
    }

    public PageViewCreator getPageViewCreator() {
        return pageViewCreator;
    }

    /** Sets the creator of the views of content blocks inserted into chapters, by block type. */
    public void configContentBlockView(contentblock.ContentBlockViewCreator creator) {
        this.contentBlockViewCreator = creator;
    }

    public contentblock.ContentBlockViewCreator getContentBlockViewCreator() {
        return contentBlockViewCreator;
    }

    public void setPageClickStrategy(ClickActionStrategy strategy) {
        this.pageClickStrategy = strategy;
    }

    public ClickActionStrategy getPageClickStrategy() {
        return pageClickStrategy;
    }

    public void setContentClickStrategy(ClickActionStrategy strategy) {
        this.contentClickStrategy = strategy;
    }

    public ClickActionStrategy getContentClickStrategy() {
        return contentClickStrategy;
    }

    /** The gesture listeners that see taps before the reader turns pages; first added, first asked. */
    public List<GestureListener> getClickActionGestureHandler() {
        return clickActionGestureHandler;
    }

    // ---- callbacks ----

    public void registerCallback(com.bravadex.android.readsdk.api.ReaderController callback) {
        callbackManager.register(callback);
    }

    public void unregisterCallback(com.bravadex.android.readsdk.api.ReaderController callback) {
        callbackManager.unregister(callback);
    }

    // ---- book ----

    /**
     * Opens the book from its source (a file path, a chapter target or a jump mark) at the
     * bookmark. A failure is reported to the callbacks, leaves the book closed and is thrown on.
     */
    public void openBook(Object source, @Nullable Bookmark bookmark, @Nullable ReadOpenOptions options)
            throws ReadSdkException {
        this.bookSource = source;
        this.openOptions = options;
        if (bookmark != null) {
            this.bookmark = bookmark;
        }
        try {
            // The controller opens the source (a file controller reads the book through its
            // engine and opens it, once); a controller that loaded no chapters opens it now.
            readController.insertBookmark(source, bookmark, null);
            Map<Integer, ChapterData> chapters = readController.getPageDataMap();
            if (chapters == null || chapters.isEmpty()) {
                readController.openBook();
            }
            bookOpen = true;
            if (bookmark != null) {
                readController.jumpToBookmark(bookmark);
            }
            callbackManager.notifyBookOpened(true);
        } catch (ReadSdkException e) {
            bookOpen = false;
            callbackManager.notifyOpenError(e);
            throw e;
        }
    }

    public void openBook(Object source, @Nullable Bookmark bookmark) throws ReadSdkException {
        openBook(source, bookmark, null);
    }

    public Object getBookSource() {
        return bookSource;
    }

    public ReadOpenOptions getOpenOptions() {
        return openOptions;
    }

    /** Stops auto turning and reading and tells the callbacks that the book was closed. */
    public void closeBook() {
        exitAutoTurn();
        if (bookOpen) {
            bookOpen = false;
            readController.stopReading();
            callbackManager.notifyBookClosed();
        }
    }

    public boolean isBookOpen() {
        return bookOpen;
    }

    public void onPause() {
        pauseAutoTurn();
        readController.onPause();
    }

    public void onResume() {
        readController.onResume();
        resumeAutoTurn();
    }

    public void onStop() {
        readController.onStop();
    }

    /** Closes the book, drops every observer and callback, and ends the controller. */
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        closeBook();
        mainHandler.removeCallbacksAndMessages(null);
        autoTurnAnimation = null;
        afterTurnTasks.clear();
        paramObservers.clear();
        paginateObservers.clear();
        clickActionGestureHandler.clear();
        callbackManager.clear();
        readController.onDestroy();
        synchronized (LIVE_READERS) {
            LIVE_READERS.remove(this);
        }
    }

    // ---- where the reader is ----

    /** The bookmark of the page shown, or the last one set when the controller has none. */
    public Bookmark getBookmark() {
        Bookmark current = bookOpen ? readController.getCurrentBookmark() : null;
        if (current != null) {
            bookmark = current;
        }
        if (bookmark == null) {
            bookmark = new Bookmark();
        }
        return bookmark;
    }

    /** Keeps the bookmark as the reader's place and tells the controller. */
    public void updateBookMark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        this.bookmark = bookmark;
        if (bookOpen) {
            readController.jumpToBookmark(bookmark);
        }
    }

    public int getChapterCount() {
        return readController.getChapterCount();
    }

    public int getCurrentChapterIndex() {
        return readController.getChapterIndex();
    }

    public int getCurrentPageIndex() {
        // The position the reading state holds (the controller's getCurrentPageInfo turns back).
        ReadPosition position = readController.getReaderConfig() != null
                ? readController.getReaderConfig().getCurrentReadPosition() : null;
        return position != null ? position.getPageIndex() : -1;
    }

    public int getCurrentChapterPageCount() {
        ChapterData data = readController.getChapterData(getCurrentChapterIndex());
        return data != null ? data.getPageCount() : 0;
    }

    /** Chars in the chapter being read, or 0 before it is loaded. */
    public int getWordCount() {
        ChapterData data = readController.getChapterData(getCurrentChapterIndex());
        return data != null ? data.getCharCount() : 0;
    }

    public float getProgress() {
        return readController.getProgress();
    }

    public boolean isLoading() {
        return readController.isLoading();
    }

    public boolean isPageTurning() {
        return readController.isPageReady();
    }

    @Nullable
    public AbstractPageView getCurrentPageView() {
        return readController.getPageView();
    }

    /** The chapter being read as page info, or null before it is loaded. */
    @Nullable
    public ReaderChapterInfo getCurrentChapterInfo() {
        return getChapterInfoList().get(getCurrentChapterIndex());
    }

    /** The loaded chapters keyed by chapter index, in index order. */
    public Map<Integer, ReaderChapterInfo> getChapterInfoList() {
        Map<Integer, ReaderChapterInfo> result = new LinkedHashMap<>();
        Map<Integer, ChapterData> dataMap = readController.getPageDataMap();
        if (dataMap == null) {
            return result;
        }
        List<Integer> keys = new ArrayList<>(dataMap.keySet());
        Collections.sort(keys);
        for (Integer index : keys) {
            ChapterData data = dataMap.get(index);
            if (data != null) {
                result.put(index, ReaderChapterInfo.of(data));
            }
        }
        return result;
    }

    // ---- catalog ----

    public List<ReadCatalogInfo> getCatalogInfoList() {
        return new ArrayList<>(catalogInfoList);
    }

    public void setCatalogInfoList(List<ReadCatalogInfo> list) {
        catalogInfoList.clear();
        if (list != null) {
            catalogInfoList.addAll(list);
        }
    }

    /** The catalog entry the current chapter belongs to: the last one starting at or before it. */
    public int getCurrentCatalogIndex() {
        int chapterIndex = getCurrentChapterIndex();
        int found = catalogInfoList.isEmpty() ? -1 : 0;
        for (int i = 0; i < catalogInfoList.size(); i++) {
            if (catalogInfoList.get(i).getChapterIndex() <= chapterIndex) {
                found = i;
            } else {
                break;
            }
        }
        return found;
    }

    public void jumpSpecifiedCatalog(int catalogIndex) {
        if (catalogIndex < 0 || catalogIndex >= catalogInfoList.size()) {
            return;
        }
        jumpToChapter(catalogInfoList.get(catalogIndex).getChapterIndex());
    }

    public void jumpNextCatalog() {
        jumpSpecifiedCatalog(getCurrentCatalogIndex() + 1);
    }

    public void jumpPreCatalog() {
        jumpSpecifiedCatalog(getCurrentCatalogIndex() - 1);
    }

    /** Jumps to the chapter whose url is given; nothing happens for an unknown url. */
    public void jumpSpecifiedPage(String url) {
        if (url == null) {
            return;
        }
        for (ReadCatalogInfo info : catalogInfoList) {
            if (url.equals(info.getChapterUrl())) {
                jumpToChapter(info.getChapterIndex());
                return;
            }
        }
    }

    // ---- jumps and turns ----

    private void jumpToChapter(int chapterIndex) {
        if (chapterIndex < 0 || chapterIndex >= getChapterCount()) {
            return;
        }
        jumpMarkInfo(ReadController.create(readController, chapterIndex));
    }

    public void jumpNextChapter() {
        jumpToChapter(getCurrentChapterIndex() + 1);
    }

    public void jumpPreChapter() {
        jumpToChapter(getCurrentChapterIndex() - 1);
    }

    /** Shows the page at the position. */
    public void jumpMarkInfo(ReadPosition position) {
        if (position == null || !position.isValid()) {
            return;
        }
        readController.unselectPage(position);
    }

    public void jumpBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        this.bookmark = bookmark;
        jumpMarkInfo(ReadController.create(readController, bookmark));
    }

    /** Shows the page holding the char offset of the chapter. */
    public void jumpToOffsetFromTop(int chapterIndex, int offset) {
        jumpBookmark(new Bookmark(1, chapterIndex, offset));
    }

    /** Brings the char range of the chapter into view. */
    public void scrollToArea(int chapterIndex, int startOffset, int endOffset) {
        readController.setSelectionRange(chapterIndex, startOffset, chapterIndex, endOffset);
    }

    /**
     * True when the char range of the chapter is not on the page shown, so the reader must move
     * to show it.
     */
    public boolean checkSelectTextOffScreen(int chapterIndex, int startOffset, int endOffset, String text) {
        if (chapterIndex != getCurrentChapterIndex()) {
            return true;
        }
        PageInfo page = currentPageInfo();
        if (page == null) {
            return true;
        }
        return startOffset < page.getOffset() || startOffset >= page.getEnd();
    }

    public void clearSelectText(int reason) {
        readController.clearSelection();
    }

    /** Blocks page turns for the given key; a null key blocks for the reader itself. */
    public void disablePageTurn(String key) {
        disablePageTurn(key, null);
    }

    /** Blocks page turns for the key; the action, if any, runs when a turn is refused. */
    public void disablePageTurn(String key, @Nullable Runnable onTurnRefused) {
        String k = key != null ? key : "";
        pageTurnBlockers.add(k);
        if (onTurnRefused != null) {
            blockedTurnActions.put(k, onTurnRefused);
        } else {
            blockedTurnActions.remove(k);
        }
    }

    public void enablePageTurn() {
        enablePageTurn(null);
    }

    public void enablePageTurn(String key) {
        String k = key != null ? key : "";
        pageTurnBlockers.remove(k);
        blockedTurnActions.remove(k);
    }

    public boolean isPageTurnEnabled() {
        return pageTurnBlockers.isEmpty();
    }

    private boolean checkTurnAllowed() {
        if (pageTurnBlockers.isEmpty()) {
            return true;
        }
        for (Runnable action : blockedTurnActions.values()) {
            action.run();
        }
        return false;
    }

    public boolean turnNextPage() {
        if (!bookOpen || !checkTurnAllowed()) {
            return false;
        }
        // The controller turns forward (binding the next page to a page view), then the turn
        // ends on that page.
        ReadPosition next = readController.getCurrentPosition();
        if (next == null || !next.isValid()) {
            callbackManager.notifyNoNextPage();
            return false;
        }
        readController.setPageSelected(next, true);
        return true;
    }

    public boolean turnPrevPage() {
        if (!bookOpen || !checkTurnAllowed()) {
            return false;
        }
        ReadPosition prev = readController.getCurrentPageInfo();
        if (prev == null || !prev.isValid()) {
            callbackManager.notifyNoPrevPage();
            return false;
        }
        readController.setPageSelected(prev, true);
        return true;
    }

    /** Runs the task once no page turn is in progress: now, or when the turn ends. */
    @MainThread
    public void runAfterTurnEnd(Runnable task) {
        if (task == null) {
            return;
        }
        if (!isPageTurning()) {
            task.run();
            return;
        }
        afterTurnTasks.add(task);
        mainHandler.removeCallbacks(turnEndCheck);
        mainHandler.postDelayed(turnEndCheck, TURN_END_POLL_MS);
    }

    private void runPendingAfterTurnTasks() {
        if (isPageTurning()) {
            mainHandler.postDelayed(turnEndCheck, TURN_END_POLL_MS);
            return;
        }
        List<Runnable> tasks = new ArrayList<>(afterTurnTasks);
        afterTurnTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    // ---- page turn mode ----

    public int getPageTurnMode() {
        return pageTurnMode;
    }

    public boolean isScrollTurnMode() {
        return pageTurnMode == ApiConstants.PageTurn.SCROLL;
    }

    /** Changes how pages turn; the pages are laid out again for it. */
    public void changePageTurnMode(int mode) {
        if (mode == pageTurnMode) {
            return;
        }
        pageTurnMode = mode;
        if (initParam != null) {
            initParam.setPageTurnMode(mode);
        }
        readController.setPageAnimationEnabled(mode != ApiConstants.PageTurn.NONE);
        if (bookOpen) {
            readController.refresh();
        }
    }

    // ---- auto turn ----

    public boolean isAutoTurn() {
        return autoTurnAnimation != null && autoTurnAnimation.isStarted();
    }

    /**
     * Starts turning a page every interval and returns the animation that does it; null when no
     * book is open.
     */
    @Nullable
    public AutoTurnAnimation startAutoTurn() {
        if (!bookOpen) {
            return null;
        }
        if (autoTurnAnimation == null) {
            autoTurnAnimation = new AutoTurnAnimation(readController, this, null);
        }
        autoTurnAnimation.setSpeed(autoTurnInterval);
        autoTurnAnimation.start();
        return autoTurnAnimation;
    }

    @Nullable
    public AutoTurnAnimation getAutoTurnAnimation() {
        return autoTurnAnimation;
    }

    public void pauseAutoTurn() {
        if (autoTurnAnimation != null) {
            autoTurnAnimation.pause();
        }
    }

    public void resumeAutoTurn() {
        if (autoTurnAnimation != null) {
            autoTurnAnimation.resume();
        }
    }

    public void exitAutoTurn() {
        if (autoTurnAnimation != null) {
            autoTurnAnimation.stop();
        }
    }

    public void setAutoTurnInterval(long intervalMs) {
        if (intervalMs > 0) {
            autoTurnInterval = intervalMs;
            if (autoTurnAnimation != null) {
                autoTurnAnimation.setSpeed(intervalMs);
            }
        }
    }

    public void autoTurnNextPage() {
        autoTurnNextPage(true);
    }

    /** One automatic turn forward; at the end of the book auto turning stops. */
    public void autoTurnNextPage(boolean animate) {
        readController.setPageAnimationEnabled(animate && pageTurnMode != ApiConstants.PageTurn.NONE);
        boolean turned = turnNextPage();
        readController.setPageAnimationEnabled(pageTurnMode != ApiConstants.PageTurn.NONE);
        if (!turned) {
            exitAutoTurn();
        }
    }

    public void autoTurnPrePage() {
        turnPrevPage();
    }

    // ---- content ----

    /** Redraws the page shown. */
    public void updatePageContent() {
        readController.release();
    }

    public void updatePageContent(ReadPosition position) {
        if (position != null) {
            readController.setCurrentPageInfo(position);
        }
    }

    /** Redraws every page the view holds, as after a change of content. */
    public void updateAllPageContent() {
        readController.recycle();
    }

    public boolean insertPage(ReadPageInfo pageInfo, InsertPageRule rule) {
        return pageInfo != null && rule != null && readController.insertPage(pageInfo, rule);
    }

    /** Adds the content block to the chapter and lays the chapter out again. */
    public void insertContentBlock(ChapterData chapterData, ContentBlock block) {
        if (chapterData == null || block == null) {
            return;
        }
        if (chapterData instanceof ReadPageInfo) {
            ((ReadPageInfo) chapterData).addBlock(block);
        }
        readController.updateChapter(chapterData);
    }

    // ---- sentences ----

    /** Keeps the sentences of a chapter, as split for reading aloud, and tells the callbacks. */
    public void setChapterSentences(int chapterIndex, List<ChapterSentence> sentences) {
        synchronized (chapterSentences) {
            chapterSentences.put(chapterIndex, sentences != null ? new ArrayList<>(sentences) : null);
        }
        callbackManager.notifySentencesReady();
    }

    /** The sentences of the chapter, or an empty list before they were split. */
    public List<ChapterSentence> getChapterSentenceList(int chapterIndex) {
        synchronized (chapterSentences) {
            List<ChapterSentence> list = chapterSentences.get(chapterIndex);
            return list != null ? new ArrayList<>(list) : new ArrayList<ChapterSentence>();
        }
    }

    @Nullable
    private PageInfo currentPageInfo() {
        ReadPageInfo info = getCurrentChapterInfo();
        if (info == null) {
            return null;
        }
        return info.getPageArray().get(getCurrentPageIndex());
    }

    /** The sentences that lie, at least in part, on the page shown. */
    public List<Sentence> getSentenceList() {
        List<Sentence> result = new ArrayList<>();
        PageInfo page = currentPageInfo();
        for (ChapterSentence sentence : getChapterSentenceList(getCurrentChapterIndex())) {
            if (page == null || (sentence.getEndOffset() > page.getOffset()
                    && sentence.getStartOffset() < page.getEnd())) {
                result.add(sentence);
            }
        }
        return result;
    }

    /** The mark of the page shown and the first sentence on it, or null when there is none. */
    @Nullable
    public Pair<ReadController, Sentence> getFirstSentenceInScreen() {
        List<Sentence> sentences = getSentenceList();
        if (sentences.isEmpty()) {
            return null;
        }
        MarkInfo mark = MarkInfo.of(readController.getCurrentPageInfo());
        return new Pair<ReadController, Sentence>(mark, sentences.get(0));
    }

    /** The mark of the page shown and the first text on it that can be selected. */
    @Nullable
    public Pair<MarkInfo, Sentence> getFirstSelectingTextInScreen() {
        Pair<ReadController, Sentence> pair = getFirstSentenceInScreen();
        if (pair == null) {
            return null;
        }
        return new Pair<>((MarkInfo) pair.first, pair.second);
    }
}
