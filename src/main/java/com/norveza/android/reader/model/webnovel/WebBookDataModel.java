/*
 * Supplies web-novel chapters to the reader SDK and preloads the chapters that follow the one
 * being read. loadChapter picks a chapter key and merges requests that share a pending key, so
 * only the first one starts a load; the merged callback then opens or refreshes the book and
 * reloads the catalog. Each cached chapter goes through onChapterCached into putChapter.
 * putChapter stores the chapter and adds a placeholder for the next one, built from its
 * next-chapter URL. Page changes and new placeholders call preloadChapters, which loads the
 * chapter the chapter provider points at. It follows one of two limits: a fixed or stored count
 * for normal preloading, or cacheRemainMaxCount while a cache task is RUNNING. preloadState and
 * cacheTaskState are shared, and preload reaching FINISHED or FAIL ends a running cache task.
 */
package com.norveza.android.reader.model.webnovel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.reader.BaseReadDataModel;
import app.reader.BookInfoFactory;
import app.reader.ReadLoadCallback;
import preload.ChapterProvider;
import app.service.api.AdService;
import app.service.api.SwitchService;
import app.service.api.TrackerService;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.MelroLorRemainTaskState;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.ProxyUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.reader.callback.CatalogLoadListener;
import app.reader.callback.ChapterLoadResult;
import storage.FileDirs;

import midalia.ChapterTarget;

import locator.ServiceLocator;

public class WebBookDataModel extends BaseReadDataModel {
    /**
     * Receives cache-task progress, end results and resets, and the chapter at index 0; it may be
     * null, and every use checks for that.
     */
    private app.webreader.ReaderCallback cacheListener;
    /**
     * Set by each loadChapter call to the callback it was given.
     */
    private ReadLoadCallback loadCallback;
    /**
     * 当前的预加载状态
     */
    private PreloadState preloadState = PreloadState.PRELOAD_IDLE;
    /**
     * Created with this model in the constructor; its InitialState decides isEnabled and the flag
     * that updateCatalog reports.
     */
    private WebTelvoViaDataModel catalogModel;
    private final ReaderCallback readerCallback;
    /**
     * Read once at construction from SwitchService; it gates every toast this model shows.
     */
    private boolean showToast;
    private WxReaderPresenter presenter;
    /**
     * When true, the normal preload limit is read from shared preferences instead of the fixed 10.
     */
    private boolean preloadCountEnabled;
    /**
     * Must be set through setChapterProvider before the first page change or cache task, because
     * preloadChapters calls it without a null check.
     */
    private ChapterProvider chapterProvider;
    /**
     * Volatile so a state written on one thread is seen by the others; it takes the values IDLE,
     * RUNNING and PAUSED.
     */
    private volatile MelroLorRemainTaskState cacheTaskState = MelroLorRemainTaskState.IDLE;
    /**
     * Largest allowed distance between the chapter being cached and cacheStartIndex while a cache
     * task runs.
     */
    private int cacheRemainMaxCount;
    /**
     * Chapter index at which the cache task started; setCacheTaskState puts it back to 0 whenever
     * the state is set to IDLE.
     */
    private int cacheStartIndex = 0;
    /**
     * 网文预加载状态
     */
    public enum PreloadState {
        /**
         * 初始化状态
         */
        PRELOAD_IDLE,

        /**
         * 预加载失败状态
         */
        PRELOAD_FAIL,

        /**
         * 正在预加载
         */
        PRELOAD_RUNNING,

        /**
         * 预加载完成状态
         */
        PRELOAD_FINISHED
    }

    public WebBookDataModel(Reader reader, WxReaderPresenter presenter) {
        super(reader);
        // The default is Integer.MAX_VALUE as text, so a missing setting means no limit.
        String cacheRemainMaxCountText = ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_web_novel_cache_remain_max_count", String.valueOf(Integer.MAX_VALUE));
        // Only non-empty, all-digit text is parsed. For example "50" gives 50, while "-5" or "abc"
        // falls back to Integer.MAX_VALUE.
        cacheRemainMaxCount = !TextUtils.isEmpty(cacheRemainMaxCountText) && TextUtils.isDigitsOnly(cacheRemainMaxCountText) ? Integer.valueOf(cacheRemainMaxCountText) : Integer.MAX_VALUE;
        // Every page change checks whether the chapter provider's next chapter should be loaded,
        // measured from the chapter of the new page.
        readerCallback = new ReaderCallback() {
            @Override
            public void onPageChanged(int pageIndex, int chapterIndex, boolean success) {
                chapterProvider.getCurrentIndex();
                preloadChapters(chapterIndex);
            }
        };
        this.presenter = presenter;
        catalogModel = new WebTelvoViaDataModel(this);
        // onDestroy removes this registration.
        reader.registerCallback(readerCallback);
        showToast = ServiceLocator.get(SwitchService.class).isEnabledFlag();
        preloadCountEnabled = ServiceLocator.get(SwitchService.class).isOn();
    }

    /**
     * 将 {@link com.norveza.android.reader.bean.ChapterInfo} 转换为 {@link ReadPageInfo}
     */
    public static ReadPageInfo toSdkChapter(com.norveza.android.reader.bean.ChapterInfo chapterInfo) {
        final ReadPageInfo info = new ReadPageInfo();
        info.setChapterName(chapterInfo.getChapterName());
        info.setChapterIndex(chapterInfo.getChapterIndex());
        info.setChapterUrl(chapterInfo.getChapterUrl());
        return info;
    }

    /**
     * Does nothing when the state is unchanged, so the toast and the cache-task notice fire once
     * for each transition into FINISHED or FAIL. Only a RUNNING cache task is ended here and a
     * PAUSED one is left as it is. The listener gets true only for FINISHED.
     */
    private void setPreloadState(PreloadState state) {
        if (this.preloadState != state) {
            this.preloadState = state;

            if (state == PreloadState.PRELOAD_FINISHED
                    || state == PreloadState.PRELOAD_FAIL) {
                boolean success = state == PreloadState.PRELOAD_FINISHED;
                if (showToast) {
                    ServiceLocator.get(AdService.class).showToast(success ? "预加载到最新章成功" : "预加载失败");
                }

                if (cacheTaskState == MelroLorRemainTaskState.RUNNING) {
                    setCacheTaskState(MelroLorRemainTaskState.IDLE);
                    if (cacheListener != null) {
                        cacheListener.onLoadStateChanged(success);
                    }
                }
            }
        }
    }

    /**
     * Records the chapter index on bookInfo, and also on the progress data when there is any. When
     * the reader config is not yet open, it opens the book at a ChapterTarget with offset 1, using
     * the bookmark from bookInfo, and then reports the load result. A ReadSdkException from
     * opening is passed to onReadError. When the book is already open, it only reports the result,
     * and a failed load reaches onReadError with null.
     */
    static void openChapter(WebBookDataModel model, com.norveza.android.reader.bean.ChapterInfo chapterInfo, boolean success, ReadLoadCallback loadCallback) {
        int index = chapterInfo.getChapterIndex();
        model.bookInfo.setCurrentChapterIndex(index);
        BookProgressData requestProgressData = model.bookInfo.getBookProgressData();
        if (requestProgressData != null) {
            requestProgressData.setChapterIndex(index);
            requestProgressData.setCid(chapterInfo.getCid());
        }

        Reader reader = model.reader;

        if (!reader.getReadController().getReaderConfig().isOpen()) {
            try {
                ChapterTarget catalogItem = new ChapterTarget();
                catalogItem.setOffset(1);
                catalogItem.setChapterId(FileDirs.getCacheDir());

                reader.openBook(catalogItem, model.bookInfo.toBookmark());

                if (success) {
                    loadCallback.onLoadFinish();
                } else {
                    loadCallback.onReadError(null);
                }

            } catch (ReadSdkException e) {
                loadCallback.onReadError(e);
            }
        } else if (success) {
            loadCallback.onLoadFinish();
        } else {
            loadCallback.onReadError(null);
        }

    }

    /**
     * Pushes the current chapter list to the read controller and redraws only when a book is open.
     * A ReadSdkException from either call is caught and ignored, so the caller goes on to
     * updateCatalog.
     */
    static void closeBookIfOpen(WebBookDataModel model, int chapterIndex, com.norveza.android.reader.bean.ChapterInfo chapter) {
        Reader reader = model.reader;
        try {
            reader.getReadController().updateChapterList();
            if (reader.isBookOpen()) {
                reader.getReadController().refresh();
            }
        } catch (ReadSdkException e) {
        }
    }

    /**
     * When catalogModel is null the listener is never called. Otherwise it gets success only if
     * the catalog ended in SUCCESS, and its second argument is always false.
     */
    static void updateCatalog(WebBookDataModel model, CatalogLoadListener listener) {
        if (model.catalogModel != null) {
            model.catalogModel.loadBookCatalog(model.bookInfo, new tv.CatalogCallback() {
                @Override
                public void onComplete() {
                    // The catalog model calls back with no flag; its state tells how the load ended.
                    listener.onCatalogResult(
                            model.catalogModel.getInitialState() == WebTelvoViaDataModel.InitialState.SUCCESS, false);
                }
            });
        }
    }


    public WebTelvoViaDataModel getCatalogModel() {
        return catalogModel;
    }

    /**
     * A PAUSED task counts as running, so startCacheTask will not restart it; resumeCacheTask is
     * the only way back to RUNNING.
     */
    public boolean isCacheRunning() {
        return cacheTaskState == MelroLorRemainTaskState.RUNNING
                || cacheTaskState == MelroLorRemainTaskState.PAUSED;
    }

    public boolean isCachePaused() {
        return cacheTaskState == MelroLorRemainTaskState.PAUSED;
    }

    /**
     * While PAUSED, preloadChapters takes the normal count-limited branch, because its cache
     * branch checks for RUNNING only.
     */
    public void pauseCacheTask() {
        if (cacheTaskState == MelroLorRemainTaskState.RUNNING) {
            setCacheTaskState(MelroLorRemainTaskState.PAUSED);
        }
    }

    /**
     * cacheStartIndex is kept, so the distance after resuming is still measured from where the
     * task first started.
     */
    public void resumeCacheTask() {
        if (cacheTaskState == MelroLorRemainTaskState.PAUSED) {
            setCacheTaskState(MelroLorRemainTaskState.RUNNING);
            if (showToast) {
                ServiceLocator.get(AdService.class).showToast("恢复缓存剩余章节任务");
            }
            // Restarts from the current chapter at once rather than waiting for the next page
            // change.
            int currentIndex = bookInfo.getCurChapter().getChapterIndex();
            preloadChapters(currentIndex);
        }
    }

    public void setCacheListener(app.webreader.ReaderCallback cacheListener) {
        this.cacheListener = cacheListener;
    }

    public void setChapterProvider(ChapterProvider chapterProvider) {
        this.chapterProvider = chapterProvider;
    }

    /**
     * Chapters that are not AuthorChapterInfo are ignored.
     */
    @Override
    protected void onChapterCached(com.norveza.android.reader.bean.ChapterInfo chapter) {
        if (!(chapter instanceof AuthorChapterInfo)) {
            return;
        }

        // Type "22" counts as a failed load. It moves preloadState to FAIL; otherwise the current
        // state is passed back, which setPreloadState treats as no change.
        boolean reachToNet = TextUtils.equals(chapter.getChapterType(), "22");
        AuthorChapterInfo aci = (AuthorChapterInfo) chapter;
        aci.setShelfStatus(1);

        setPreloadState(reachToNet ? PreloadState.PRELOAD_FAIL : preloadState);

        // The listener hears only about the chapter at index 0, and success is false for type
        // "22".
        if (cacheListener != null && chapter.getChapterIndex() == 0) {
            cacheListener.onChapterChanged(chapter, !reachToNet);
        }

        // Saves the chapter with its shelf status already set, so putChapter can add the next
        // placeholder.
        putChapter(aci.getChapterIndex(), aci);

    }

    /**
     * The chapter to load is the provider's current index, and currentChapterIndex is only the
     * reference point for the limit. Chapters of type "1" or "-13" are never loaded here.
     */
    private void preloadChapters(int currentChapterIndex) {
        int cacheChapterIndex = chapterProvider.getCurrentIndex();
        if (cacheTaskState == MelroLorRemainTaskState.RUNNING) {
            // Example: the task started at 5, the provider is at 8 and the reader is at 6. The
            // distance is 3; if that is within the limit and 8 > 6, chapter 8 is loaded and 3 is
            // reported.
            int cacheRemainCount = cacheChapterIndex - cacheStartIndex;
            if (cacheChapterIndex > currentChapterIndex
                    && cacheRemainCount <= cacheRemainMaxCount
            ) {
                com.norveza.android.reader.bean.ChapterInfo chapterInfo = bookInfo.getChapterInfo(cacheChapterIndex);
                if (chapterInfo != null) {
                    String chapterType = chapterInfo.getChapterType();
                    boolean isPricedChapter = TextUtils.equals(chapterType, "1") || TextUtils.equals(chapterType, String.valueOf(-13));
                    if (!isPricedChapter) {
                        chapterInfo.toString();
                        setPreloadState(PreloadState.PRELOAD_RUNNING);

                        loadChapterByIndex(cacheChapterIndex, null);
                    }
                }
                if (cacheListener != null) {
                    int finalCacheRemainCount = cacheRemainCount;
                    // Progress is sent on the main thread through a captured copy of the distance.
                    ServiceLocator.get(TrackerService.class).runOnMain(() -> cacheListener.onProgressChanged(finalCacheRemainCount));
                }
            } else {
                // When the target is not ahead or is past the limit, the task ends only if that
                // chapter has type "1", "-13" or "22", and only "22" is reported as failure. In
                // any other case the task stays RUNNING and nothing is loaded.
                com.norveza.android.reader.bean.ChapterInfo chapterInfo = bookInfo.getChapterInfo(cacheChapterIndex);
                if (chapterInfo != null) {
                    String chapterType = chapterInfo.getChapterType();
                    boolean isNewPrice = TextUtils.equals(chapterType, "1");
                    boolean isPaid = TextUtils.equals(chapterType, String.valueOf(-13));
                    boolean isEmpty = TextUtils.equals(chapterType, "22");
                    if ((isNewPrice || isPaid || isEmpty)) {
                        boolean success = !TextUtils.equals(chapterType, "22");
                        setCacheTaskState(MelroLorRemainTaskState.IDLE);
                        if (cacheListener != null) {
                            cacheListener.onLoadStateChanged(success);
                        }
                    }
                }
            }
        } else { // 没开启全预
            if (cacheChapterIndex > currentChapterIndex) {
                // Example: the reader is at 3 and the provider at 12, so the distance is 9. That
                // is within the default 10, so chapter 12 is loaded; at 14 the distance is 11,
                // which is over the limit.
                int preloadCount = cacheChapterIndex - currentChapterIndex;
                int preloadMaxCount = 10;
                if (preloadCountEnabled) {
                    presenter.getSettings().getReaderSettings();
                    // Stored preference with a default of 10, read on every call while
                    // preloadCountEnabled is on.
                    preloadMaxCount = SharedPrefsUtil.getInt("booksettings", "web_novel_preload_count", 10);
                }
                if (preloadCount <= preloadMaxCount) {
                    com.norveza.android.reader.bean.ChapterInfo chapterInfo = bookInfo.getChapterInfo(cacheChapterIndex);
                    if (chapterInfo != null) {
                        String chapterType = chapterInfo.getChapterType();
                        boolean isPricedChapter = TextUtils.equals(chapterType, "1") || TextUtils.equals(chapterType, String.valueOf(-13));
                        if (!isPricedChapter) {
                            chapterInfo.toString();
                            setPreloadState(PreloadState.PRELOAD_RUNNING);
                            loadChapterByIndex(cacheChapterIndex, null);
                        }
                    }
                } else if (preloadState != PreloadState.PRELOAD_FINISHED && showToast) {
                    ServiceLocator.get(AdService.class).showToast("预加载达到最大限制");
                }
            } else if (preloadState != PreloadState.PRELOAD_FINISHED && showToast) {
                ServiceLocator.get(AdService.class).showToast("预加载达到最大限制");
            }
        }
    }

    /**
     * Setting IDLE always resets cacheStartIndex, even when the task was already idle.
     */
    private void setCacheTaskState(MelroLorRemainTaskState state) {
        if (cacheTaskState != state) {
            cacheTaskState = state;
        }
        if (state == MelroLorRemainTaskState.IDLE) {
            cacheStartIndex = 0;
        }
    }

    /**
     * Does nothing while a task is RUNNING or PAUSED.
     */
    public void startCacheTask() {
        if (isCacheRunning()) {
            return;
        }
        // When preloading has already finished or failed there is nothing left to cache, so that
        // result goes straight to the listener and no task starts.
        if (preloadState == PreloadState.PRELOAD_FINISHED
                || preloadState == PreloadState.PRELOAD_FAIL) {
            setCacheTaskState(MelroLorRemainTaskState.IDLE);
            boolean success = preloadState == PreloadState.PRELOAD_FINISHED;
            if (cacheListener != null) {
                cacheListener.onLoadStateChanged(success);
            }
            return;
        }

        // The state must be RUNNING before preloadChapters runs so that the cache branch is taken.
        // cacheStartIndex is set after this call because setting RUNNING leaves it untouched.
        setCacheTaskState(MelroLorRemainTaskState.RUNNING);

        com.norveza.android.reader.bean.ChapterInfo info = bookInfo.getCurChapter();
        int currentChapterIndex = info.getChapterIndex();
        cacheStartIndex = currentChapterIndex;
        preloadChapters(currentChapterIndex);
        info.toString();
    }

    /**
     * Progress is returned unchanged.
     */
    @Override
    public BookProgressData adjustProgress(BookProgressData origin) {
        return origin;
    }

    /**
     * Returns without calling the callback when bookInfo is null.
     */
    @Override
    public void loadChapter(ReadController markInfo, ReadLoadCallback loadCallback) {
        if (bookInfo == null) {
            return;
        }

        this.loadCallback = loadCallback;

        BookProgressData bookProgressData = bookInfo.getBookProgressData();

        String cid = null;
        // A chapter index from the read controller wins: its cid becomes the key and is written
        // back into the progress data.
        if (markInfo != null) {
            int readState = markInfo.getChapterIndex();
            AuthorChapterInfo stateChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(readState);
            if (stateChapter != null) {
                cid = stateChapter.getCid();
                bookProgressData.setCid(cid);
            }
        }

        // Without a usable cid from the controller, the cid saved in the progress data is used.
        if (TextUtils.isEmpty(cid)) {
            cid = bookProgressData.getCid();
        }

        // A bare chapter that carries only the cid is requested unless bookInfo already holds that
        // chapter.
        AuthorChapterInfo param = new AuthorChapterInfo();
        setCurrentKey(cid);
        param.setCid(cid);

        // 本地已有该章节时使用本地的章节
        AuthorChapterInfo chapterInfo = (AuthorChapterInfo)
                bookInfo.getChapterInfo(cid);
        if (chapterInfo != null) {
            param = chapterInfo;
        }

        // Runs once for each merged request, in order: report the result, open or report, refresh
        // the SDK chapter list, reload the catalog.
        ChapterLoadResult listener =
                new ChapterLoadResult() {
                    @Override
                    public void onChapterLoaded(ChapterInfo chapter, boolean success) {
                        // Every loaded chapter is set to index 0 before openChapter, so 0 is what
                        // gets recorded as the current chapter index.
                        chapter.setChapterIndex(0);

                        chapter.toString();

                        loadCallback.onLoadResult(success);
                        WebBookDataModel.openChapter(WebBookDataModel.this, chapter, success, loadCallback);
                        WebBookDataModel.closeBookIfOpen(WebBookDataModel.this, chapter.getChapterIndex(), chapter);
                        WebBookDataModel.updateCatalog(WebBookDataModel.this, loadCallback);
                    }
                };

        BookProgressData dataCopy = bookInfo.getBookProgressData();

        if (bookInfo != null) {
            List<ChapterLoadResult> callbackList;
            // Requests that share a pending key are merged: a later one only adds its listener and
            // returns, so a single load runs for each key.
            synchronized (pendingCallbacks) {
                String key = pendingKey(param);
                callbackList = pendingCallbacks.get(key);
                if (callbackList != null) {
                    callbackList.add(listener);
                    return;
                } else {
                    callbackList = new CopyOnWriteArrayList<>();
                    pendingCallbacks.put(key, callbackList);
                    callbackList.add(listener);
                }
            }

            // One chapterCallback is created lazily and reused, handed over wrapped by
            // ProxyUtils.weakProxy.
            if (chapterCallback == null) {
                chapterCallback = new BaseReadDataModel.ChapterCallback();
            }
            ((NovelReadDataListenerImpl) this.listener).loadChapterWithStats(true, BookInfoFactory.create(bookInfo),
                    dataCopy, param, ProxyUtils.weakProxy(chapterCallback), false);
        }
    }

    /**
     * The cast needs an AuthorChapterInfo. The jump happens only when the chapter has an
     * author-say URL and the mark has not already jumped, which stops it from repeating.
     */
    @Override
    public void onChapterChanged(ReadController markInfo, com.norveza.android.reader.bean.ChapterInfo chapterInfo) {
        if (((AuthorChapterInfo) chapterInfo).hasAuthorSayUrl() && !MarkInfo.of(markInfo).isJumped()) {
            reader.jumpMarkInfo(markInfo);
        }
    }

    @Override
    public boolean isInvalidPosition(ReadController markInfo) {
        return false;
    }

    /**
     * An index with no known chapter counts as ready; a known chapter is ready only while it is on
     * the shelf.
     */
    @Override
    public boolean isPageReady(int index) {
        com.norveza.android.reader.bean.ChapterInfo chapterInfo = bookInfo.getChapterInfo(index);
        if (chapterInfo == null) {
            return true;
        }
        return chapterInfo.isOnShelf();
    }

    @Override
    public boolean isInvalidIndex(int index) {
        return false;
    }

    @Override
    public void requestChapter(ReadController markInfo, ReadLoadCallback loadCallback) {
        if (reader != null) {
            reader.jumpMarkInfo(markInfo);
        }
    }

    /**
     * A chapter counts as downloaded once bookInfo holds an entry at that index.
     */
    @Override
    public boolean isChapterDownloaded(int index) {
        return bookInfo.getChapterInfo(index) != null;
    }

    @Override
    protected void onCatalogLoaded(List<? extends CatalogInfo> catalog, boolean isFromNet) {
    }

    @Override
    protected void onCatalogUpdated(List<CatalogInfo> newCatalogs, boolean hasChanged) {

    }

    /**
     * The cid in the progress data is preferred whatever the index is. For example, with no cid
     * and index 4 the key is "4".
     */
    @Override
    protected String getFallbackKey(int index) {
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            String chapterKey = progressData.getCid();
            if (!TextUtils.isEmpty(chapterKey)) {
                return chapterKey;
            }
        }
        return String.valueOf(index);
    }

    @Override
    protected boolean shouldShowHeader(@NonNull com.norveza.android.reader.bean.ChapterInfo chapter) {
        if (chapter instanceof AuthorChapterInfo) {
            AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapter;
            return !TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl());
        }
        return false;
    }

    /**
     * True while there is no catalog model, or while its state is NONE or LOADING; any other
     * catalog state gives false.
     */
    @Override
    public boolean isEnabled() {
        if (catalogModel != null) {
            WebTelvoViaDataModel.InitialState ms = catalogModel.getInitialState();
            return ms == WebTelvoViaDataModel.InitialState.NONE || ms == WebTelvoViaDataModel.InitialState.LOADING;
        }
        return true;
    }

    @Override
    public void requestCatalog(CatalogLoadListener callback) {
        // Sets the enabled flag before the base class handles the request.
        enabled = true;
        super.requestCatalog(callback);
    }

    /**
     * Only a locally known chapter of type "-13" may be preloaded.
     */
    @Override
    public boolean canPreload(int index) {
        com.norveza.android.reader.bean.ChapterInfo chapterInfo = bookInfo.getChapterInfo(index);
        if (chapterInfo != null) {
            return TextUtils.equals(chapterInfo.getChapterType(), String.valueOf(-13));
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (reader != null) {
            reader.unregisterCallback(readerCallback);
        }
        // Resetting to IDLE here sends no toast and no listener call, since setPreloadState acts
        // only on FINISHED and FAIL.
        setCacheTaskState(MelroLorRemainTaskState.IDLE);
        setPreloadState(PreloadState.PRELOAD_IDLE);
    }

    @Override
    public void onOrientationChanged() {

    }

    @Override
    public void clear() {
        // The state is read before the reset so that onReaderReset is sent only for a RUNNING
        // task; a PAUSED task is cleared without notice.
        boolean isRunning = cacheTaskState == MelroLorRemainTaskState.RUNNING;
        setCacheTaskState(MelroLorRemainTaskState.IDLE);
        if (isRunning && cacheListener != null) {
            cacheListener.onReaderReset();
        }
        setPreloadState(PreloadState.PRELOAD_IDLE);
        // The chapter cache is cleared under the id stored in the book's extra info with the key
        // "webDalmeRiaId".
        final String readerId = (String) bookInfo.getExtraInfo().get("webDalmeRiaId");
        BookChapterFacade.getInstance().clearCache(readerId);
        super.clear();
    }

    @Override
    public void onPause() {
        // Clears first, then walks whatever chapters bookInfo still holds.
        clear();
        Map<Integer, com.norveza.android.reader.bean.ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList != null && !chapterList.isEmpty()) {
            for (Map.Entry<Integer, com.norveza.android.reader.bean.ChapterInfo> chapterInfoEntry : chapterList.entrySet()) {
                com.norveza.android.reader.bean.ChapterInfo entryValue = chapterInfoEntry.getValue();
                if (entryValue instanceof AuthorChapterInfo) {
                    // Each AuthorChapterInfo is evicted from the reader config one index at a
                    // time.
                    reader.getReadController().getReaderConfig().evictChapters(Collections.singletonList(chapterInfoEntry.getKey()));
                    // Except for type "-13", the author-say URL and type are dropped. Afterwards
                    // shouldShowHeader returns false for these chapters, onChapterChanged no
                    // longer jumps, and the type checks in preloadChapters no longer match them.
                    if (!TextUtils.equals(entryValue.getChapterType(), String.valueOf(-13))) {
                        ((AuthorChapterInfo) entryValue).setAuthorSayUrl(null);
                        entryValue.setChapterType(null);
                    }
                }
            }
        }
    }

    /**
     * 写入已加载的章节，并根据下一章地址补充下一章的占位信息
     */
    public void putChapter(int chapterIndex, com.norveza.android.reader.bean.ChapterInfo chapterInfo) {

        // When a chapter with a different cid already holds this index, nothing is written, so the
        // first chapter stored at an index keeps it.
        Map<Integer, com.norveza.android.reader.bean.ChapterInfo> chapterList = bookInfo.getChapterList();
        Map<Integer, ReadPageInfo> sdkChapterList = bookInfo.getSdkChapterList();
        com.norveza.android.reader.bean.ChapterInfo exists = chapterList.get(chapterIndex);
        if (exists != null && !TextUtils.equals(exists.getCid(), chapterInfo.getCid())) {
            return;
        }
        Map<String, com.norveza.android.reader.bean.ChapterInfo> chapterListWidthId = bookInfo.getChapterListWidthId();
        // Type "-13" marks the end of what can be loaded. Preloading is marked finished, the
        // chapter is removed from both maps at its own index, and its predecessor loses its next
        // URL so nothing links past it.
        if (TextUtils.equals(chapterInfo.getChapterType(), String.valueOf(-13))) {
            setPreloadState(PreloadState.PRELOAD_FINISHED);
            chapterInfo.toString();

            // Read before the removal so the posted task can tell whether the removed chapter was
            // the one on screen.
            com.norveza.android.reader.bean.ChapterInfo curChapter = bookInfo.getCurChapter();

            chapterList.remove(chapterInfo.getChapterIndex());
            if (sdkChapterList != null) {
                sdkChapterList.remove(chapterInfo.getChapterIndex());
            }

            com.norveza.android.reader.bean.ChapterInfo pre = null;
            if (!TextUtils.isEmpty(chapterInfo.getPreChapterUrl())) {
                pre = bookInfo.getChapterInfo(chapterInfo.getPreChapterUrl());
                if (pre != null) {
                    pre.setNextChapterUrl(null);
                }
            }
            final com.norveza.android.reader.bean.ChapterInfo preChapter = pre;
            // Posted to run later: it redraws the current chapter, and when the removed chapter
            // was current it jumps back to the predecessor.
            ServiceLocator.get(TrackerService.class).
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // 当前章要刷新一下
                            reader.getReadController().refresh();
                            if (curChapter == chapterInfo && preChapter != null) {
                                reader.jumpMarkInfo(MarkInfo.ofChapter(reader.getReadController(), preChapter.getChapterIndex()));
                            }
                        }
                    });
            return;
        }
        // The SDK map is created on first use, and the same map is stored on bookInfo.
        ReadPageInfo sdkChapter = toSdkChapter(chapterInfo);
        if (sdkChapterList == null) {
            sdkChapterList = new ConcurrentHashMap<>(1);
            bookInfo.setSdkChapterList(sdkChapterList);
        }
        sdkChapterList.put(chapterIndex, sdkChapter);
        AuthorChapterInfo authorInfo = (AuthorChapterInfo) chapterInfo;
        final String nextChapterUrl1 = authorInfo.getNextChapterUrl();
        // An empty next URL ends the chain. Preloading counts as finished unless the chapter has
        // type "22", so a failed load is never taken as the last chapter.
        if (TextUtils.isEmpty(nextChapterUrl1)) {
            boolean notNextUrlSucc = !TextUtils.equals(authorInfo.getChapterType(), "22");
            if (notNextUrlSucc) {
                setPreloadState(PreloadState.PRELOAD_FINISHED);
                authorInfo.toString();
            }
        } else {
            // Example: chapter 7 with next URL u gives an entry keyed by u at index 8, with this
            // chapter's URL as its previous URL. An existing entry for u is reused, but its index
            // and previous URL are still overwritten.
            int nextIndex = chapterIndex + 1;
            String nextChapterUrl = authorInfo.getNextChapterUrl();
            AuthorChapterInfo nextAuthorChapter =
                    (AuthorChapterInfo) chapterListWidthId
                            .get(nextChapterUrl);
            if (nextAuthorChapter == null) {
                nextAuthorChapter = new AuthorChapterInfo();
                nextAuthorChapter.setCid(nextChapterUrl);
                nextAuthorChapter.setChapterIndex(nextIndex);
                nextAuthorChapter.setChapterUrl(authorInfo.getNextChapterUrl());
                nextAuthorChapter.setPreChapterUrl(authorInfo.getChapterUrl());
                chapterListWidthId.put(nextChapterUrl, nextAuthorChapter);
            }
            nextAuthorChapter.setChapterIndex(nextIndex);
            nextAuthorChapter.setPreChapterUrl(chapterInfo.getChapterUrl());


            // When the next entry names the same next URL as this chapter, this chapter's link is
            // cleared so the chain does not repeat that URL.
            if (TextUtils.equals(nextAuthorChapter.getNextChapterUrl(), authorInfo.getNextChapterUrl())) {
                authorInfo.setNextChapterUrl(null);
            }

            // The placeholder goes into both maps, then the preload check runs from the current
            // chapter, so each stored chapter can lead to the next one being loaded.
            chapterList.put(nextIndex, nextAuthorChapter);
            sdkChapter = toSdkChapter(nextAuthorChapter);
            sdkChapterList.put(nextIndex, sdkChapter);
            preloadChapters(bookInfo.getCurChapter().getChapterIndex());
            Reader reader = this.reader;
            // Redraws only when the open book is showing the chapter just stored, so its new next
            // neighbour becomes reachable.
            if (reader.isBookOpen() && reader.getCurrentChapterIndex() == chapterIndex) {
                reader.getReadController().refresh();
            }
        }
    }

}
