/*
 * Connects catalogue data and chapter loading to a reader engine. It builds the book's chapter
 * maps from catalogue lists, keeps small LRU caches of chapter titles and summaries keyed by
 * chapter id, and answers the engine's questions about whether chapters are ready or downloaded.
 * loadChapter files a result callback under a pending key and asks the data listener for content.
 * That callback then moves progress to the chapter, opens the book if needed, records the chapter
 * and finishes the load. Catalogue loads and updates rebuild or patch the chapter maps, refresh
 * the engine's catalogue and re-jump to the marked position when the current chapter's content
 * state changed. The engine callback is registered in the constructor and removed in onDestroy.
 */
package reader.chapter;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import app.reader.BaseReadDataModel;
import app.reader.BookData;
import app.reader.BookInfoFactory;
import app.reader.ReadLoadCallback;

import app.reader5.CatalogListener;
import app.reader.catalog3.CatalogCallbacks;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.bean.ReadCatalogItem;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.platform.framework.util.ProxyUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.reader.callback.CatalogLoadListener;
import app.reader.callback.ChapterLoadResult;
import loader.FileDirs;
import midalia.ChapterTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * reader, bookInfo, listener, pendingCallbacks, chapterCallback, catalogCallback, enabled and
 * bookLoaded are not declared here; they are inherited from BaseReadDataModel.
 */
public class ChapterCatalogController extends BaseReadDataModel {

    /**
     * These flags are static, so every instance shares them; loadChapter clears both before it
     * starts a request.
     */
    private static final AtomicBoolean loadingChapter = new AtomicBoolean(false);
    private static final AtomicBoolean loadingCatalog = new AtomicBoolean(false);

    /** 章节摘要缓存 */
    private final LruCache<String, String> summaryCache = new LruCache<>(2);
    /** 章节标题缓存 */
    private final LruCache<String, String> titleCache = new LruCache<>(2);
    /**
     * pendingJump and pendingJumpChapter hold a re-jump that was requested while a page turn was
     * running; the catalogue handlers set them together and onPageTurnEnd consumes them.
     */
    private final AtomicBoolean pendingJump = new AtomicBoolean(false);
    private AuthorChapterInfo pendingJumpChapter = null;
    /**
     * Receives the new chapter index from jumpToChapter, and null after a catalogue load or
     * update.
     */
    private CatalogListener catalogListener;
    /**
     * Remembers the callback from the latest loadChapter call so that jumpToMarkedChapter can
     * report onJumpChapter to it.
     */
    private ReadLoadCallback chapterLoadCallback;

    /**
     * Runs a re-jump that was deferred because the catalogue changed during a page turn.
     */
    private final ReaderCallback readCallback = new ReaderCallback() {
        @Override
        public void onPageTurnEnd(ReadController readController) {
            if (pendingJump.get()) {
                // The flag and the field are cleared before jumping, so a later turn end cannot
                // repeat the same jump; the chapter is copied to a local first so the clear does
                // not lose it.
                pendingJump.set(false);
                AuthorChapterInfo ch = pendingJumpChapter;
                pendingJumpChapter = null;
                jumpToMarkedChapter(ch);
            }
        }
    };

    /**
     * The engine callback is registered here and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    ChapterCatalogController(Reader reader) {
        super(reader);
        reader.registerCallback(readCallback);
    }

    /**
     * Moves the current index and the stored progress to the chapter, then notifies the catalogue
     * listener. The bookmark given to openBook is read from bookInfo after the index was set, so
     * the book opens at the new chapter. If the book is already open, success is reported without
     * opening it again. If openBook throws a ReadSdkException, onLoadFailed is reported instead of
     * success.
     */
    static void jumpToChapter(ChapterCatalogController chapterCatalogController, ChapterInfo chapterInfo, ReadLoadCallback readLoadCallback) {
        int index = chapterInfo.getChapterIndex();
        ReadBookInfo bookInfo = chapterCatalogController.bookInfo;
        bookInfo.setCurrentChapterIndex(index);
        BookProgressData bookProgressData = bookInfo.getBookProgressData();
        if (bookProgressData != null) {
            bookProgressData.setChapterIndex(index);
            bookProgressData.setCid(chapterInfo.getCid());
        }

        CatalogListener listener = chapterCatalogController.catalogListener;
        if (listener != null) {
            listener.notifyChapterChanged(index);
        }
        Reader reader = chapterCatalogController.reader;
        if (!reader.getReadController().getReadState().isBookOpened()) {
            try {
                ChapterTarget openParams = new ChapterTarget();
                openParams.setType(1);
                openParams.setPath(FileDirs.getBookDir());
                reader.openBook(openParams, bookInfo.toBookmark());
                readLoadCallback.onLoadSuccess();
            } catch (ReadSdkException exception) {
                readLoadCallback.onLoadFailed(exception);
            }
        } else {
            readLoadCallback.onLoadSuccess();
        }
    }

    /** 根据 CatalogInfo 创建阅读内核使用的 AuthorChapterInfo */
    private AuthorChapterInfo createNovelChapter(CatalogInfo catalog) {
        // Indexes are zero-based and the chapter number is the index plus one: catalogue index 0
        // becomes chapter number 1. Catalogue fields are applied first. Then buy state, title,
        // summary, URLs, pay mode, page count and local path are copied from the chapter already
        // registered under the same id, so rebuilding the catalogue keeps those values.
        AuthorChapterInfo chapter = new AuthorChapterInfo();
        int index = catalog.getChapterIndex();
        chapter.setChapterIndex(index);
        chapter.setChapterNumber(index + 1);
        chapter.setName(catalog.getChapterName());
        chapter.setCid(catalog.getChapterId());
        chapter.setSourceType(1);
        applyCatalogInfo(catalog, chapter);
        // 从已存在的 bookInfo 中取回之前的动态状态
        AuthorChapterInfo existing = (AuthorChapterInfo) bookInfo.getChapterInfo(catalog.getChapterId());
        if (existing != null) {
            chapter.setBuyState(existing.getBuyState());
            chapter.setChapterTitle(existing.getChapterTitle());
            chapter.setSummary(existing.getSummary());
            chapter.setContentUrl(existing.getContentUrl());
            chapter.setSummaryUrl(existing.getSummaryUrl());
            chapter.setPayMode(existing.getPayMode());
            chapter.setPageCount(existing.getPageCount());
            chapter.setLocalPath(existing.getLocalPath());
        }
        chapter.setContentKey(catalog.getContentKey());
        return chapter;
    }

    /** 根据 CatalogInfo 创建 SDK 通用 ReadPageInfo */
    private ReadPageInfo createSdkChapter(CatalogInfo catalog) {
        // Carries only the name and the index; the page count is reused from the chapter already
        // registered under the same id, and otherwise keeps the ReadPageInfo default.
        ReadPageInfo pageInfo = new ReadPageInfo();
        pageInfo.setChapterName(catalog.getChapterName());
        pageInfo.setChapterIndex(catalog.getChapterIndex());
        AuthorChapterInfo existing = (AuthorChapterInfo) bookInfo.getChapterInfo(catalog.getChapterId());
        if (existing != null) {
            pageInfo.setPageCount(existing.getPageCount());
        }
        return pageInfo;
    }

    /**
     * Jumps to the engine's mark, not to loadChapter's index. An empty mark is replaced by a
     * position built from the mark's own chapter index. The loaded chapter's index is only
     * reported through onJumpChapter.
     */
    private void jumpToMarkedChapter(@NonNull AuthorChapterInfo loadChapter) {
        Reader reader = this.reader;
        ReadController position = reader.getReadController().getReadState().getMarkInfo();
        if (position.isEmptyPosition()) {
            position = ReadController.createPosition(reader.getReadController(), position.getChapterIndex());
        }
        int chapterIndex = loadChapter.getChapterIndex();
        ReadLoadCallback readLoadCallback = this.chapterLoadCallback;
        if (readLoadCallback != null) {
            readLoadCallback.onJumpChapter(chapterIndex);
        }

        // A null title makes shouldShowHeader false for this chapter. Removing the cached title
        // and summary keeps getChapterTitle and getChapterSummary from returning the old values.
        loadChapter.setChapterTitle(null);
        // 清理旧的缓存
        String cid = loadChapter.getCid();
        if (!TextUtils.isEmpty(cid)) {
            titleCache.remove(cid);
            summaryCache.remove(cid);
        }

        reader.jumpMarkInfo(position);
    }

    /** 将章节标题/摘要缓存到 LRU */
    private void cacheChapterNames(@NonNull AuthorChapterInfo chapter) {
        // A chapter without an id is not cached. An empty title or summary is skipped, so an
        // earlier cached value for that id stays. Each cache holds two entries, so older ids are
        // evicted.
        String cid = chapter.getCid();
        if (!TextUtils.isEmpty(cid)) {
            String title = chapter.getChapterTitle();
            if (!TextUtils.isEmpty(title)) {
                this.titleCache.put(cid, title);
            }
            String summary = chapter.getSummary();
            if (!TextUtils.isEmpty(summary)) {
                this.summaryCache.put(cid, summary);
            }
        }
    }

    /** 更新所有 ReadBookInfo 内部缓存映射（chapterList、chapterListWidthId、sdkChapterList）并通知 SDK */
    private void addChapter(int index, ChapterInfo chapter) {
        Reader reader = this.reader;
        ReadBookInfo readBookInfo = this.bookInfo;
        // Each of the three maps is created lazily when absent; once it exists, later calls reuse
        // it.
        Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
        if (chapterList == null) {
            chapterList = new ConcurrentHashMap<>(1);
            readBookInfo.setChapterList(chapterList);
        }
        chapterList.put(index, chapter);
        Map<String, ChapterInfo> widthList = readBookInfo.getChapterListWidthId();
        if (widthList == null) {
            widthList = new ConcurrentHashMap<>();
            readBookInfo.setChapterListWidthId(widthList);
        }
        // ConcurrentHashMap throws NullPointerException for a null key, so a chapter with a null
        // id fails here.
        widthList.put(chapter.getCid(), chapter);
        // A fresh ReadPageInfo replaces any entry at this index, so a page count set by
        // createSdkChapter is not carried over.
        ReadPageInfo sdkChapter = new ReadPageInfo();
        sdkChapter.setChapterName(chapter.getName());
        sdkChapter.setChapterIndex(chapter.getChapterIndex());
        Map<Integer, ReadPageInfo> sdkChapterList = readBookInfo.getSdkChapterList();
        if (sdkChapterList == null) {
            sdkChapterList = new ConcurrentHashMap<>(1);
            readBookInfo.setSdkChapterList(sdkChapterList);
        }
        sdkChapterList.put(chapter.getChapterIndex(), sdkChapter);
        // The cast requires an AuthorChapterInfo; any other ChapterInfo throws ClassCastException
        // here, after the maps were already updated.
        this.cacheChapterNames((AuthorChapterInfo) chapter);

        try {
            // The engine rereads the catalogue, and an open book is recycled. A ReadSdkException
            // is swallowed, so the maps stay updated even if the engine refresh fails.
            reader.getReadController().updateCatalog();
            if (reader.isBookOpen()) {
                reader.getReadController().recycle();
            }
        } catch (ReadSdkException ignored) {
        }
    }

    @Override
    protected void onChapterInfoLoaded(ChapterInfo chapterInfo) {
        if (!(chapterInfo instanceof AuthorChapterInfo)) {
            return;
        }
        String cid = chapterInfo.getCid();
        int index = chapterInfo.getChapterIndex();
        if (TextUtils.isEmpty(cid)) {
            chapterInfo.setCid("null");
        }
        AuthorChapterInfo novelChapter = (AuthorChapterInfo) chapterInfo;
        String type = chapterInfo.getPayMode();
        // Pay modes are compared as strings, so only the exact text "2" or "-4" matches; a
        // matching mode sets manual buy on a NovelPayInfo pay info.
        if (TextUtils.equals(String.valueOf(2), type) || TextUtils.equals(String.valueOf(-4), type)) {
            PayInfo payInfo = super.bookInfo.getPayInfo();
            if (payInfo instanceof NovelPayInfo) {
                ((NovelPayInfo) payInfo).setManualBuy(true);
            }
        }
        novelChapter.setChapterIndex(index);
        novelChapter.setSourceType(1);
        if (!TextUtils.isEmpty(novelChapter.getName())) {
            novelChapter.setName(novelChapter.getName());
        }
        novelChapter.setPrice(novelChapter.getPrice());
        novelChapter.setOriginalPrice(novelChapter.getOriginalPrice());
        String payMode = novelChapter.getPayMode();
        novelChapter.setPayMode(payMode);
        novelChapter.setWordCount(novelChapter.getWordCount());
        novelChapter.setCatalogPayState(novelChapter.getCatalogPayState());
        novelChapter.setDiscountPrice(novelChapter.getDiscountPrice());
        novelChapter.setContentState(novelChapter.getContentState());
        novelChapter.setContentKey(novelChapter.getContentKey());

        // The same two pay-mode strings give pay state 0; any other value, including null, gives
        // 1.
        if (TextUtils.equals(String.valueOf(-4), payMode) || TextUtils.equals(String.valueOf(2), payMode)) {
            novelChapter.setPayState(0);
        } else {
            novelChapter.setPayState(1);
        }

        Map<Integer, ChapterInfo> chapterMap = this.bookInfo.getChapterList();
        if (chapterMap == null || chapterMap.size() <= 1) {
            this.addChapter(index, novelChapter);
        }
        this.cacheChapterNames(novelChapter);
    }

    /**
     * Tries the chapter's own summary, then the cache by id, then "". On a cache miss with a
     * non-empty id, LruCache.get returns null, which is stored on the chapter and returned; "" is
     * returned only when both summary and id are empty.
     */
    public String getChapterSummary(@NonNull AuthorChapterInfo chapter) {
        String cid = chapter.getCid();
        String summary = chapter.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            return summary;
        }
        if (!TextUtils.isEmpty(cid)) {
            summary = this.summaryCache.get(cid);
            chapter.setSummary(summary);
            return summary;
        }
        return "";
    }

    /**
     * Uses the same lookup order as getChapterSummary: the chapter's own title, then the cache by
     * id, and null on a cache miss when the id is non-empty.
     */
    public String getChapterTitle(@NonNull AuthorChapterInfo chapter) {
        String cid = chapter.getCid();
        String title = chapter.getChapterTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(cid)) {
            title = this.titleCache.get(cid);
            chapter.setChapterTitle(title);
            return title;
        }
        return "";
    }

    public void setCatalogListener(CatalogListener listener) {
        this.catalogListener = listener;
    }

    /** 将 CatalogInfo 中的字段同步到 AuthorChapterInfo 中 */
    public void applyCatalogInfo(CatalogInfo catalogInfo, AuthorChapterInfo chapterInfo) {
        // Passing a null for either argument does nothing. The catalogue pay state fills both
        // payState and catalogPayState. Name and pay mode are not touched here.
        if (catalogInfo == null || chapterInfo == null) return;
        chapterInfo.setPrice(catalogInfo.getPrice());
        chapterInfo.setOriginalPrice(catalogInfo.getOriginalPrice());
        chapterInfo.setPayState(catalogInfo.getPayState());
        chapterInfo.setCatalogPayState(catalogInfo.getPayState());
        chapterInfo.setDiscountPrice(catalogInfo.getDiscountPrice());
        chapterInfo.setContentState(catalogInfo.getContentState());
        chapterInfo.setWordCount(catalogInfo.getWordCount());
        chapterInfo.setContentKey(catalogInfo.getContentKey());
        chapterInfo.setSourceType(1);
    }

    @Override
    public void onPause() {
        Map<Integer, ChapterInfo> chapterList = this.bookInfo.getChapterList();
        if (chapterList != null && !chapterList.isEmpty()) {
            for (Map.Entry<Integer, ChapterInfo> entry : chapterList.entrySet()) {
                ChapterInfo info = entry.getValue();
                if (info instanceof AuthorChapterInfo) {
                    AuthorChapterInfo novelChapter = (AuthorChapterInfo) info;
                    novelChapter.setChapterTitle("");
                    String cid = novelChapter.getCid();
                    if (!TextUtils.isEmpty(cid)) {
                        this.titleCache.remove(cid);
                        this.summaryCache.remove(cid);
                    }
                }
            }
        }
    }

    @Override
    public void loadChapter(ReadController readController, ReadLoadCallback loadCallback) {
        ReadBookInfo bookInfo = this.bookInfo;
        if (bookInfo == null) return;
        this.chapterLoadCallback = loadCallback;
        BookProgressData progressData = bookInfo.getBookProgressData();
        Objects.toString(progressData);

        String cid = null;
        if (readController != null) {
            int index = readController.getChapterIndex();
            ChapterInfo chapter = this.bookInfo.getChapterInfo(index);
            if (chapter != null) {
                cid = chapter.getCid();
                progressData.setCid(cid);
                progressData.setChapterIndex(index);
            }
        }

        if (TextUtils.isEmpty(cid)) {
            cid = progressData.getCid();
        }

        ChapterInfo loadChapter = new AuthorChapterInfo();
        boolean noRealtimeProgress = progressData.getNeedRealtimeProgress() == 0;

        if (TextUtils.equals(cid, "-1") && noRealtimeProgress) {
            loadChapter.setCid("null");
        } else {
            this.setCurrentKey(cid);
            loadChapter.setCid(cid);

            ChapterInfo currentChapter = this.bookInfo.getChapterInfo(cid);
            if (currentChapter != null) {
                loadChapter.setChapterIndex(currentChapter.getChapterIndex());
            } else {
                loadChapter.setChapterIndex(progressData.getChapterIndex());
            }

            loadChapter.setChapterNumber(loadChapter.getChapterIndex() + 1);
            if (TextUtils.isEmpty(cid) || TextUtils.equals(cid, "null")) {
                int chapterIndex = progressData.getChapterIndex();
                this.setCurrentKey(String.valueOf(chapterIndex));
            }
        }

        // Runs when content arrives: the chapter is jumped to first, then recorded in the maps,
        // then the load is finished. addChapter's recycle therefore happens after the book was
        // opened.
        ChapterLoadResult onLoadFinished = new ChapterLoadResult() {
            @Override
            public void onLoaded(ChapterInfo info, boolean fromCache) {
                Objects.toString(info);
                ChapterCatalogController controller = ChapterCatalogController.this;
                loadCallback.setFromCache(fromCache);
                ChapterCatalogController.jumpToChapter(controller, info, loadCallback);
                controller.addChapter(info.getChapterIndex(), info);
                controller.finishLoad(loadCallback);
            }
        };

        loadingChapter.set(false);
        loadingCatalog.set(false);

        BookProgressData info = this.bookInfo.getBookProgressData();
        if (this.bookInfo == null) return;

        // Requests with the same pending key share one fetch. A later caller only appends its
        // callback and returns, while the first caller creates the list and goes on to fetch. A
        // CopyOnWriteArrayList lets callers append while the list is being iterated.
        synchronized (this.pendingCallbacks) {
            String chapterId = pendingKey(loadChapter);
            List<ChapterLoadResult> list = this.pendingCallbacks.get(chapterId);
            if (list != null) {
                list.add(onLoadFinished);
                return;
            }
            CopyOnWriteArrayList<ChapterLoadResult> newList = new CopyOnWriteArrayList<>();
            this.pendingCallbacks.put(chapterId, newList);
            newList.add(onLoadFinished);
        }

        // The chapter callback is created once and reused by later loads.
        if (this.chapterCallback == null) {
            this.chapterCallback = new ChapterCallback();
        }

        BookData bookData = BookInfoFactory.create(this.bookInfo);
        CatalogCallbacks dataListener = this.listener;
        // The listener must be a NovelReadDataListenerImpl; any other CatalogCallbacks type throws
        // ClassCastException at the cast.
        CatalogCallbacks.BeanCallback callback = ProxyUtils.weakProxy(this.chapterCallback);
        ((NovelReadDataListenerImpl) dataListener).loadChapterContent(true, bookData, info, loadChapter, callback, false);
    }

    @Override
    public void onChapterChanged(ReadController readController, ChapterInfo chapterInfo) {
        // Re-jumps to the given position only when the chapter is flagged for refresh and the
        // position is not empty; the cast requires an AuthorChapterInfo.
        AuthorChapterInfo novelChapter = (AuthorChapterInfo) chapterInfo;
        if (novelChapter.isNeedRefresh() && !readController.isEmptyPosition()) {
            this.reader.jumpMarkInfo(readController);
        }
    }

    @Override
    public boolean isInvalidPosition(ReadController readController) {
        // No position is reported as invalid.
        return false;
    }

    @Override
    public boolean isPageReady(int chapter) {
        // A chapter with no registered info counts as ready; a known chapter reports its own
        // isReadable.
        ReadBookInfo book = this.bookInfo;
        ChapterInfo info = book.getChapterInfo(chapter);
        if (info == null) {
            return true;
        }
        return info.isReadable();
    }

    @Override
    public boolean isInvalidIndex(int chapter) {
        return false;
    }

    @Override
    public boolean isChapterDownloaded(int chapter) {
        // A chapter with no registered info counts as not downloaded; otherwise the result is the
        // inverse of isNeedDownload.
        ReadBookInfo book = this.bookInfo;
        ChapterInfo info = book.getChapterInfo(chapter);
        if (info == null) {
            return false;
        }
        boolean downloaded = !info.isNeedDownload();
        info.isNeedDownload();
        return downloaded;
    }

    @Override
    public void requestCatalog(CatalogLoadListener catalogLoadListener) {
        // Enabled is set before the base request starts; onCatalogLoaded and onCatalogUpdated
        // clear it again.
        this.enabled = true;
        super.requestCatalog(catalogLoadListener);
    }

    @Override
    public void requestChapter(ReadController readController, ReadLoadCallback loadCallback) {
        // The callback is not used; the engine is only sent to the given position.
        if (this.reader != null) {
            this.reader.jumpMarkInfo(readController);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback that the constructor registered, so the engine stops calling
        // onPageTurnEnd on this instance.
        Reader reader = this.reader;
        if (reader != null) {
            reader.unregisterCallback(this.readCallback);
        }
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public BookProgressData adjustProgress(BookProgressData bookProgressData) {
        // Rewrites the index and id from the chapter registered under the progress id. An unknown
        // id leaves the data unchanged. The same object is returned, after being changed in place.
        ReadBookInfo info = this.bookInfo;
        String cid = bookProgressData.getCid();
        ChapterInfo chapter = info.getChapterInfo(cid);
        if (chapter != null) {
            bookProgressData.setChapterIndex(chapter.getChapterIndex());
            bookProgressData.setCid(chapter.getCid());
        }
        return bookProgressData;
    }

    @Override
    protected String getFallbackKey(int index) {
        // Prefers a non-empty progress id; otherwise the index becomes the key, so index 7 with no
        // stored id gives "7".
        BookProgressData progressData = this.bookInfo.getBookProgressData();
        if (progressData != null) {
            String cid = progressData.getCid();
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
        }
        return String.valueOf(index);
    }

    @Override
    protected boolean shouldShowHeader(@NonNull ChapterInfo info) {
        // Shows the header only for an AuthorChapterInfo with a non-empty title.
        // jumpToMarkedChapter and onPause clear titles, which hides the header until a title is
        // set again.
        if (info instanceof AuthorChapterInfo) {
            return !TextUtils.isEmpty(((AuthorChapterInfo) info).getChapterTitle());
        }
        return false;
    }

    // ── Catalog loading / updating ────────────────────────────────

    @Override
    protected void onCatalogLoaded(List<? extends CatalogInfo> bookInfos, boolean isDownloadCatalog) {
        // An empty or null list reports failure to the catalogue callback and leaves the maps
        // untouched. The previous catalogue list and the current chapter object are captured
        // before anything is replaced.
        this.enabled = false;
        Map chapterMap;
        List<CatalogInfo> catalogInfos = this.bookInfo.getCatalogInfoList();
        List<? extends CatalogInfo> catalogList = bookInfos;
        if (catalogList == null || catalogList.isEmpty()) {
            if (this.catalogCallback != null) {
                this.catalogCallback.onCatalogResult(false, isDownloadCatalog);
                return;
            }
            return;
        }
        int catalogSize = catalogList.size();
        int i = 0;
        this.bookLoaded = true;
        // The new list is stored here, while catalogInfos still refers to the previous list and
        // decides the branch below.
        this.bookInfo.setCatalogInfoList(catalogList);
        Reader reader = this.reader;
        int currentIndex = reader.getReadController().getReadState().getChapterIndex();
        AuthorChapterInfo readChapter = (AuthorChapterInfo) this.bookInfo.getChapterInfo(currentIndex);
        AuthorChapterInfo nextChapter = (AuthorChapterInfo) this.bookInfo.getChapterInfo(currentIndex + 1);

        AuthorChapterInfo currentNow = null;
        // If a catalogue existed and this is not a download catalogue, existing chapters are
        // patched in place by position. A missing entry makes applyCatalogInfo do nothing.
        // currentNow stays null in this branch, so no re-jump happens.
        if (catalogInfos != null && !catalogInfos.isEmpty() && !isDownloadCatalog) {
            chapterMap = this.bookInfo.getChapterList();
            for (i = 0; i < catalogSize; ++i) {
                CatalogInfo catalogInfo = catalogList.get(i);
                // Indexes are reassigned from list position, so the catalogue's own index is
                // overwritten: element 0 becomes chapter 0.
                catalogInfo.setChapterIndex(i);
                ChapterInfo exists = (ChapterInfo) chapterMap.get(i);
                this.applyCatalogInfo(catalogInfo, (AuthorChapterInfo) exists);
            }
        } else {
            ReadPageInfo sdkChapter;
            // Otherwise all four maps are rebuilt from scratch. createNovelChapter still reads the
            // old chapter map through bookInfo, because the new maps are installed only after the
            // loop.
            chapterMap = new ConcurrentHashMap(catalogSize);
            ConcurrentHashMap<String, ChapterInfo> chapterListWidthId = new ConcurrentHashMap<>(catalogSize);
            ArrayList<ReadCatalogItem> sdkCatalogInfoList = new ArrayList<>();
            ConcurrentHashMap<Integer, ReadPageInfo> sdkChapterList = new ConcurrentHashMap<>(4);

            while (i < catalogSize) {
                CatalogInfo catalogInfo = catalogList.get(i);
                catalogInfo.setChapterIndex(i);
                AuthorChapterInfo novelChapter = this.createNovelChapter(catalogInfo);
                sdkChapter = this.createSdkChapter(catalogInfo);
                // The rebuilt chapter at the engine's current index is kept, so its content state
                // can be compared with the old object below.
                if (currentIndex == i) {
                    currentNow = novelChapter;
                }
                chapterMap.put(i, novelChapter);
                chapterListWidthId.put(catalogInfo.getChapterId(), novelChapter);

                ReadCatalogItem readCatalogItem = new ReadCatalogItem();
                readCatalogItem.setChapterIndex(catalogInfo.getChapterIndex());
                readCatalogItem.setChapterName(catalogInfo.getChapterName());
                // Every catalogue item is given level 0, so the engine gets a flat list.
                readCatalogItem.setLevel(0);
                sdkCatalogInfoList.add(readCatalogItem);

                sdkChapterList.put(i, sdkChapter);
                i++;
            }
            this.bookInfo.setChapterList(chapterMap);
            this.bookInfo.setChapterListWidthId(chapterListWidthId);
            this.bookInfo.setSdkCatalogInfoList(sdkCatalogInfoList);
            this.bookInfo.setSdkChapterList(sdkChapterList);
        }

        try {
            reader.getReadController().updateCatalog();
        } catch (ReadSdkException ignored) {
        }

        CatalogListener listener = this.catalogListener;
        if (listener != null) {
            listener.notifyChapterChanged(null);
        }

        // Re-jumps when the content state of the chapter being read differs between the old object
        // and its rebuilt copy. During a page turn the jump is deferred to onPageTurnEnd.
        if (readChapter != null && currentNow != null && readChapter.getContentState() != currentNow.getContentState()) {
            if (!reader.isPageTurning()) {
                this.jumpToMarkedChapter(currentNow);
            } else {
                this.pendingJump.set(true);
                this.pendingJumpChapter = currentNow;
            }
        }

        // Success is reported after the maps, the engine and the listener are updated.
        if (this.catalogCallback != null) {
            this.catalogCallback.onCatalogResult(true, isDownloadCatalog);
        }
    }

    @Override
    protected void onCatalogUpdated(List<CatalogInfo> bookInfos, boolean isAppend) {
        // Ignored unless a catalogue and all three chapter maps already exist and are non-empty;
        // in that case enabled is left unchanged.
        if (bookInfos == null || bookInfos.isEmpty()) {
            return;
        }
        int updateSize = bookInfos.size();
        List<CatalogInfo> catalogInfos = this.bookInfo.getCatalogInfoList();
        Map<Integer, ChapterInfo> chapterMap = this.bookInfo.getChapterList();
        Map<String, ChapterInfo> chapterListWidthId = this.bookInfo.getChapterListWidthId();
        List<ReadCatalogItem> sdkCatalogInfoList = this.bookInfo.getSdkCatalogInfoList();
        Map<Integer, ReadPageInfo> sdkChapterList = this.bookInfo.getSdkChapterList();
        if (catalogInfos == null || catalogInfos.isEmpty() || chapterMap == null || chapterMap.isEmpty() || chapterListWidthId == null || chapterListWidthId.isEmpty() || sdkChapterList == null || sdkChapterList.isEmpty()) {
            return;
        }

        this.enabled = false;
        Reader reader = this.reader;
        int currentIndex = reader.getReadController().getReadState().getChapterIndex();
        AuthorChapterInfo readChapter = (AuthorChapterInfo) this.bookInfo.getChapterInfo(currentIndex);
        int nextIndex = currentIndex + 1;
        AuthorChapterInfo nextChapter = (AuthorChapterInfo) this.bookInfo.getChapterInfo(nextIndex);

        AuthorChapterInfo currentNow = null;
        if (isAppend) {
            // Appended entries continue after the current catalogue length: with 100 existing
            // entries, an update of 3 gets indexes 100, 101 and 102. catalogInfos grows only after
            // the loop, so its size stays fixed while the loop runs.
            for (int i = 0; i < updateSize; ++i) {
                CatalogInfo catalogInfo = bookInfos.get(i);
                int index = i + catalogInfos.size();
                catalogInfo.setChapterIndex(index);
                AuthorChapterInfo novelChapter = this.createNovelChapter(catalogInfo);
                ReadPageInfo sdkChapter = this.createSdkChapter(catalogInfo);
                chapterMap.put(index, novelChapter);
                chapterListWidthId.put(catalogInfo.getChapterId(), novelChapter);
                ReadCatalogItem readCatalogItem = new ReadCatalogItem();
                readCatalogItem.setChapterIndex(catalogInfo.getChapterIndex());
                readCatalogItem.setChapterName(catalogInfo.getChapterName());
                readCatalogItem.setLevel(0);
                sdkCatalogInfoList.add(readCatalogItem);
                sdkChapterList.put(index, sdkChapter);
                this.applyCatalogInfo(catalogInfo, (AuthorChapterInfo) chapterMap.get(index));
                if (currentIndex == index) {
                    currentNow = novelChapter;
                }
            }
            catalogInfos.addAll(bookInfos);
            this.bookInfo.setCatalogInfoList(catalogInfos);
        } else {
            // The content state is copied into a snapshot because applyCatalogInfo below changes
            // the same chapter object in place. Without the copy, the comparison could never see a
            // change.
            if (readChapter != null) {
                AuthorChapterInfo snapshot = new AuthorChapterInfo();
                snapshot.setContentState(readChapter.getContentState());
                readChapter = snapshot;
            }
            // Maps each chapter id to its position in the current catalogue. Entries with an empty
            // id cannot be matched, and a duplicate id keeps its last position.
            HashMap<String, Integer> indexByCid = new HashMap<>();
            for (int i = 0; i < catalogInfos.size(); ++i) {
                CatalogInfo catalogInfo = catalogInfos.get(i);
                if (catalogInfo != null && !TextUtils.isEmpty(catalogInfo.getChapterId())) {
                    indexByCid.put(catalogInfo.getChapterId(), i);
                }
            }

            for (CatalogInfo catalogInfo : bookInfos) {
                Integer index;
                // Only ids already in the catalogue are replaced at their position; unknown ids
                // are skipped, so this branch never inserts chapters.
                if (catalogInfo != null && !TextUtils.isEmpty(catalogInfo.getChapterId()) && (index = indexByCid.get(catalogInfo.getChapterId())) != null) {
                    catalogInfos.set(index, catalogInfo);
                    ChapterInfo exists = chapterMap.get(index);
                    if (exists instanceof AuthorChapterInfo) {
                        AuthorChapterInfo novelChapter = (AuthorChapterInfo) exists;
                        this.applyCatalogInfo(catalogInfo, novelChapter);
                        // The chapter is put again under its own id, which points the id map at
                        // the patched object.
                        chapterListWidthId.put(novelChapter.getCid(), novelChapter);
                    }
                }
            }
            // Read after patching, so it holds the updated content state that is compared against
            // the snapshot.
            currentNow = (AuthorChapterInfo) this.bookInfo.getChapterInfo(currentIndex);
            AuthorChapterInfo updatedNextChapter = (AuthorChapterInfo) this.bookInfo.getChapterInfo(nextIndex);
        }

        // 通知 SDK 目录已变
        try {
            reader.getReadController().updateCatalog();
        } catch (ReadSdkException ignored) {
        }

        CatalogListener listener = this.catalogListener;
        if (listener != null) {
            listener.notifyChapterChanged(null);
        }

        // Uses the same re-jump rule as onCatalogLoaded. In append mode readChapter is the live
        // object, so a change shows only if the current index was among the appended entries.
        if (readChapter != null && currentNow != null && readChapter.getContentState() != currentNow.getContentState()) {
            if (!reader.isPageTurning()) {
                this.jumpToMarkedChapter(currentNow);
            } else {
                this.pendingJump.set(true);
                this.pendingJumpChapter = currentNow;
            }
        }

        if (this.catalogCallback != null) {
            // Reports whether the update appended or replaced entries, after the engine and the
            // listener were refreshed.
            this.catalogCallback.onCatalogUpdated(isAppend);
        }
    }

}
