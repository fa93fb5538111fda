/*
 * Keeps a book's chapter tables in step with its catalog, loads the chapter being read, and reacts
 * when a catalog refresh changes that chapter. The tables are an index map, an id map and the
 * reader's page list. loadChapter works out the target chapter id, handles a head-page placeholder
 * chapter (index -1, cid "-1") when that feature is on, and sends fetches through
 * loadChapterInternal, which merges concurrent requests that share a key. onCatalogLoaded and
 * onCatalogUpdated rebuild or patch the tables, then compare the current and next chapters before
 * and after. If the current chapter changed, the manager jumps right away, or waits until
 * onPageTurnEnd when a page turn is in progress. Two static flags, shared by every instance,
 * decide whether loadChapter reuses a stored chapter or fetches again.
 */
package app.reader.catalog;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.reader4.LeadingPageReader;
import app.reader5.ChapterLayoutController;
import app.reader.callback.CatalogLoadListener;
import app.reader.callback.ChapterLoadResult;
import loader.FileDirs;
import mark.TextJumpMark;
import app.reader.BaseReadDataModel;
import app.reader.BookInfoFactory;
import app.reader.BookInfo2;
import app.reader.ReadLoadCallback;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.SdkCatalogInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.platform.framework.util.ProxyUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 章节数据管理器
 */
public class ChapterCatalogManager extends BaseReadDataModel {
    /**
     * Shared by all instances. loadChapter only reads and clears these two flags. Which of its
     * blocks runs depends on which flags are set, so one manager's load changes how the next
     * manager behaves.
     */
    private static final AtomicBoolean sLoadingFlag = new AtomicBoolean(false);
    private static final AtomicBoolean sCatalogFlag = new AtomicBoolean(false);
    /**
     * Holds the author-say text, keyed by cid. With room for two entries, only the two chapters
     * used most recently keep their text.
     */
    private final LruCache<String, String> cidTitleCache = new LruCache<>(2);
    /**
     * Holds the author-say URL, keyed by cid, with the same two-entry limit as the text cache.
     */
    private final LruCache<String, String> idTitleCache = new LruCache<>(2);
    /**
     * Set together with pendingChapter when a catalog change hits the current chapter during a
     * page turn. onPageTurnEnd consumes both.
     */
    private final AtomicBoolean pendingJump = new AtomicBoolean(false);
    private AuthorChapterInfo pendingChapter = null;
    private ReadLoadCallback loadCallback;
    private ChapterLayoutController readerCallback;
    /**
     * Registered in the constructor and removed in onDestroy. Its only job is to replay a jump
     * that was deferred.
     */
    private final ReaderCallback progressCallback = new ReaderCallback() {
        @Override
        public void onPageTurnEnd(ReadController controller) {
            // Clears the flag and the held chapter before jumping, so each deferral replays at
            // most once.
            if (pendingJump.get()) {
                pendingJump.set(false);
                AuthorChapterInfo chapter = pendingChapter;
                pendingChapter = null;
                jumpToChapter(chapter);
            }
        }
    };

    /**
     * When a placeholder chapter is inserted, this is told that there is one leading page.
     */
    private LeadingPageReader leadingPageReader;

    /**
     * Registers progressCallback right away. onDestroy must run afterwards so the reader stops
     * holding this manager.
     */
    public ChapterCatalogManager(Reader reader) {
        super(reader);
        this.reader.registerCallback(progressCallback);
    }

    /**
     * Puts the head-page placeholder under index -1 in the index map and under id "-1" in the id
     * map, but only when the head-page feature is on and both maps exist. Calling it again
     * overwrites the same keys, so repeated calls leave a single placeholder. The pay mode comes
     * from the first catalog entry when one is given.
     */
    private void addPlaceholderChapter(Map<Integer, ChapterInfo> chapterList,
                                       Map<String, ChapterInfo> chapterListWithId,
                                       CatalogInfo firstCatalog) {
        if (!isTitleHeadPageEnabled()) {
            return;
        }
        if (chapterList == null || chapterListWithId == null) {
            return;
        }
        AuthorChapterInfo placeholder = new AuthorChapterInfo();
        placeholder.setChapterIndex(-1);
        placeholder.setPageCount(1);
        placeholder.setCid("-1");
        placeholder.setChapterType(String.valueOf(-12));
        if (firstCatalog != null) {
            placeholder.setPayMode(firstCatalog.getPayMode());
        }
        chapterList.put(-1, placeholder);
        chapterListWithId.put("-1", placeholder);

        LeadingPageReader leadingPageListener = leadingPageReader;
        if (leadingPageListener != null) {
            leadingPageListener.setLeadingPages(1);
        }
    }

    /**
     * Callers pass the entry from the updated tables first and the entry from before the update
     * second. If their pay mode or URL differs, the first entry's index is reported through
     * onPageProgress. Its author-say URL and cached titles are then dropped, so its stale head
     * data is not reused.
     */
    private void invalidateChangedChapter(AuthorChapterInfo newChapter, AuthorChapterInfo oldChapter) {
        if (oldChapter == null || newChapter == null) {
            return;
        }
        boolean changed = oldChapter.getPayMode() != newChapter.getPayMode()
                || !TextUtils.equals(oldChapter.getChapterUrl(), newChapter.getChapterUrl());
        if (!changed) {
            return;
        }

        ReadLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onPageProgress(newChapter.getChapterIndex());
        }
        newChapter.setAuthorSayUrl(null);
        removeCachedTitles(newChapter);
    }

    /**
     * Compares only the "ut" query values once the strings differ. Empty old URL means changed,
     * empty new URL means unchanged, and equal strings mean unchanged. For example, "a?ut=5"
     * against "b?ut=5" is unchanged because both values are 5. A missing or non-numeric ut counts
     * as 0.
     */
    private boolean isUrlChanged(String oldUrl, String newUrl) {
        if (TextUtils.isEmpty(oldUrl)) {
            return true;
        }
        if (TextUtils.isEmpty(newUrl)) {
            return false;
        }
        if (TextUtils.equals(oldUrl, newUrl)) {
            return false;
        }
        return parseUtValue(oldUrl) != parseUtValue(newUrl);
    }

    /**
     * Builds a fresh chapter from a catalog entry. If a chapter with the same id is already
     * stored, its content metadata (hashes, author-say fields, type, page count, word count) is
     * carried over unless the URL is judged to have changed. An empty stored URL never counts as a
     * change. A stored URL against an empty catalog URL does count. Two differing URLs count only
     * if host+path or ut differ: "h/p?ut=1&x=2" and "h/p?ut=1&x=3" keep the metadata.
     */
    private AuthorChapterInfo toChapterInfo(CatalogInfo catalog) {
        AuthorChapterInfo info = new AuthorChapterInfo();
        info.setChapterIndex(catalog.getChapterIndex());
        info.setChapterName(catalog.getChapterName());
        info.setCid(catalog.getChapterId());
        info.setShelfStatus(catalog.getShelfStatus());
        updateChapterFromCatalog(catalog, info);
        // During a full rebuild this still reads the previous tables, because onCatalogLoaded
        // installs the new maps only after its loop.
        AuthorChapterInfo cached = (AuthorChapterInfo) bookInfo.getChapterInfo(catalog.getChapterId());
        if (cached != null) {
            String cachedUrl = cached.getChapterUrl();
            String catalogUrl = catalog.getChapterUrl();
            boolean urlChanged = false;
            if (!TextUtils.isEmpty(cachedUrl)) {
                if (TextUtils.isEmpty(catalogUrl)) {
                    urlChanged = true;
                } else if (!TextUtils.equals(cachedUrl, catalogUrl)) {
                    Pair<String, Long> cachedKeyUt = parseUrlKeyAndUt(cachedUrl);
                    Pair<String, Long> catalogKeyUt = parseUrlKeyAndUt(catalogUrl);
                    urlChanged = cachedKeyUt == null || catalogKeyUt == null
                            || !TextUtils.equals(cachedKeyUt.first, catalogKeyUt.first)
                            || !Objects.equals(cachedKeyUt.second, catalogKeyUt.second);
                }
            }

            // On a change only the catalog fields are kept, so the stale page count and author-say
            // data are left behind.
            if (urlChanged) {
                info.setChapterUrl(catalog.getChapterUrl());
                return info;
            }

            info.setChapterIdHash(cached.getChapterIdHash());
            info.setAuthorSayUrl(cached.getAuthorSayUrl());
            info.setAuthorSayText(cached.getAuthorSayText());
            info.setAuthorSayUrlHash(cached.getAuthorSayUrlHash());
            info.setAuthorSayTextHash(cached.getAuthorSayTextHash());
            info.setChapterType(cached.getChapterType());
            info.setPageCount(cached.getPageCount());
            info.setWordCount(cached.getWordCount());
        }
        info.setChapterUrl(catalog.getChapterUrl());
        return info;
    }

    /**
     * Builds the reader's page entry from name and index. When a chapter with the same id is
     * already known, its page count is reused so layout keeps the known size.
     */
    private ReadPageInfo toSdkChapterInfo(CatalogInfo catalog) {
        ReadPageInfo reader = new ReadPageInfo();
        reader.setChapterName(catalog.getChapterName());
        reader.setChapterIndex(catalog.getChapterIndex());
        AuthorChapterInfo cached = (AuthorChapterInfo) bookInfo.getChapterInfo(catalog.getChapterId());
        if (cached != null) {
            reader.setPageCount(cached.getPageCount());
        }
        return reader;
    }

    /**
     * Returns 0 when the URL is empty, has no "ut" parameter, or its value will not parse. Parse
     * and URI errors are swallowed.
     */
    private long parseUtValue(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0L;
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri.getQueryParameterNames().contains("ut")) {
                return Long.parseLong(uri.getQueryParameter("ut"));
            }
        } catch (Exception ignored) {
        }

        return 0L;
    }

    /**
     * The key is host followed by path. For host "h", path "/c/1" and ut=7, the result is
     * ("h/c/1", 7). An empty ut gives 0. A non-numeric ut, or any other parse failure, gives null,
     * which toChapterInfo treats as a change.
     */
    private Pair<String, Long> parseUrlKeyAndUt(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            Uri uri = Uri.parse(url);
            String key = uri.getHost() + uri.getPath();
            long ut = 0L;
            if (uri.getQueryParameterNames().contains("ut")) {
                String utValue = uri.getQueryParameter("ut");
                if (!TextUtils.isEmpty(utValue)) {
                    ut = Long.parseLong(utValue);
                }
            }
            return new Pair<>(key, ut);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Records the index as current in bookInfo, in the progress data and in the layout
     * controller's override. If the reader config reports the book as not open, the book is opened
     * from a jump mark at offset 1 plus bookInfo's bookmark. Either way onLoadFinish is called on
     * success, while an open failure goes to onReadError instead.
     */
    private void loadChapterContent(@NonNull ChapterInfo currentChapter, @NonNull ReadLoadCallback callback) {
        int index = currentChapter.getChapterIndex();
        bookInfo.setCurrentChapterIndex(index);

        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            progressData.setChapterIndex(index);
        }

        if (readerCallback != null) {
            readerCallback.setChapterCountOverride(index);
        }

        Reader reader = this.reader;
        if (!reader.getReadController().getReaderConfig().isOpen()) {
            try {
                TextJumpMark bookmark = new TextJumpMark();
                bookmark.setOffset(1);
                bookmark.setChapterId(FileDirs.getBookDir());
                reader.openBook(bookmark, bookInfo.toBookmark());
                callback.onLoadFinish();
            } catch (ReadSdkException e) {
                callback.onReadError(e);
            }
        } else {
            callback.onLoadFinish();
        }
    }

    /**
     * The jump target is the reader's current read position, not the given chapter's own index. So
     * the jump re-lays the page being read after the chapter's head data has been cleared. An
     * empty position is replaced by a controller built from the reader's controller.
     */
    private void jumpToChapter(@NonNull AuthorChapterInfo chapter) {
        Reader reader = this.reader;
        ReadController readController = ReadController.of(reader.getReadController().getReaderConfig().getCurrentReadPosition());
        if (readController.isEmpty()) {
            readController = ReadController.create(reader.getReadController(), readController.getChapterIndex());
        }

        int index = chapter.getChapterIndex();
        ReadLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onPageProgress(index);
        }

        // Clearing the URL and cached titles here makes shouldShowHeader and getIdTitle see
        // nothing until fresh data arrives.
        chapter.setAuthorSayUrl(null);
        removeCachedTitles(chapter);
        reader.jumpMarkInfo(readController);
    }

    /**
     * Copies only pay mode and URL, the two fields the change checks read. An in-place catalog
     * update mutates the stored objects, so without these copies the before and after values would
     * be the same object.
     */
    private AuthorChapterInfo snapshotChapter(AuthorChapterInfo chapter) {
        if (chapter == null) {
            return null;
        }
        AuthorChapterInfo copy = new AuthorChapterInfo();
        copy.setPayMode(chapter.getPayMode());
        copy.setChapterUrl(chapter.getChapterUrl());
        return copy;
    }

    /**
     * Drops both cache entries for the chapter's cid. A chapter with an empty cid has nothing
     * cached and is skipped.
     */
    private void removeCachedTitles(@NonNull AuthorChapterInfo info) {
        String cid = info.getCid();
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        idTitleCache.remove(cid);
        cidTitleCache.remove(cid);
    }

    /**
     * Only non-empty values are stored, so an empty field never evicts a value cached earlier for
     * the same cid.
     */
    private void cacheTitles(@NonNull AuthorChapterInfo info) {
        String cid = info.getCid();
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        String titleUrl = info.getAuthorSayUrl();
        if (!TextUtils.isEmpty(titleUrl)) {
            idTitleCache.put(cid, titleUrl);
        }

        String titleText = info.getAuthorSayText();
        if (!TextUtils.isEmpty(titleText)) {
            cidTitleCache.put(cid, titleText);
        }
    }

    /**
     * Adds one chapter to all three tables, creating any missing map. The index map uses the given
     * position, while the reader's page list uses the chapter's own index, and the two can differ.
     * Position 0 also brings in the placeholder. The info must be an AuthorChapterInfo or the
     * title caching cast throws. Refresh failures from the reader are ignored.
     */
    private void addChapter(int position, ChapterInfo info) {
        Reader reader = this.reader;
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList == null) {
            chapterList = new ConcurrentHashMap<>(1);
            bookInfo.setChapterList(chapterList);
        }
        chapterList.put(position, info);

        Map<String, ChapterInfo> chapterListWidthId = bookInfo.getChapterListWidthId();
        if (chapterListWidthId == null) {
            chapterListWidthId = new ConcurrentHashMap<>();
            bookInfo.setChapterListWidthId(chapterListWidthId);
        }
        chapterListWidthId.put(info.getCid(), info);

        if (position == 0) {
            addPlaceholderChapter(bookInfo.getChapterList(), bookInfo.getChapterListWidthId(), null);
        }

        ReadPageInfo chapterInfo = new ReadPageInfo();
        chapterInfo.setChapterName(info.getChapterName());
        chapterInfo.setChapterIndex(info.getChapterIndex());
        Map<Integer, ReadPageInfo> chapterWidthIdList = bookInfo.getSdkChapterList();
        if (chapterWidthIdList == null) {
            chapterWidthIdList = new ConcurrentHashMap<>(1);
            bookInfo.setSdkChapterList(chapterWidthIdList);
        }
        chapterWidthIdList.put(info.getChapterIndex(), chapterInfo);

        cacheTitles((AuthorChapterInfo) info);

        try {
            reader.getReadController().updateChapterList();
            if (reader.isBookOpen()) {
                reader.getReadController().recycle();
            }
        } catch (ReadSdkException ignore) {
        }
    }

    @Override
    protected void onChapterCached(ChapterInfo chapterInfo) {
        // Only author chapters are handled. Others are left untouched and not cached.
        if (!(chapterInfo instanceof AuthorChapterInfo)) {
            return;
        }
        String cid = chapterInfo.getCid();
        int chapterIndex = chapterInfo.getChapterIndex();
        // An empty cid becomes the literal string "null", which loadChapter and getFallbackKey
        // also treat as "no real id".
        if (TextUtils.isEmpty(cid)) {
            chapterInfo.setCid("null");
        }

        AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapterInfo;
        String chapterType = chapterInfo.getChapterType();

        // Chapter types "2" and "-4" mark the book's pay info for manual buying, and further down
        // they set pay state 0. Every other type gets pay state 1.
        if (TextUtils.equals(String.valueOf(2), chapterType)
                || TextUtils.equals(String.valueOf(-4), chapterType)) {
            PayInfo payInfo = bookInfo.getPayInfo();
            if (payInfo instanceof NovelPayInfo) {
                ((NovelPayInfo) payInfo).setManualBuy(true);
            }
        }

        authorChapterInfo.setChapterIndex(chapterIndex);
        authorChapterInfo.setShelfStatus(chapterInfo.getShelfStatus());
        if (!TextUtils.isEmpty(authorChapterInfo.getChapterName())) {
            authorChapterInfo.setChapterName(authorChapterInfo.getChapterName());
        }
        authorChapterInfo.setOriPrice(authorChapterInfo.getOriPrice());
        authorChapterInfo.setDiscountPrice(authorChapterInfo.getDiscountPrice());
        String chapterTypeNew = authorChapterInfo.getChapterType();
        authorChapterInfo.setChapterType(chapterTypeNew);
        authorChapterInfo.setTrialChapter(authorChapterInfo.getTrialChapter());
        authorChapterInfo.setDiscountType(authorChapterInfo.getDiscountType());
        authorChapterInfo.setPayType(authorChapterInfo.getPayType());
        authorChapterInfo.setPayMode(authorChapterInfo.getPayMode());
        authorChapterInfo.setChapterUrl(authorChapterInfo.getChapterUrl());

        if (TextUtils.equals(String.valueOf(-4), chapterTypeNew) ||
                TextUtils.equals(String.valueOf(2), chapterTypeNew)) {
            authorChapterInfo.setPayState(0);
        } else {
            authorChapterInfo.setPayState(1);
        }

        // The chapter is inserted only when the table is missing or holds at most one entry, such
        // as just the -1 placeholder before any catalog exists. Once a catalog is loaded, only the
        // titles are cached.
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList == null || chapterList.size() <= 1) {
            addChapter(chapterIndex, authorChapterInfo);
        }
        cacheTitles(authorChapterInfo);
    }

    /**
     * Returns the chapter's own author-say text when set. Otherwise the text cache is read by cid
     * and the result is written back into the chapter. A cache miss therefore stores and returns
     * null, and "" comes back only when the cid is empty.
     */
    public String getCidTitle(@NonNull AuthorChapterInfo chapter) {
        String cid = chapter.getCid();
        String sayText = chapter.getAuthorSayText();
        if (!TextUtils.isEmpty(sayText))
            return sayText;

        if (!TextUtils.isEmpty(cid)) {
            String cidTitle = cidTitleCache.get(cid);
            chapter.setAuthorSayText(cidTitle);
            return cidTitle;
        }

        return "";
    }

    /**
     * Same lookup as getCidTitle, but for the author-say URL and its cache.
     */
    public String getIdTitle(@NonNull AuthorChapterInfo chapter) {
        String cid = chapter.getCid();
        String sayUrl = chapter.getAuthorSayUrl();
        if (!TextUtils.isEmpty(sayUrl))
            return sayUrl;

        if (!TextUtils.isEmpty(cid)) {
            String idTitle = idTitleCache.get(cid);
            chapter.setAuthorSayUrl(idTitle);
            return idTitle;
        }

        return "";
    }

    /**
     * Merges duplicate fetches. The first request for a key creates the pending list and starts
     * the fetch. Any later request with the same key is only appended to that list and returns
     * without fetching. The listener must be a NovelReadDataListenerImpl, or the cast throws.
     */
    protected void loadChapterInternal(ChapterInfo chapter, BookProgressData data, boolean priorCache, ChapterLoadResult result) {
        if (bookInfo == null || chapter == null) {
            return;
        }

        synchronized (pendingCallbacks) {
            String key = pendingKey(chapter);
            List<ChapterLoadResult> callbacks = pendingCallbacks.get(key);
            if (callbacks != null) {
                callbacks.add(result);
                return;
            } else {
                callbacks = new CopyOnWriteArrayList<>();
                pendingCallbacks.put(key, callbacks);
                callbacks.add(result);
            }
        }

        if (chapterCallback == null) {
            chapterCallback = new ChapterCallback();
        }

        BookInfo2 bookInfoSnapshot = BookInfoFactory.create(bookInfo);
        ((NovelReadDataListenerImpl) listener).loadChapterWithStats(true, bookInfoSnapshot, data, chapter,
                ProxyUtils.weakProxy(chapterCallback), false);
    }

    /**
     * Sets the layout controller that loadChapterContent and the catalog handlers update with the
     * chapter override.
     */
    public void setReaderCallback(ChapterLayoutController readerCallback) {
        this.readerCallback = readerCallback;
    }

    /**
     * Sets the object that addPlaceholderChapter tells about the single leading page.
     */
    public void setListener(LeadingPageReader leadingPageReader) {
        this.leadingPageReader = leadingPageReader;
    }

    /**
     * Blanks the author-say URL and the cached titles of every author chapter. After a pause,
     * shouldShowHeader returns false for all of them until the data is filled in again.
     */
    @Override
    public void onPause() {
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList != null && !chapterList.isEmpty()) {
            for (Iterator<Map.Entry<Integer, ChapterInfo>> iterator = chapterList.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, ChapterInfo> chapterInfo = iterator.next();
                ChapterInfo obj = chapterInfo.getValue();
                if (obj instanceof AuthorChapterInfo) {
                    AuthorChapterInfo authorInfo = (AuthorChapterInfo) obj;
                    authorInfo.setAuthorSayUrl("");
                    removeCachedTitles(authorInfo);
                }
            }
        }
    }

    /**
     * Copies price, pay, URL and shelf fields from the catalog entry. The discount type takes the
     * catalog's pay state, and the trial chapter takes its chapter size. A null argument makes
     * this do nothing.
     */
    public void updateChapterFromCatalog(CatalogInfo catalogInfo, AuthorChapterInfo chapterInfo) {
        if (catalogInfo == null || chapterInfo == null) {
            return;
        }
        chapterInfo.setOriPrice(catalogInfo.getOriginalPrice());
        chapterInfo.setDiscountPrice(catalogInfo.getChapterPrice());
        chapterInfo.setPayState(catalogInfo.getPayState());
        chapterInfo.setDiscountType(catalogInfo.getPayState());
        chapterInfo.setPayType(catalogInfo.getPayType());
        chapterInfo.setPayMode(catalogInfo.getPayMode());
        chapterInfo.setTrialChapter(catalogInfo.getChapterSize());
        chapterInfo.setChapterUrl(catalogInfo.getChapterUrl());
        chapterInfo.setShelfStatus(catalogInfo.getShelfStatus());
    }

    /**
     * Resolves which chapter to open, then picks a reuse path or a fetch path by the two static
     * flags. Expects bookInfo to carry progress data, since its fields are read and written
     * without a null check.
     */
    @Override
    public void loadChapter(ReadController readController, ReadLoadCallback callback) {
        if (bookInfo == null) {
            return;
        }
        loadCallback = callback;
        BookProgressData progressData = bookInfo.getBookProgressData();
        Objects.toString(progressData);

        // The controller's chapter index wins when it maps to a stored chapter, and its cid and
        // index are written into the progress data. Otherwise the cid saved in progress is used.
        String cid = null;
        if (readController != null) {
            int index = readController.getChapterIndex();
            ChapterInfo info = bookInfo.getChapterInfo(index);
            if (info != null) {
                cid = info.getCid();
                progressData.setCid(cid);
                progressData.setChapterIndex(index);
            }
        }

        if (TextUtils.isEmpty(cid)) {
            cid = progressData.getCid();
        }

        // "-1" only means something with the head-page feature on. Without it, the id becomes
        // "null" and takes the index fallback below.
        if (!isTitleHeadPageEnabled() && TextUtils.equals(cid, "-1")) {
            progressData.setCid("null");
            cid = "null";
        }


        // A request object carrying only a cid and an index. It is handed to the loaders and, on
        // the head-page path, stored under index -1.
        AuthorChapterInfo placeholder = new AuthorChapterInfo();

        boolean noRealtime = progressData.getNeedRealtimeProgress() == 0;
        // Requires cid "-1" with no realtime progress. By the rewrite above, this also means the
        // head-page feature is on.
        boolean isFirstPage = TextUtils.equals(cid, "-1") && noRealtime;

        if (isFirstPage) {
            placeholder.setCid("null");
        } else {
            setCurrentKey(cid);

            placeholder.setCid(cid);
            ChapterInfo info = bookInfo.getChapterInfo(cid);
            if (info != null) {
                placeholder.setChapterIndex(info.getChapterIndex());
            } else {
                placeholder.setChapterIndex(progressData.getChapterIndex());
            }

            // Without a real id, the current key falls back to the saved chapter index as text.
            // Index 12 gives "12".
            if (TextUtils.isEmpty(cid) || TextUtils.equals(cid, "null")) {
                progressData.getChapterIndex();
                setCurrentKey(String.valueOf(progressData.getChapterIndex()));
            }
        }

        AtomicBoolean catalogFlag = sCatalogFlag;
        AtomicBoolean loadingFlag = sLoadingFlag;

        if (isFirstPage) {
            // 标题头页占位章节
            loadingFlag.get();
            catalogFlag.get();
            Reader reader = this.reader;

            // The request object is stored under -1 first. addPlaceholderChapter then replaces
            // that index-map entry with a proper placeholder (cid "-1"), because the feature is
            // known to be on here. The reader's page list keeps the entry built from the request
            // object.
            placeholder.setChapterIndex(-1);
            Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
            if (chapterList == null) {
                chapterList = new ConcurrentHashMap<>(1);
                bookInfo.setChapterList(chapterList);
            }
            chapterList.put(-1, placeholder);

            ReadPageInfo chapterInfo = new ReadPageInfo();
            chapterInfo.setChapterName(placeholder.getChapterName());
            chapterInfo.setChapterIndex(placeholder.getChapterIndex());
            Map<Integer, ReadPageInfo> chapterWidthIdList = bookInfo.getSdkChapterList();
            if (chapterWidthIdList == null) {
                chapterWidthIdList = new ConcurrentHashMap<>(1);
                bookInfo.setSdkChapterList(chapterWidthIdList);
            }
            chapterWidthIdList.put(placeholder.getChapterIndex(), chapterInfo);

            addPlaceholderChapter(bookInfo.getChapterList(), bookInfo.getChapterListWidthId(), null);
            try {
                reader.getReadController().updateChapterList();
                if (reader.isBookOpen()) {
                    reader.getReadController().recycle();
                }
            } catch (ReadSdkException e) {
            }

            // Reuse path, taken when both flags are set. It picks the first chapter found in the
            // id map, other than "-1", that has an author-say URL. The map's iteration order
            // decides which one. If a chapter is found, it is re-added, both flags are cleared,
            // content is loaded and the catalog is requested.
            if (loadingFlag.get() && catalogFlag.get()) {
                boolean requestCatalog = false;
                Map<String, ChapterInfo> chapterListWithId = bookInfo.getChapterListWidthId();
                if (chapterListWithId != null && chapterListWithId.size() > 1) {
                    for (Map.Entry<String, ChapterInfo> entry : chapterListWithId.entrySet()) {
                        String key = entry.getKey();
                        if (TextUtils.equals(key, "-1")) {
                            continue;
                        }

                        ChapterInfo info = entry.getValue();
                        if (info instanceof AuthorChapterInfo) {
                            AuthorChapterInfo authorInfo = (AuthorChapterInfo) info;
                            if (!TextUtils.isEmpty(authorInfo.getAuthorSayUrl())) {
                                addChapter(authorInfo.getChapterIndex(), authorInfo);
                                catalogFlag.set(false);
                                loadingFlag.set(false);
                                requestCatalog = true;
                                break;
                            }
                        }
                    }
                }

                // Runs whether or not a chapter was found. With no hit, catalogFlag is still set,
                // so the next block loads content again and starts a fetch.
                loadChapterContent(placeholder, callback);
                if (requestCatalog) {
                    requestCatalog(callback);
                    return;
                }
            }

            // Case by case: loading flag clear means fetch; both flags set means fetch after the
            // reuse attempt; loading set with catalog clear means neither block runs, and nothing
            // is loaded or requested on this call.
            if (!loadingFlag.get() || catalogFlag.get()) {
                loadChapterContent(placeholder, callback);
                // Reports success and then adds the fetched chapter at its own index, which brings
                // the placeholder along when that index is 0.
                ChapterLoadResult result = new ChapterLoadResult() {
                    @Override
                    public void onLoaded(ChapterInfo info, boolean success) {
                        Objects.toString(info);
                        callback.onLoadResult(success);

                        int chapterIndex = info.getChapterIndex();
                        addChapter(chapterIndex, info);
                    }
                };
                // 设置状态，查询获取结果和回调
                catalogFlag.set(false);
                loadingFlag.set(false);
                this.loadChapterInternal(placeholder, bookInfo.getBookProgressData(), false, result);
                // On the head-page path the catalog is requested at once, without waiting for the
                // fetch.
                requestCatalog(callback);
            }
        } else {
            // 普通章节
            loadingFlag.get();
            catalogFlag.get();

            // Reuse path for a real chapter id. Content for the request object is loaded first.
            // Then, if the stored chapter has an author-say URL, it is re-added and loaded, both
            // flags are cleared and the catalog is requested.
            if (loadingFlag.get() && catalogFlag.get() && !TextUtils.isEmpty(cid) && !TextUtils.equals(cid, "null")) {
                loadChapterContent(placeholder, callback);
                ChapterInfo info = bookInfo.getChapterInfo(cid);
                if (info instanceof AuthorChapterInfo) {
                    AuthorChapterInfo authorInfo = (AuthorChapterInfo) info;
                    if (!TextUtils.isEmpty(authorInfo.getAuthorSayUrl())) {
                        addChapter(authorInfo.getChapterIndex(), authorInfo);
                        loadChapterContent(authorInfo, callback);
                        catalogFlag.set(false);
                        loadingFlag.set(false);
                        requestCatalog(callback);
                        return;
                    }
                }
            }

            // The same flag cases as the head-page branch, plus a missing or "null" id, which
            // always fetches.
            if (!loadingFlag.get() || catalogFlag.get() || TextUtils.isEmpty(cid) || TextUtils.equals(cid, "null")) {
                // Here content loading and the catalog request wait for the fetched chapter,
                // unlike the head-page path.
                ChapterLoadResult result = new ChapterLoadResult() {
                    @Override
                    public void onLoaded(ChapterInfo info, boolean success) {
                        Objects.toString(info);
                        callback.onLoadResult(success);
                        loadChapterContent(info, callback);
                        requestCatalog(callback);
                    }
                };
                catalogFlag.set(false);
                loadingFlag.set(false);
                this.loadChapterInternal(placeholder, bookInfo.getBookProgressData(), false, result);
            }
        }
    }

    /**
     * Re-lays the position only when the chapter now has an author-say URL and the controller
     * holds a position. The chapter must be an AuthorChapterInfo.
     */
    @Override
    public void onChapterChanged(ReadController readController, ChapterInfo chapterInfo) {
        AuthorChapterInfo receipt = (AuthorChapterInfo) chapterInfo;
        if (receipt.hasAuthorSayUrl() && !readController.isEmpty()) {
            reader.jumpMarkInfo(readController);
        }
    }

    /**
     * A null chapter never needs downloading. Otherwise the answer follows the chapter's need-buy
     * state.
     */
    @Override
    public boolean needsDownload(ChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return false;
        }
        return chapterInfo.isNeedBuy();
    }

    /**
     * True only for the head placeholder: the reader's page entry at the controller's index has a
     * negative index, and the stored chapter there has cid "-1". Any missing entry gives false.
     */
    @Override
    public boolean isInvalidPosition(ReadController readController) {
        ReadPageInfo chapterInfo = reader.getChapterInfoList().get(readController.getChapterIndex());
        if (chapterInfo != null) {
            int index = chapterInfo.getChapterIndex();
            if (index < 0) {
                ChapterInfo info = bookInfo.getChapterInfo(index);
                if (info == null) {
                    return false;
                }
                return TextUtils.equals(info.getCid(), "-1");
            }
        }
        return false;
    }

    /**
     * An unknown chapter counts as ready. A known one is ready only when it is on the shelf.
     */
    @Override
    public boolean isPageReady(int chapter) {
        ChapterInfo info = bookInfo.getChapterInfo(chapter);
        if (info == null) {
            return true;
        }
        boolean ready = info.isOnShelf();

        return ready;
    }

    /**
     * Same test as isInvalidPosition on a raw index. -1 with the placeholder stored gives true,
     * and 0 gives false.
     */
    @Override
    public boolean isInvalidIndex(int index) {
        if (index < 0) {
            ChapterInfo info = bookInfo.getChapterInfo(index);
            if (info == null) {
                return false;
            }
            return TextUtils.equals(info.getCid(), "-1");
        }
        return false;
    }

    /**
     * An unknown index counts as not downloaded. A known chapter counts as downloaded when it does
     * not need buying.
     */
    @Override
    public boolean isChapterDownloaded(int index) {
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(index);
        if (chapterInfo == null) {
            return false;
        }
        boolean downloaded = !chapterInfo.isNeedBuy();
        chapterInfo.isNeedBuy();

        return downloaded;
    }

    /**
     * Acts only in page-turn mode 1, and then fetches with no progress data. In other modes the
     * result is never called here.
     */
    @Override
    public void onChapterLoaded(int index, ChapterLoadResult result) {
        int mode = reader.getRenderParams().getPageTurnMode();
        if (mode != 1) {
            return;
        }
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(index);
        loadChapterInternal(chapterInfo, null, true, result);
    }

    /**
     * Blanks the author-say URL and cached titles of every chapter that has a URL, and reports
     * each one's index. Unlike onPause, every entry must be an AuthorChapterInfo, or the cast
     * throws.
     */
    @Override
    public void onDataReset() {

        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList == null || chapterList.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, ChapterInfo> entry : chapterList.entrySet()) {
            AuthorChapterInfo authorInfo = (AuthorChapterInfo) entry.getValue();
            if (authorInfo.hasAuthorSayUrl()) {
                authorInfo.setAuthorSayUrl("");
                removeCachedTitles(authorInfo);
                ReadLoadCallback callback = loadCallback;
                if (callback != null) {
                    callback.onPageProgress(authorInfo.getChapterIndex());
                }
            }
        }
    }

    /**
     * Sets enabled before delegating. Both catalog handlers clear it once a usable result arrives.
     */
    @Override
    public void requestCatalog(CatalogLoadListener loadListener) {
        enabled = true;
        super.requestCatalog(loadListener);
    }

    /**
     * Jumps straight to the given position without fetching.
     */
    @Override
    public void requestChapter(ReadController readController, ReadLoadCallback callback) {
        Reader reader = this.reader;
        if (reader != null) {
            reader.jumpMarkInfo(readController);
        }
    }

    @Override
    public void onDestroy() {
        Reader reader = this.reader;
        if (reader != null) {
            reader.unregisterCallback(progressCallback);
        }
    }

    /**
     * Only signals that loading has started again.
     */
    @Override
    public void onOrientationChanged() {
        ReadLoadCallback callback = loadCallback;
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    /**
     * Moves the saved index to wherever the saved cid now sits. If that cid is now at index 8, the
     * index becomes 8. An unknown cid leaves the progress unchanged.
     */
    @Override
    public BookProgressData adjustProgress(BookProgressData progress) {
        ChapterInfo chapter = bookInfo.getChapterInfo(progress.getCid());
        if (chapter != null) {
            progress.setChapterIndex(chapter.getChapterIndex());
        }
        return progress;
    }

    /**
     * Prefers the saved cid over the index. The string "null" is not empty, so it is returned
     * as-is. An empty cid with index 3 gives "3".
     */
    @Override
    protected String getFallbackKey(int index) {
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            String cid = progressData.getCid();
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
        }
        return String.valueOf(index);
    }

    @Override
    protected boolean shouldShowHeader(@NonNull ChapterInfo chapter) {
        if (chapter instanceof AuthorChapterInfo) {
            return !TextUtils.isEmpty(((AuthorChapterInfo) chapter).getAuthorSayUrl());
        }
        return false;
    }

    /**
     * Reads the flag from bookInfo's feature info, which must be present.
     */
    public boolean isTitleHeadPageEnabled() {
        return bookInfo.getFeatureInfo().isTitleHeadPageOpen();
    }

    /**
     * Handles a full catalog result. An empty or null list reports failure and leaves every table
     * untouched. Otherwise the tables are rebuilt or patched, the reader's chapter list is
     * refreshed, and the current and next chapters are checked for changes.
     */
    @Override
    protected void onCatalogLoaded(List<? extends CatalogInfo> catalogList, boolean fromCache) {
        enabled = false;
        List<CatalogInfo> originCatalogInfoList = bookInfo.getCatalogInfoList();

        if (catalogList == null || catalogList.isEmpty()) {
            CatalogLoadListener catalogCallback = this.catalogCallback;
            if (catalogCallback != null) {
                catalogCallback.onResult(false, fromCache);
            }
            return;
        }

        catalogList.size();

        bookLoaded = true;
        bookInfo.setCatalogInfoList(catalogList);

        Reader reader = this.reader;
        // centerChapter and nextChapter are read before any table changes, so they hold the values
        // from before the update.
        int centerIndex = reader.getReadController().getReaderConfig().getCurrentChapterIndex();
        AuthorChapterInfo centerChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex);

        AuthorChapterInfo nextChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex + 1);
        AuthorChapterInfo oldCurrentChapter = null;
        AuthorChapterInfo oldNextChapter = null;

        // A full rebuild happens when there is no earlier catalog or the list came from cache.
        // Entries are renumbered 0 to n-1 in list order.
        if (originCatalogInfoList == null || originCatalogInfoList.isEmpty() || fromCache) {
            // 初始建立
            ConcurrentHashMap<Integer, ChapterInfo> chapterList = new ConcurrentHashMap<>(catalogList.size());
            ConcurrentHashMap<String, ChapterInfo> chapterListWidthId = new ConcurrentHashMap<>(catalogList.size());
            List<com.bravadex.android.readsdk.bean.CatalogInfo> sdkCatalogInfoList = new ArrayList<>();
            ConcurrentHashMap<Integer, ReadPageInfo> chapterWidthIdList = new ConcurrentHashMap<>(4);

            CatalogInfo firstChapter = null;
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogInfo catalog = catalogList.get(i);
                if (i == 0) {
                    firstChapter = catalog;
                }

                catalog.setChapterIndex(i);

                AuthorChapterInfo chapterInfo = toChapterInfo(catalog);
                ReadPageInfo sdkChapterInfo = toSdkChapterInfo(catalog);

                // oldCurrentChapter is the rebuilt entry at the reader's index, and oldNextChapter
                // is the one after it (i - 1 equal to the center index). They are compared with
                // the entries captured before the rebuild.
                if (centerIndex == i) {
                    oldCurrentChapter = chapterInfo;
                }
                if (centerIndex == i - 1) {
                    oldNextChapter = chapterInfo;
                }

                chapterList.put(i, chapterInfo);
                chapterListWidthId.put(catalog.getChapterId(), chapterInfo);

                SdkCatalogInfo sdkCatalogInfo = new SdkCatalogInfo();
                sdkCatalogInfo.setChapterIndex(catalog.getChapterIndex());
                sdkCatalogInfo.setChapterName(catalog.getChapterName());
                sdkCatalogInfo.setType(0);
                sdkCatalogInfoList.add(sdkCatalogInfo);
                chapterWidthIdList.put(i, sdkChapterInfo);
            }

            // Added after the loop, so the placeholder at -1 / "-1" sits next to the entries 0 to
            // n-1.
            addPlaceholderChapter(chapterList, chapterListWidthId, firstChapter);

            bookInfo.setChapterList(chapterList);
            bookInfo.setChapterListWidthId(chapterListWidthId);
            bookInfo.setSdkCatalogInfoList(sdkCatalogInfoList);
            bookInfo.setSdkChapterList(chapterWidthIdList);
        } else {
            // Patches stored entries by position. A position with no stored entry is skipped by
            // updateChapterFromCatalog. This path leaves oldCurrentChapter and oldNextChapter
            // null, so the change checks below do nothing after an in-place patch.
            Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogInfo catalog = catalogList.get(i);
                catalog.setChapterIndex(i);
                AuthorChapterInfo chapterInfo = (AuthorChapterInfo) chapterList.get(i);
                updateChapterFromCatalog(catalog, chapterInfo);
            }
        }

        try {
            reader.getReadController().updateChapterList();
        } catch (ReadSdkException ignore) {
        }

        // Clearing the override returns the layout controller to the real chapter count now that
        // the catalog is in place.
        if (readerCallback != null) {
            readerCallback.setChapterCountOverride(null);
        }

        // Passes the rebuilt next entry first and the earlier one second, as
        // invalidateChangedChapter expects.
        invalidateChangedChapter(oldNextChapter, nextChapter);

        // A pay-mode change or a ut change on the current chapter re-lays the page at once. During
        // a page turn the jump is saved for onPageTurnEnd instead.
        if (centerChapter != null && oldCurrentChapter != null) {
            boolean changed = centerChapter.getPayMode() != oldCurrentChapter.getPayMode()
                    || isUrlChanged(centerChapter.getChapterUrl(), oldCurrentChapter.getChapterUrl());
            if (changed) {
                if (!reader.isPageTurning()) {
                    jumpToChapter(oldCurrentChapter);
                } else {
                    pendingJump.set(true);
                    pendingChapter = oldCurrentChapter;
                }
            }
        }

        CatalogLoadListener catalogCallback = this.catalogCallback;
        if (catalogCallback != null) {
            catalogCallback.onResult(true, fromCache);
        }
    }

    /**
     * Applies a partial catalog, either appended or replacing entries by id. It is ignored unless
     * the catalog and all three chapter tables already have content, and in that case enabled
     * stays unchanged.
     */
    @Override
    protected void onCatalogUpdated(List<CatalogInfo> catalogList, boolean append) {
        if (catalogList == null || catalogList.isEmpty()) {
            return;
        }
        catalogList.size();

        List<CatalogInfo> originCatalogInfoList = bookInfo.getCatalogInfoList();
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        Map<String, ChapterInfo> chapterListWidthId = bookInfo.getChapterListWidthId();
        List<com.bravadex.android.readsdk.bean.CatalogInfo> sdkCatalogInfoList = bookInfo.getSdkCatalogInfoList();
        Map<Integer, ReadPageInfo> chapterWidthIdList = bookInfo.getSdkChapterList();

        if (originCatalogInfoList == null || originCatalogInfoList.isEmpty()
                || chapterList == null || chapterList.isEmpty()
                || chapterListWidthId == null || chapterListWidthId.isEmpty()
                || chapterWidthIdList == null || chapterWidthIdList.isEmpty()) {
            return;
        }

        enabled = false;

        Reader reader = this.reader;
        int centerIndex = reader.getReadController().getReaderConfig().getCurrentChapterIndex();
        AuthorChapterInfo centerChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex);
        AuthorChapterInfo nextChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex + 1);

        AuthorChapterInfo oldCurrentChapter = null;
        AuthorChapterInfo oldNextChapter = null;


        // For an append, the captured current and next entries are untouched new positions, so no
        // snapshots are needed.
        if (append) {
            for (int i = 0; i < catalogList.size(); i++) {
                CatalogInfo catalog = catalogList.get(i);
                // The position counts on from the original catalog size, which stays fixed because
                // the new entries are added to that list only after the loop. With 100 existing
                // entries and 3 new ones, the positions are 100, 101 and 102.
                int position = i + originCatalogInfoList.size();
                catalog.setChapterIndex(position);

                AuthorChapterInfo chapterInfo = toChapterInfo(catalog);
                ReadPageInfo sdkChapterInfo = toSdkChapterInfo(catalog);

                chapterList.put(position, chapterInfo);
                chapterListWidthId.put(catalog.getChapterId(), chapterInfo);

                SdkCatalogInfo sdkCatalogInfo = new SdkCatalogInfo();
                sdkCatalogInfo.setChapterIndex(catalog.getChapterIndex());
                sdkCatalogInfo.setChapterName(catalog.getChapterName());
                sdkCatalogInfo.setType(0);
                sdkCatalogInfoList.add(sdkCatalogInfo);
                chapterWidthIdList.put(position, sdkChapterInfo);

                AuthorChapterInfo storedChapterInfo = (AuthorChapterInfo) chapterList.get(position);
                updateChapterFromCatalog(catalog, storedChapterInfo);

                // Matches only when the reader's chapter, or the one before it, is among the newly
                // added positions.
                if (centerIndex == position) {
                    oldCurrentChapter = chapterInfo;
                }
                if (centerIndex == position - 1) {
                    oldNextChapter = chapterInfo;
                }
            }

            // 追加目录
            originCatalogInfoList.addAll(catalogList);
            // Stores the grown list so later updates count positions from the new size.
            bookInfo.setCatalogInfoList(originCatalogInfoList);
        } else {
            // The entries are updated in place, so the comparisons below need copies of the old
            // values.
            centerChapter = snapshotChapter(centerChapter);
            nextChapter = snapshotChapter(nextChapter);
            // Maps each chapter id to its position in the existing catalog. Entries with a null or
            // empty id are left out, and a repeated id keeps its last position.
            Map<String, Integer> catalogIndexMap = new HashMap<>();
            for (int i = 0; i < originCatalogInfoList.size(); i++) {
                CatalogInfo catalog = originCatalogInfoList.get(i);
                if (catalog == null || TextUtils.isEmpty(catalog.getChapterId())) {
                    continue;
                }
                catalogIndexMap.put(catalog.getChapterId(), i);
            }

            // 更新目录
            for (CatalogInfo catalog : catalogList) {
                if (catalog == null || TextUtils.isEmpty(catalog.getChapterId())) {
                    continue;
                }

                // Ids not already in the catalog are ignored, so a replace update never adds
                // chapters.
                Integer index = catalogIndexMap.get(catalog.getChapterId());
                if (index != null) {
                    originCatalogInfoList.set(index, catalog);
                    ChapterInfo chapterInfo = chapterList.get(index);
                    if (chapterInfo instanceof AuthorChapterInfo) {
                        AuthorChapterInfo authorInfo = (AuthorChapterInfo) chapterInfo;
                        updateChapterFromCatalog(catalog, authorInfo);
                        // Re-puts the entry under its cid so the id map keeps pointing at the
                        // updated object.
                        chapterListWidthId.put(authorInfo.getCid(), authorInfo);
                    }
                }
            }

            // These are the mutated stored entries. They are compared with the snapshots taken
            // before the patch.
            oldCurrentChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex);
            oldNextChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(centerIndex + 1);
        }

        try {
            // The reader's chapter list is refreshed once, after all entries have been changed. A
            // refresh failure is ignored.
            reader.getReadController().updateChapterList();
        } catch (ReadSdkException ignore) {
        }

        if (readerCallback != null) {
            readerCallback.setChapterCountOverride(null);
        }

        invalidateChangedChapter(oldNextChapter, nextChapter);

        // Same change rule as in onCatalogLoaded: jump now, or defer until the page turn ends.
        if (centerChapter != null && oldCurrentChapter != null) {
            boolean changed = centerChapter.getPayMode() != oldCurrentChapter.getPayMode()
                    || isUrlChanged(centerChapter.getChapterUrl(), oldCurrentChapter.getChapterUrl());
            if (changed) {
                if (!reader.isPageTurning()) {
                    jumpToChapter(oldCurrentChapter);
                } else {
                    pendingJump.set(true);
                    pendingChapter = oldCurrentChapter;
                }
            }
        }

        // Updates report through onCatalogUpdated with the append flag, not through onResult.
        CatalogLoadListener catalogCallback = this.catalogCallback;
        if (catalogCallback != null) {
            catalogCallback.onCatalogUpdated(append);
        }
    }
}
