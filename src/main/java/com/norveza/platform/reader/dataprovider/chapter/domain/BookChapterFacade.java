/*
 * Serves chapter catalogs and chapter content to the reader for three kinds of book:
 * catalog-backed books read from local files or fetched by URL, cloud-drive books whose files also
 * sit under a docId, and web novels loaded through WebNovelLoader. Catalog rows come from
 * ChapterCatalogRepository and content files from ChapterFileManager. Fetched content is written
 * back, its catalog row is marked, and the registered ReaderDataListeners are told, mostly through
 * a Runnable posted to TrackerService. After a catalog chapter is read, preCacheChapters scans a
 * small window around it and hands the chapters with no local content to BookChapterContentCache.
 * Catalog refreshes run on a lazily created single-thread executor and pick an incremental or a
 * full download from BookInfo flags. pendingChapters, guarded by this instance's monitor, drops
 * repeat web-novel loads for a key that is already in flight.
 */
package com.norveza.platform.reader.dataprovider.chapter.domain;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebNovelRecommendInfo;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.DeferredRunner;
import com.norveza.platform.framework.util.LazyValue;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.ExecutorFactory;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model.CloudDriveBookChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;
import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import webnovelloader.WebNovelLoader;

import app.chapterupdate.ChapterUpdateChecker;
import app.home.model.PageInfo;
import app.reader.callback.ReaderDataListener;
import app.reader.catalog2.ChapterCatalogRepository;
import app.reader.catalog2.ChapterFileManager;
import app.reader.webnovel.WebNovelDataCallback;
import app.reader.webnovel.WebNovelDataParser;
import app.reader.webnovel.WebNovelUtils;
import app.service.api.TrackerService;

import novel.ContentBlock;
import novel.ContentResult;
import novel.NovelDetail;
import novel.NovelSummary;

import org.json.JSONObject;

import webnovelapi.WebNovelRequest;

import reader.clouddrive.CloudDriveBookLoader;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

import bookdata.BookDataSource;

public class BookChapterFacade {
    /**
     * The one shared instance is built on the first getInstance call; create ignores its
     * parameters because the constructor takes none.
     */
    private static final LazyValue<BookChapterFacade> instanceHolder = new LazyValue<BookChapterFacade>() {
        @Override
        protected BookChapterFacade create(Object... param) {
            return new BookChapterFacade();
        }
    };
    /**
     * A copy-on-write list, so the loops in posted runnables iterate a snapshot while listeners
     * are added or removed on other threads; addListener keeps it free of null and duplicate
     * entries.
     */
    final List<ReaderDataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a request group key to the task keys currently loading. The map is concurrent, but the
     * HashSet values are not, so every read and write of a set happens while holding this
     * instance's monitor: addPending is synchronized, and removePending, clearCache and the check
     * in loadChapterForRead lock the same object.
     */
    private final Map<String, HashSet<String>> pendingChapters = new ConcurrentHashMap<>();

    private final ChapterCatalogRepository catalogStore = new ChapterCatalogRepository();
    private final BookDataSource bookDataSource = new BookDataSource();
    private final ChapterFileManager contentStore = new ChapterFileManager();
    /**
     * Receives the ids of chapters that preCacheChapters found missing on disk, one batch per
     * scan.
     */
    private final BookChapterContentCache contentCache = new BookChapterContentCache();
    private final CloudDriveBookLoader cloudDataSource = new CloudDriveBookLoader();
    /**
     * Built in the constructor so that it shares contentStore with this facade, and head-chapter
     * files written here are the same files the loader works with.
     */
    private final WebNovelLoader webNovelLoader;
    /**
     * Number of chapters past the current one that preCacheChapters asks for; see the worked count
     * there.
     */
    private int cacheWindow = 5; // 预缓存窗口大小
    /**
     * Shared by updateCatalogAsync and loadCatalogAsync and created by whichever runs first; being
     * single-threaded, it runs their tasks one at a time in submission order.
     */
    private ExecutorService catalogExecutor = null; // 更新目录线程池

    private BookChapterFacade() {
        webNovelLoader = new WebNovelLoader(contentStore);
    }

    /**
     * Looks up a short run of catalog rows around the current chapter and queues, for background
     * caching, every row that is still marked not downloaded and has no local content. The local
     * check depends on the row: free chapters of ordinary books use isChapterCached, free chapters
     * of cloud books use isChapterValid with the docId, and non-free chapters use
     * hasBookCacheDownChapter.
     */
    private void preCacheChapters(String userId,
                                  String originBookId,
                                  String sourceId,
                                  String docId,
                                  String currentChapterId,
                                  @NonNull BookCataLogBean curCatalogBean,
                                  boolean isCloudBook) {
        // A cloud book without a docId cannot be checked or cached, so the scan stops here after
        // logging.
        if (isCloudBook && TextUtils.isEmpty(docId)) {
            // This case arises from preCacheFirstChapter, which always passes a null docId, so
            // calling it with isCloudBook true only logs.
            ServiceLocator.get(LogApi.class).i("BookChapterFacade",
                    "preCacheChapterList CloudDriveBook cache fail, the docId is null");
            return;
        }

        ServiceLocator.get(LogApi.class).i("BookChapterFacade",
                "preCacheChapterList:start:userId=" + userId
                        + ",bookId=" + originBookId + ",chapterId=" + currentChapterId);

        // Worked count with cacheWindow 5: a current oId of 10 gives startOrder 9, beforeCount 3
        // and cacheCount 3 + 4 = 7, so seven rows are requested starting at order 9. For the first
        // chapter, oId 1 gives startOrder 0, so beforeCount becomes 2, startOrder is raised to 1
        // and cacheCount is 6.
        int startOrder = curCatalogBean.getOId() - 1; // 当前章节序号
        int beforeCount = (startOrder > 0 ? 3 : 2); // 非首章时从前一章开始，多取一章
        startOrder = (startOrder > 0 ? startOrder : 1);
        int cacheCount = beforeCount + (cacheWindow - 1); // 预缓存的章节数
        List<BookCataLogBean> list = catalogStore.getChapterList(userId, originBookId, sourceId,
                startOrder, cacheCount); // 查询预缓存章节列表
        // An empty window, such as a catalog that has not been saved yet, ends the scan without
        // any cache request.
        if (list == null || list.isEmpty()) {
            return;
        }

        ServiceLocator.get(LogApi.class).i("BookChapterFacade",
                "preCacheChapterList:start:userId=" + userId
                        + ",bookId=" + originBookId + ",chapterId=" + currentChapterId + ",cacheChapterList>0");

        ArrayList<String> chapterList = new ArrayList<>();
        for (BookCataLogBean bean : list) {
            // 记录未缓存的章节到预加载列表
            if (bean == null) {
                continue;
            }
            String chapterId = bean.getChapterId();
            // Only rows with download state 0 are examined; a row in any other state is skipped
            // without touching the file store.
            if (bean.getDownloadState() == 0) {
                // isChapterFree looks up BookInfo again for each row, so a window of seven rows
                // means seven lookups.
                boolean isChapterCanFreeRead = isChapterFree(userId, originBookId, sourceId, bean);
                ServiceLocator.get(LogApi.class)
                        .i("BookChapterFacade",
                                "preCacheChapterList:start:userId=" + userId + ",bookId="
                                        + originBookId + ",chapterId="
                                        + chapterId + ",isChapterCanFreeRead=" + isChapterCanFreeRead);

                boolean isChapterContentExist = false;
                if (isChapterCanFreeRead) {
                    // 当前章节是免费章节
                    if (!isCloudBook) {
                        isChapterContentExist = contentStore.isChapterCached(userId, originBookId, chapterId);
                    } else {
                        // 当前是云盘书
                        isChapterContentExist =
                                contentStore.isChapterValid(userId, originBookId, docId, chapterId);
                    }
                } else {
                    // 当前章节是非免费章节
                    isChapterContentExist = contentStore.hasBookCacheDownChapter(userId, originBookId, chapterId);
                }

                ServiceLocator.get(LogApi.class)
                        .i("BookChapterFacade",
                                "preCacheChapterList:start:userId=" + userId + ",bookId="
                                        + originBookId + ",chapterId="
                                        + chapterId + ",isChapterContentExist=" + isChapterContentExist);

                // A row with an empty chapter id is never queued, even when its content is
                // missing, because the id is the only key handed to the cache.
                if (!isChapterContentExist && !TextUtils.isEmpty(chapterId)) {
                    chapterList.add(chapterId);
                }
            }
        }

        // cacheBook is called once for the whole batch, and only when at least one chapter is
        // missing; the docId is passed through unchanged, so it is null for ordinary books.
        if (!chapterList.isEmpty()) {
            ServiceLocator.get(LogApi.class).i("BookChapterFacade",
                    "preCacheChapterList:start:userId=" + userId
                            + ",bookId=" + originBookId + ",chapterId=" + currentChapterId + ",chapterList>0");
            // 发起预缓存请求
            contentCache.cacheBook(userId, originBookId, sourceId, docId, chapterList);
        }
    }

    /**
     * Fills gaps in the reader's book info from a parsed web-novel result and never overwrites a
     * value that is already set. If any argument is null it does nothing.
     */
    private void fillBookInfo(ReadBookInfo oReadBookInfo, ContentResult contentResult,
                              ChapterCallback oChapterCallback) {
        if (oReadBookInfo == null || contentResult == null || oChapterCallback == null) {
            return;
        }
        // 缺少 BookId 时根据地址生成
        if (TextUtils.isEmpty(oReadBookInfo.getBookId())) {
            String url = WebNovelUtils.getChapterBaseUrl(contentResult);
            if (!TextUtils.isEmpty(url)) {
                String strBookId = WebNovelUtils.hashUrlDirectory(url);
                oReadBookInfo.setBookId(strBookId);
                oReadBookInfo.setSourceId(strBookId);
                oChapterCallback.onBookIdResolved(oReadBookInfo, url);
            }
        }
        // 设置书籍URL
        if (TextUtils.isEmpty(oReadBookInfo.getPageHomeUrl()) && contentResult.getBlocks() != null
                && !TextUtils.isEmpty(contentResult.getBlocks().getTitle())) {
            oReadBookInfo.setPageHomeUrl(contentResult.getBlocks().getTitle());
        }
        if (TextUtils.isEmpty(oReadBookInfo.getCategoryUrl()) && contentResult.getNovelDetail() != null
                && !TextUtils.isEmpty(contentResult.getNovelDetail().getSummary())) {
            oReadBookInfo.setCategoryUrl(contentResult.getNovelDetail().getSummary());
        }
    }

    /**
     * 读取章节内容，优先使用本地缓存，缺失时从服务端拉取。
     */
    private AuthorChapterInfo loadReadChapter(String userId, String originBookId, String sourceId,
                                              String chapterId, @NonNull BookCataLogBean mCurSelectBookCataLogBean) {
        // Free chapters end with type "1" when text was found and "-1" when nothing could be read
        // or fetched. Non-free chapters always end with type "-4", carrying a file path, fetched
        // text or an empty string.
        AuthorChapterInfo authorChapterInfo;
        boolean isChapterCanRead = isChapterFree(userId, originBookId, sourceId, mCurSelectBookCataLogBean);
        if (isChapterCanRead) {
            // Download state 1 or a cached file sends the read to disk first; when that read comes
            // back empty, the content URL is fetched just as if nothing were cached.
            if ((mCurSelectBookCataLogBean.getDownloadState() == 1
                    || contentStore.isChapterCached(userId, originBookId, chapterId))) {
                String content = contentStore.readChapterContent(userId, originBookId, chapterId);
                if (!TextUtils.isEmpty(content)) {
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(content, "1");
                } else {
                    // 限免的，缓存不存在，需要从服务端获取内容
                    PageInfo pageInfo = contentStore.getChapterInfo(userId, originBookId, chapterId,
                            mCurSelectBookCataLogBean.getChapterContentUrl());
                    if (pageInfo != null) {
                        String strContent = pageInfo.getPageTitle();
                        if (!TextUtils.isEmpty(strContent)) {
                            // The text is written and the catalog row marked downloaded before the
                            // result is built, so the next read of this chapter takes the disk
                            // branch and listeners see the new download state.
                            saveContentAndNotify(userId, originBookId, sourceId, chapterId, strContent);
                            authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(strContent, "1");
                        } else {
                            authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                        }
                    } else {
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                    }
                }
            } else {
                // 限免的，缓存不存在，需要从服务端获取内容
                PageInfo pageInfo = contentStore.getChapterInfo(userId, originBookId, chapterId,
                        mCurSelectBookCataLogBean.getChapterContentUrl());
                if (pageInfo != null) {
                    String strContent = pageInfo.getPageTitle();
                    if (!TextUtils.isEmpty(strContent)) {
                        saveContentAndNotify(userId, originBookId, sourceId, chapterId, strContent);
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(strContent, "1");
                    } else {
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                    }
                } else {
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                }
            }
        } else {
            // Non-free chapters use the read-head download flag, the read-head URL and a separate
            // head-chapter file, not the regular chapter file.
            if ((mCurSelectBookCataLogBean.getReadHeadDownload() == 1
                    || contentStore.hasBookCacheDownChapter(userId, originBookId, chapterId))) {
                // 非限免的，已下载，从缓存中读取
                String path = contentStore.readChapterPath(userId, originBookId, chapterId);
                if (!TextUtils.isEmpty(path)) {
                    // Here createChapterInfo receives the path from readChapterPath, not the
                    // chapter text that the free branch passes.
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(path, "-4");
                } else { // 非限免的，缓存不存在，需要从服务端获取内容
                    PageInfo pageInfo = contentStore.getChapterInfo(userId, originBookId, chapterId,
                            mCurSelectBookCataLogBean.getReadHeadUrl());
                    if (pageInfo != null) {
                        String strContent = pageInfo.getPageTitle();
                        if (!TextUtils.isEmpty(strContent)) {
                            // saveWebNovelContent writes the head-chapter file and updates the
                            // row, but it sends no catalog notification, unlike
                            // saveContentAndNotify on the free path.
                            saveWebNovelContent(userId, originBookId, sourceId, chapterId, strContent);
                            authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(strContent, "-4");
                        } else {
                            authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-4");
                        }
                    } else {
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-4");
                    }
                }
            } else { // 非限免的，缓存不存在，需要从服务端获取内容
                PageInfo pageInfo = contentStore.getChapterInfo(userId, originBookId, chapterId,
                        mCurSelectBookCataLogBean.getReadHeadUrl());
                if (pageInfo != null) {
                    String strContent = pageInfo.getPageTitle();
                    if (!TextUtils.isEmpty(strContent)) {
                        saveWebNovelContent(userId, originBookId, sourceId, chapterId, strContent);
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(strContent, "-4");
                    } else {
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-4");
                    }
                } else {
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-4");
                }
            }
        }
        // The window scan runs on the calling thread after every read, whatever the outcome, with
        // a null docId and isCloudBook false, so the cloud-only docId check is never reached from
        // here.
        preCacheChapters(userId, originBookId, sourceId, null, chapterId, mCurSelectBookCataLogBean, false);
        return authorChapterInfo;
    }

    /**
     * Cloud-drive counterpart of loadReadChapter: every chapter is treated as free, content is
     * cached under the docId, and a fetch takes the first item returned by getChapterData. The
     * result has type "1" with the text, or "-1" when nothing usable came back.
     */
    private AuthorChapterInfo loadCloudChapter(String userId, String originBookId, String sourceId, String docId,
                                               String chapterId, @NonNull BookCataLogBean mCurSelectBookCataLogBean) {
        AuthorChapterInfo authorChapterInfo;
        int state = mCurSelectBookCataLogBean.getDownloadState();
        // Download state 1 or a valid file under the docId leads to a disk read first; an empty
        // read falls through to the same fetch that the else branch performs.
        if ((state == 1 || contentStore.isChapterValid(userId, originBookId, docId, chapterId))) {
            String content = contentStore.readChapterText(userId, originBookId, docId, chapterId);
            if (!TextUtils.isEmpty(content)) {
                authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(content, "1");
            } else {
                // 缓存不存在，请求服务端获取内容
                CloudDriveBookChapterData chapterData = cloudDataSource.getChapterData(chapterId, originBookId, docId,
                        userId);
                PageInfo pageInfo = null;
                if (chapterData != null) {
                    List<CloudDriveBookChapterData.NovelChapterItem> chapters = chapterData.getChapters();
                    if (!chapters.isEmpty()) {
                        // Only the first returned item is used, even if getChapterData returns
                        // several; getCloudChapterContents is the method that keeps them all.
                        CloudDriveBookChapterData.NovelChapterItem ch = chapters.get(0);
                        pageInfo = new PageInfo();
                        pageInfo.setPageCount(200);
                        pageInfo.setPageTitle(ch.getContent());
                        AppContextHolder.getContext().getString(R.string.get_content_success);
                    }
                }
                if (pageInfo != null) {
                    String result = pageInfo.getPageTitle();
                    if (!TextUtils.isEmpty(result)) {
                        // saveChapterContent stores the text under the docId directory and
                        // notifies listeners when the row changes, so a later isChapterValid check
                        // succeeds.
                        saveChapterContent(userId, originBookId, sourceId, docId, chapterId, result);
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(result, "1");
                    } else {
                        authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                    }
                } else {
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                }
            }
        } else {
            // 请求服务端获取内容
            CloudDriveBookChapterData chapterData = cloudDataSource.getChapterData(chapterId, originBookId, docId,
                    userId);
            PageInfo pageInfo = null;
            if (chapterData != null) {
                List<CloudDriveBookChapterData.NovelChapterItem> chapters = chapterData.getChapters();
                if (!chapters.isEmpty()) {
                    CloudDriveBookChapterData.NovelChapterItem ch = chapters.get(0);
                    pageInfo = new PageInfo();
                    pageInfo.setPageCount(200);
                    pageInfo.setPageTitle(ch.getContent());
                    AppContextHolder.getContext().getString(R.string.get_content_success);
                }
            }
            if (pageInfo != null) {
                String result = pageInfo.getPageTitle();
                if (!TextUtils.isEmpty(result)) {
                    saveChapterContent(userId, originBookId, sourceId, docId, chapterId, result);
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo(result, "1");
                } else {
                    authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
                }
            } else {
                authorChapterInfo = mCurSelectBookCataLogBean.createChapterInfo("", "-1");
            }
        }
        // 后续章节预缓存下载
        preCacheChapters(userId, originBookId, sourceId, docId, chapterId, mCurSelectBookCataLogBean, true);
        return authorChapterInfo;
    }

    /**
     * Static, but it locks the given facade, which is the same monitor that addPending and
     * loadChapterForRead use, so the set is never changed while it is being checked. Empty keys
     * and an unknown group are ignored, and a set left empty stays in the map.
     */
    static void removePending(BookChapterFacade facade, String uid, String bid) {
        synchronized (facade) {
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {
                HashSet<String> pendingSet = facade.pendingChapters.get(uid);
                if (pendingSet == null) {
                    return;
                }
                pendingSet.remove(bid);
            }
        }
    }

    /**
     * Creates the set for a group on its first key; adding a key that is already there leaves the
     * set as it was.
     */
    private synchronized void addPending(String uid, String bid) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {
            HashSet<String> pendingSet = this.pendingChapters.get(uid);
            if (pendingSet == null) {
                pendingSet = new HashSet<>();
                this.pendingChapters.put(uid, pendingSet);
            }

            pendingSet.add(bid);
        }
    }

    /**
     * Copies a catalog row into the listener-facing CatalogInfo field by field. The index is
     * zero-based, derived as oId - 1, so oId 1 becomes index 0; a null row gives null.
     */
    public static CatalogInfo toCatalogInfo(BookCataLogBean bean) {
        if (bean == null) {
            return null;
        } else {
            CatalogInfo catalogInfo = new CatalogInfo();
            catalogInfo.setChapterIndex(bean.getOId() - 1);
            catalogInfo.setBookId(bean.getBookId());
            catalogInfo.setChapterId(bean.getChapterId());
            catalogInfo.setBookName(bean.getDisplayChapterName());
            catalogInfo.setChapterName(bean.getChapterName());
            catalogInfo.setChapterState(bean.getChapterState());
            catalogInfo.setDownloadState(bean.getDownloadState());
            catalogInfo.setPayMode(bean.getPayMode());
            catalogInfo.setChapterPrice(bean.getChapterPrice());
            catalogInfo.setPayState(bean.getPayState());
            catalogInfo.setChapterUrl(bean.getChapterContentUrl());
            catalogInfo.setChapterSourceUrl(bean.getChapterSourceUrl());
            catalogInfo.setReadHeadDownloadState(bean.getReadHeadDownload());
            catalogInfo.setAesKey(bean.getmKey());
            catalogInfo.setOriginalPrice(bean.getOriginalPrice());
            catalogInfo.setUpdateTime(bean.getChapterWordCount());
            catalogInfo.setChapterSize(bean.getTrialChapterState());
            catalogInfo.setPayType(bean.getPayType());
            catalogInfo.setShelfStatus(bean.getShelf());

            return catalogInfo;
        }
    }

    /**
     * Every caller gets the same instance, so listeners, pending keys and the catalog executor are
     * shared across the app.
     */
    public static BookChapterFacade getInstance() {
        return instanceHolder.get();
    }

    /**
     * Unlike the catalog notifications, this and the next three notify methods call listeners
     * directly on the caller's thread; a null payload means no calls at all.
     */
    private void notifyBookInfo(String userId, String bookId, String sourceId, BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        for (ReaderDataListener listener : listeners) {
            listener.onBookInfo(userId, bookId, sourceId, bookInfo);
        }
    }

    public void notifySingleChapter(String userId, String bookId, String sourceId, SingleChapterData chapterData) {
        if (chapterData == null) {
            return;
        }
        for (ReaderDataListener listener : listeners) {
            listener.onChapterData(userId, bookId, sourceId, chapterData);
        }
    }

    public void notifyBookData(String userId, String bookId, String sourceId, SqBookData bookData) {
        if (bookData == null) {
            return;
        }
        for (ReaderDataListener listener : listeners) {
            listener.onBookData(userId, bookId, sourceId, bookData);
        }
    }

    public void notifyCoverInfo(String userId, String bookId, String sourceId, CoverInfoData bookInfo) {
        if (bookInfo == null) {
            return;
        }
        for (ReaderDataListener listener : listeners) {
            listener.onCoverInfo(userId, bookId, sourceId, bookInfo);
        }
    }

    /**
     * Posts to TrackerService and wraps the single entry in a one-element list. It passes false as
     * the last onCatalogLoaded argument, as payChapters does, whereas the incremental branch of
     * updateCatalog passes true.
     */
    public void notifyCatalogAdded(String userId, String bookId, String sourceId, CatalogInfo catalogInfo) {
        if (catalogInfo == null) {
            return;
        }
        ServiceLocator.get(TrackerService.class).post(new Runnable() {
            @Override
            public void run() {
                List<CatalogInfo> catalogList = new ArrayList<>();
                catalogList.add(catalogInfo);
                for (ReaderDataListener listener : listeners) {
                    listener.onCatalogLoaded(userId, bookId, sourceId, catalogList, false);
                }
            }
        });
    }

    /**
     * Copies a parsed web-novel result onto the chapter and hands it to the loader. A result
     * without content only marks the chapter type "-13" and clears the force-update flag.
     * loadChapterForRead returns at once for that type on later calls.
     */
    public void applyWebNovelData(ContentResult oNovelData, AuthorChapterInfo authorChapterInfo,
                                  ReadBookInfo mReadBookInfo, ChapterCallback oChapterCallback) {
        if (!oNovelData.isContent()) {
            authorChapterInfo.setWebForceUpdate(false);
            authorChapterInfo.setChapterType(String.valueOf(-13));
            return;
        }
        // The summary is dereferenced without a null check, so any result that reports content
        // must carry a summary.
        NovelSummary summary = oNovelData.getSummary();
        authorChapterInfo.setChapterName(summary.getId());
        authorChapterInfo.setWebForceUpdate(false);
        ContentBlock blocks = oNovelData.getBlocks();
        // Blocks are optional; without them the local path and tags keep their previous values,
        // and an empty item list also leaves the tags alone.
        if (blocks != null) {
            authorChapterInfo.setContentLocalPath(oNovelData.getBlocks().getId());
            if (blocks.getItems() != null && !blocks.getItems().isEmpty()) {
                authorChapterInfo.setTags(blocks.getItems());
            }
        }
        // Each summary tag becomes a catalog entry with only a name and a URL. An empty or null
        // tag list leaves the chapter's earlier catalog in place instead of clearing it.
        List<NovelDetail.Tag> tags = summary.getTags();
        // 设置目录
        if (tags != null && !tags.isEmpty()) {
            ArrayList<CatalogInfo> catalogInfos = new ArrayList<>();
            for (NovelDetail.Tag tag : tags) {
                CatalogInfo catalogInfo = new CatalogInfo();
                catalogInfo.setChapterName(tag.getName());
                catalogInfo.setChapterUrl(tag.getValue());
                catalogInfos.add(catalogInfo);
            }
            authorChapterInfo.setCatalogs(catalogInfos);
        }
        List<WebNovelRecommendInfo> recommendInfos = summary.getRecommendations();
        if (recommendInfos != null && !recommendInfos.isEmpty()) {
            authorChapterInfo.setRecommendations(recommendInfos);
        }
        if (!TextUtils.isEmpty(summary.getAuthor())) {
            authorChapterInfo.setSourceId(summary.getAuthor());
        }
        // The previous URL is taken from the intro only when none is set yet and the intro differs
        // from the status. The next URL is set from the status unless it equals the previous URL.
        // Example: prev empty, intro "a", status "b" gives prev "a", next "b"; intro and status
        // both "b" leaves prev empty and sets next to "b".
        if (TextUtils.isEmpty(authorChapterInfo.getPreChapterUrl())
                && !TextUtils.equals(summary.getIntro(), summary.getStatus())) {
            authorChapterInfo.setPreChapterUrl(summary.getIntro());
        }
        if (!TextUtils.equals(authorChapterInfo.getPreChapterUrl(), summary.getStatus())) {
            authorChapterInfo.setNextChapterUrl(summary.getStatus());
        }
        // 设置类型
        authorChapterInfo.setChapterType("1");
        // 内容为空时使用配置的替换内容
        String str = summary.getCoverUrl();
        // When the summary has no cover URL, the configured replacement text is used, provided the
        // lookup returns non-empty text; the default passed is four spaces. The value stored as
        // authorSayUrl is what loadChapterForRead later tests to decide that a chapter already has
        // content.
        if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_web_novel_empty_replace_content", "    "))) {
            str = ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_web_novel_empty_replace_content", "    ");
        }
        authorChapterInfo.setAuthorSayUrl(str);

        // The loader is called only after every field, including type "1", has been set, so it
        // sees the finished chapter; the callback is passed on to it.
        webNovelLoader.processChapter(authorChapterInfo, mReadBookInfo, oChapterCallback);
    }

    /**
     * An id that is not in the catalog does nothing; otherwise the window is scanned around that
     * row.
     */
    public void preCacheChapter(String userId, String originBookId, String sourceId, String docId, String chapterId,
                                boolean isCloudBook) {
        BookCataLogBean curChapter = catalogStore.getChapterById(userId, originBookId, sourceId, chapterId);
        if (curChapter != null) {
            preCacheChapters(userId, originBookId, sourceId, docId, chapterId, curChapter, isCloudBook);
        }
    }

    /**
     * Starts from the row at index 0 and always passes a null docId, so with isCloudBook true the
     * scan stops at its docId check.
     */
    public void preCacheFirstChapter(String userId, String originBookId, String sourceId, boolean isCloudBook) {
        BookCataLogBean curChapter = catalogStore.getChapter(userId, originBookId, sourceId, 0);
        if (curChapter != null) {
            preCacheChapters(userId, originBookId, sourceId, null, curChapter.getChapterId(), curChapter, isCloudBook);
        }
    }

    /**
     * Null and already registered listeners are ignored, so a listener is never called twice for
     * one event.
     */
    public void addListener(ReaderDataListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(ReaderDataListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Drops every pending key stored under this id, so a later jump to one of those chapters is no
     * longer suppressed, then clears the web novel loader's state for the same id.
     */
    public void clearCache(String userId) {
        synchronized (this) {
            if (pendingChapters != null && !TextUtils.isEmpty(userId)) {
                pendingChapters.remove(userId);
            }
        }
        if (webNovelLoader != null) {
            webNovelLoader.clear(userId);
        }
    }

    /**
     * Delegates to the content store for the given user id; catalog rows and pending keys are left
     * as they are.
     */
    public void clearBook(String userId) {
        contentStore.clearBookData(userId);
    }

    /**
     * Listeners hear about the list only when the repository reports a successful save. The
     * entries are filtered by toCatalogInfos, so rows whose chapter state is not 1 are not
     * announced.
     */
    public void publishCatalog(String userId, String originBookId, String sourceId,
                               List<BookCataLogBean> chapterList) {
        if (chapterList == null || chapterList.isEmpty()) {
            return;
        }
        if (catalogStore.saveCatalog(userId, originBookId, sourceId, chapterList)) {
            notifyCatalogUpdated(userId, originBookId, sourceId, toCatalogInfos(chapterList));
        }
    }

    /**
     * The row is marked downloaded first, so the returned count tells whether anything changed.
     * The file is written either way, but listeners are told only when at least one row changed
     * and it can be read back.
     */
    public void saveContentAndNotify(String userId, String bookId, String sourceId, String chapterId, String content) {
        int ret = catalogStore.updateCatalogToDown(userId, bookId, sourceId, chapterId);
        contentStore.writeChapterFile(userId, bookId, chapterId, content);
        if (ret > 0) {
            BookCataLogBean item = catalogStore.getChapterById(userId, bookId, sourceId, chapterId);
            if (item != null) {
                notifyCatalogAdded(userId, bookId, sourceId, toCatalogInfo(item));
            }
        }
    }

    /**
     * Same notification rule as saveContentAndNotify, without writing any content: nothing is sent
     * when markChapterCached reports zero changed rows.
     */
    public void refreshCatalog(String userId, String bookId, String sourceId, String chapterId) {
        int ret = catalogStore.markChapterCached(userId, bookId, sourceId, chapterId);
        if (ret > 0) {
            BookCataLogBean item = catalogStore.getChapterById(userId, bookId, sourceId, chapterId);
            if (item != null) {
                notifyCatalogAdded(userId, bookId, sourceId, toCatalogInfo(item));
            }
        }
    }

    /**
     * Listeners are told only when the update count equals the number of ids, so with 3 ids and 2
     * rows updated nothing is announced. The rows are read back after the update so listeners see
     * the new pay type.
     */
    public void payChapters(String userId, String originBookId, String sourceId, List<String> chapterIdList,
                            @CatalogInfo.PayType int payType) {
        if (chapterIdList == null || chapterIdList.isEmpty()) {
            return;
        }
        int ret = catalogStore.updateBelmeVelType(userId, originBookId, sourceId, chapterIdList, payType);
        if (ret > 0 && ret == chapterIdList.size()) {
            List<BookCataLogBean> list = catalogStore.getChaptersByIds(userId, originBookId, sourceId,
                    chapterIdList);
            if (list == null || list.isEmpty()) {
                return;
            }
            List<CatalogInfo> catalogList = toCatalogInfos(list);
            if (catalogList == null || catalogList.isEmpty()) {
                return;
            }
            ServiceLocator.get(TrackerService.class).post(new Runnable() {
                @Override
                public void run() {
                    for (ReaderDataListener listener : listeners) {
                        listener.onCatalogLoaded(userId, originBookId, sourceId, catalogList, false);
                    }
                }
            });
        }
    }

    /**
     * Walks the whole catalog in order and collects, among rows with chapter state 1, the ids from
     * the start id through the end id inclusive. It then updates their pay state with
     * updateChaptersPayState and posts the changed rows to listeners. Example: rows A, B, C, D
     * with start B and end C gives [B, C]. If the end id is never reached after the start, or
     * equals the start id, the loop ends without any update.
     */
    public void preCacheChapterRange(String userId, String originBookId, String sourceId, String startChapterId,
                                     String endChapterId) {
        if (TextUtils.isEmpty(startChapterId) || TextUtils.isEmpty(endChapterId)) {
            return;
        }
        List<BookCataLogBean> list = catalogStore.getAllCatalog(userId, originBookId, sourceId, false);
        if (list == null || list.isEmpty()) {
            return;
        }
        boolean start = false;
        ArrayList<String> chapterIdList = new ArrayList<>();
        for (BookCataLogBean bookCataLogBean : list) {
            // 收集起止章节之间的章节
            if (bookCataLogBean.getChapterState() != 1) {
                continue;
            }
            String chapterId = bookCataLogBean.getChapterId();
            if (TextUtils.equals(chapterId, startChapterId)) {
                chapterIdList.add(chapterId);
                start = true;
            } else {
                if (start) {
                    chapterIdList.add(chapterId);
                    if (TextUtils.equals(chapterId, endChapterId)) {
                        if (chapterIdList.isEmpty()) {
                            return;
                        }
                        int ret = catalogStore.updateChaptersPayState(userId, originBookId, sourceId, chapterIdList);
                        if (ret > 0) {
                            List<BookCataLogBean> target = catalogStore.getChaptersByIds(userId, originBookId,
                                    sourceId, chapterIdList);
                            if (target != null && !target.isEmpty()) {
                                List<CatalogInfo> catalogList = toCatalogInfos(target);
                                if (catalogList != null && !catalogList.isEmpty()) {
                                    ServiceLocator.get(TrackerService.class).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (ReaderDataListener listener : listeners) {
                                                listener.onCatalogLoaded(userId, originBookId, sourceId, catalogList,
                                                        false);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // The loop stops at the end id, so rows after it are never collected.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Cloud-book counterpart of saveContentAndNotify: the file goes under the docId directory, and
     * listeners are told only when the row update changed something.
     */
    public void saveChapterContent(String userId, String bookId, String sourceId, String docId, String chapterId,
                                   String content) {
        int ret = catalogStore.updateCatalogToDown(userId, bookId, sourceId, chapterId);
        contentStore.writeChapterFileAt(userId, bookId, docId, chapterId, content);
        if (ret > 0) {
            BookCataLogBean item = catalogStore.getChapterById(userId, bookId, sourceId, chapterId);
            if (item != null) {
                notifyCatalogAdded(userId, bookId, sourceId, toCatalogInfo(item));
            }
        }
    }

    /**
     * Passes the limits straight to the cloud loader's throttledRefresh; this facade keeps none of
     * these values itself.
     */
    public void setCloudCacheLimit(String userId, int limit, int baseCount, boolean enabled) {
        cloudDataSource.throttledRefresh(userId, limit, baseCount, enabled);
    }

    /**
     * Sends no listener notification, and the row update's result is not used.
     */
    public void saveWebNovelContent(String userId, String bookId, String sourceId, String chapterId, String content) {
        catalogStore.updateChapterContent(userId, bookId, sourceId, chapterId);
        contentStore.writeHeadChapterFile(userId, bookId, chapterId, content);
    }

    /**
     * loadChapterForRead calls this with the MD5 of the chapter cid in the sourceId position and
     * the result id as content. That hashed key is the one its cache branch later checks with
     * hasChapterContent and reads with readHeadChapterContent.
     */
    public void saveBookExtra(String userId, String bookId, String sourceId, String content) {
        contentStore.writeChapterFileWithDebugLog(userId, bookId, sourceId, content);
    }

    /** Whether the book's catalog waits for an update: the flags updateCatalog checks before it downloads. */
    @WorkerThread
    public boolean hasChapterUpdate(String userId, String originBookId, String sourceId) {
        // A null or empty sourceId is looked up as "". Book flag 1 or 2 decides straight away;
        // otherwise the result comes from the update checker's status, where 1 or 2 also means
        // true. With no BookInfo the answer is false.
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, originBookId, TextUtils.isEmpty(sourceId) ? "" : sourceId, true);
        if (bookInfo == null) {
            return false;
        }
        if (bookInfo.getUpdateCatalog() == 1 || bookInfo.getUpdateCatalog() == 2) {
            return true;
        }
        int updateStatus = ChapterUpdateChecker.getInstance().getUpdateStatus(userId, originBookId);
        return updateStatus == 1 || updateStatus == 2;
    }

    /**
     * Runs on the calling thread and does network and database work. It decides from the same
     * flags as hasChapterUpdate whether a refresh is needed, then chooses an incremental or a full
     * catalog download.
     */
    @WorkerThread
    public void updateCatalog(String userId, String originBookId, String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = "";
        }
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, originBookId, sourceId, true);
        if (bookInfo == null) {
            return;
        }
        int updateCatalog = bookInfo.getUpdateCatalog();
        boolean needUpdateCatalog = false;
        if (updateCatalog == 1 || bookInfo.getUpdateCatalog() == 2) {
            needUpdateCatalog = true;
        }
        // From here, updateCatalog holds the book flag when that flag already required an update,
        // and the checker's status otherwise; the incremental test below uses both values.
        updateCatalog = bookInfo.getUpdateCatalog();
        if (!needUpdateCatalog) {
            updateCatalog = ChapterUpdateChecker.getInstance().getUpdateStatus(userId, originBookId);
            if (updateCatalog == 1 || updateCatalog == 2) {
                needUpdateCatalog = true;
            }
        }

        if (needUpdateCatalog) {
            ServiceLocator.get(LogApi.class).i("BookChapterFacade",
                    "【下载整个目录】" + "bookId=" + originBookId + ",uid=" + userId + ",sourceId=" + sourceId);
            boolean notify = false;
            List<CatalogInfo> catalogInfos = null;
            BookInfo updatedBookInfo = null;
            SqBookData bookData = null;
            String time = bookInfo.getCatalogUpdateTime();
            // Incremental only when the catalog update time is non-empty and is not a digits-only
            // value of 0 or less, a local catalog version above 0 exists, and neither the checker
            // status nor the book flag is 2. Example: time "123", version 12 and flag 1 goes
            // incremental; time "0", version 0 or flag 2 goes full. A string such as "-5" is not
            // digits-only, so it does not block the incremental path.
            if (!TextUtils.isEmpty(time)
                    && !(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)
                    && Long.valueOf(time) <= 0)
                    && catalogStore.getCatalogVersion(userId, originBookId, sourceId) > 0
                    && updateCatalog != 2 && bookInfo.getUpdateCatalog() != 2) {
                ServiceLocator.get(LogApi.class).i("BookChapterFacade", "增量更新目录");
                // 增量更新
                bookData = bookDataSource.fetchIncrementalBookData(userId, originBookId, sourceId);
                Pair<BookInfo, List<BookCataLogBean>> pair = bookDataSource.convertBookData(userId, bookData);
                if (pair != null) {
                    updatedBookInfo = pair.first;
                    List<BookCataLogBean> catalogs = pair.second;
                    if (catalogs != null && !catalogs.isEmpty()) {
                        // The incremental path merges through updateCatalog, while the full path
                        // below replaces rows through saveCatalog.
                        notify = catalogStore.updateCatalog(userId, originBookId, sourceId, catalogs);
                        if (notify) {
                            updatedBookInfo.setBookUpdateTime(bookData.getLastChapterUpdateTime());
                            // When the stored catalog version still differs from the book's max
                            // oid after the merge, flag 2 is written and max oid reset to 0. Flag
                            // 2 blocks the incremental test above, so the next call downloads the
                            // full catalog; a match writes flag 0, so the book flag no longer asks
                            // for an update.
                            if (catalogStore.getCatalogVersion(userId, originBookId, sourceId)
                                    != updatedBookInfo.getBookMaxOid()) {
                                updatedBookInfo.setUpdateCatalog(2);
                                updatedBookInfo.setBookMaxOid(0);
                            } else {
                                updatedBookInfo.setUpdateCatalog(0);
                            }
                        }
                    }
                    // The book info from the response is persisted even when no catalog row
                    // changed.
                    BookInfoFacade.getInstance().updateBookInfoAsync(updatedBookInfo, null);
                    if (notify) {
                        notifyBookData(userId, originBookId, sourceId, bookData);
                        List<CatalogInfo> catalogList = toCatalogInfos(catalogs);
                        if (catalogList != null && !catalogList.isEmpty()) {
                            // The last filtered entry supplies the id and index + 1 given to
                            // onLoadFailed. Since the index is oId - 1, a last chapter with oId
                            // 120 gives 120.
                            CatalogInfo last = catalogList.get(catalogList.size() - 1);
                            String lastChapterId = "";
                            int lastChapterIndex = 0;
                            if (last != null) {
                                lastChapterId = last.getChapterId();
                                lastChapterIndex = last.getChapterIndex() + 1;
                            }
                            int finalLastChapterIndex = lastChapterIndex;
                            String finalLastChapterId = lastChapterId;
                            // sourceId is reassigned at the top of the method, so it is not
                            // effectively final; this copy is what the anonymous Runnable
                            // captures.
                            String finalSourceId = sourceId;
                            ServiceLocator.get(TrackerService.class).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each listener gets both calls in this order on the posted
                                    // thread, before the next listener is called.
                                    for (ReaderDataListener listener : listeners) {
                                        listener.onCatalogLoaded(userId, originBookId, finalSourceId, catalogList,
                                                true);
                                        listener.onLoadFailed(userId, originBookId, finalSourceId, finalLastChapterId,
                                                finalLastChapterIndex);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                ServiceLocator.get(LogApi.class).i("BookChapterFacade", "全量更新目录");
                // The full path runs when the incremental test fails, including the case where no
                // local catalog version exists yet.
                bookData = bookDataSource.fetchBookData(userId, originBookId, sourceId);
                if (bookData != null) {
                    Pair<BookInfo, List<BookCataLogBean>> pair = bookDataSource.convertBookData(userId, bookData);
                    if (pair != null) {
                        updatedBookInfo = pair.first;
                        List<BookCataLogBean> catalogs = pair.second;
                        if (catalogs != null && !catalogs.isEmpty()) {
                            notify = catalogStore.saveCatalog(userId, originBookId, sourceId, catalogs);
                            if (notify) {
                                updatedBookInfo.setBookUpdateTime(bookData.getLastChapterUpdateTime());
                                if (catalogStore.getCatalogVersion(userId, originBookId, sourceId)
                                        != updatedBookInfo.getBookMaxOid()) {
                                    updatedBookInfo.setUpdateCatalog(2);
                                    updatedBookInfo.setBookMaxOid(0);
                                } else {
                                    updatedBookInfo.setUpdateCatalog(0);
                                }
                            }
                        }
                        BookInfoFacade.getInstance().updateBookInfoAsync(updatedBookInfo, null);
                        if (notify) {
                            catalogInfos = toCatalogInfos(catalogs);
                            notifyBookData(userId, originBookId, sourceId, bookData);
                            // Delivered through notifyCatalogUpdated, which may post to
                            // DeferredRunner, whereas the incremental branch always posts straight
                            // to TrackerService.
                            notifyCatalogUpdated(userId, originBookId, sourceId, catalogInfos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips null rows and rows whose chapter state is not 1. It returns null for null or empty
     * input but an empty list when every row is filtered out, which is why callers check both.
     */
    public List<CatalogInfo> toCatalogInfos(List<BookCataLogBean> catalogInfos) {
        if (catalogInfos == null || catalogInfos.isEmpty()) {
            return null;
        }

        ArrayList<CatalogInfo> tempList = new ArrayList<>();
        for (BookCataLogBean bean : catalogInfos) {
            if (bean == null || bean.getChapterState() != 1) {
                continue;
            }

            CatalogInfo info = toCatalogInfo(bean);
            if (info != null) {
                tempList.add(info);
            }
        }

        return tempList;
    }

    /**
     * Always calls countChapters on the catalog store; the book's content directory is deleted
     * only when deleteFile is true.
     */
    public void deleteChapters(String userId, String bookId, String sourceId, boolean deleteFile) {
        catalogStore.countChapters(userId, bookId, sourceId);
        // 删除真实文件
        if (deleteFile) {
            contentStore.deleteBookDir(userId, bookId);
        }
    }

    /**
     * Removes only this chapter's file, given the raw chapter id; the catalog row keeps its
     * download state.
     */
    public void removeChapterContent(String userId, String bookId, String chapterId) {
        contentStore.deleteChapterFile(userId, bookId, chapterId);
    }

    /**
     * Delegates to createBookDir with the same user and book ids.
     */
    public void clearContentCache(String userId, String originBookId) {
        contentStore.createBookDir(userId, originBookId);
    }

    /**
     * Returns the repository's list as is, passing false as the last argument, whereas the async
     * loaders pass true.
     */
    @WorkerThread
    public List<BookCataLogBean> fetchCatalogList(String userId, String originBookId, String sourceId) {
        return catalogStore.getAllCatalog(userId, originBookId, sourceId, false);
    }

    public BookCataLogBean getCatalogItem(String userId, String originBookId, String sourceId, String chapterId) {
        return catalogStore.getChapterById(userId, originBookId, sourceId, chapterId);
    }

    public String getContentPath(String userId, String originBookId) {
        return contentStore.getBookDirPath(userId, originBookId);
    }

    /**
     * A chapter counts as free when its trial state is 1, its pay state is 1, the book's disType
     * is one of "1", "5", "6", "7" or "9", or the book has VIP free read set to 1. Example: trial
     * 0, pay 0 and disType "6" gives true. Without a BookInfo only the two row flags count, and
     * the BookInfo lookup happens even when a row flag already decides the answer.
     */
    public boolean isChapterFree(String userId, String originBookId, String sourceId,
                                 @NonNull BookCataLogBean bookCataLogBean) {
        boolean isChapterCanRead = bookCataLogBean.getTrialChapterState() == 1;
        isChapterCanRead = isChapterCanRead || bookCataLogBean.getPayState() == 1;
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, originBookId, sourceId, true);
        boolean isChapterXianTimeOrVip = false;
        if (bookInfo != null) {
            String disType = bookInfo.getDisType();
            boolean isXianTimeReadType = TextUtils.equals(disType, "5");
            isXianTimeReadType |= TextUtils.equals(disType, "6") || TextUtils.equals(disType, "7");
            isXianTimeReadType |= TextUtils.equals(disType, "9");
            isXianTimeReadType |= TextUtils.equals(disType, "1");
            isChapterXianTimeOrVip = isXianTimeReadType || bookInfo.getVipFreeRead() == 1;
        }
        isChapterCanRead = isChapterCanRead || isChapterXianTimeOrVip;
        return isChapterCanRead;
    }

    /**
     * Looks up the regular chapter file by user, book and chapter id; sourceId plays no part in
     * the lookup.
     */
    public boolean hasChapterContent(String userId, String bookId, String sourceId, String chapterId) {
        return contentStore.isChapterCached(userId, bookId, chapterId);
    }

    /**
     * The key is the MD5 of the sourceId, the same Md5Utils call that loadChapterForRead applies
     * to chapter cids for head-chapter files.
     */
    public boolean hasCachedBook(String userId, String originBookId, String sourceId) {
        String md5Id = Md5Utils.stringMd5(sourceId, false);
        return contentStore.hasChapterContent(userId, originBookId, md5Id);
    }

    /**
     * The local catalog is announced first when it has any state-1 rows, and then updateCatalog
     * still checks for a newer one on the executor thread. Only when nothing local can be shown is
     * the full book data fetched, saved and announced.
     */
    @AnyThread
    public void updateCatalogAsync(String userId, String originBookId, String sourceId) {
        if (catalogExecutor == null) {
            catalogExecutor = ExecutorFactory.createSingle("UpdateCatalogThreadPool");
        }
        catalogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BookCataLogBean> beanList =
                        catalogStore.getAllCatalog(userId, originBookId, sourceId, true);
                if (beanList != null && !beanList.isEmpty()) {
                    List<CatalogInfo> catalogList = toCatalogInfos(beanList);
                    if (catalogList != null && !catalogList.isEmpty()) {
                        notifyCatalogUpdated(userId, originBookId, sourceId, catalogList);
                        updateCatalog(userId, originBookId, sourceId);
                        return;
                    }
                }
                SqBookData bookData = bookDataSource.fetchBookData(userId, originBookId, sourceId);
                if (bookData != null) {
                    Pair<BookInfo, List<BookCataLogBean>> pair = bookDataSource.convertBookData(userId, bookData);
                    if (pair != null) {
                        BookInfo bookInfo = pair.first;
                        List<BookCataLogBean> catalogs = pair.second;
                        boolean notify = false;
                        if (bookInfo != null) {
                            // Book info is persisted whenever the response contains it, even if
                            // the catalog save below fails.
                            BookInfoFacade.getInstance().updateBookInfoAsync(bookInfo, null);
                        }
                        if (catalogs != null && !catalogs.isEmpty()) {
                            notify = catalogStore.saveCatalog(userId, originBookId, sourceId, catalogs);
                        }
                        if (notify) {
                            List<CatalogInfo> catalogList = toCatalogInfos(catalogs);
                            notifyBookData(userId, originBookId, sourceId, bookData);
                            notifyCatalogUpdated(userId, originBookId, sourceId, catalogList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same local-first order as updateCatalogAsync, but with no remote refresh after a local hit;
     * the fallback downloads the cloud-drive book through downloadCloudBook.
     */
    public void loadCatalogAsync(String userId, String originBookId, String sourceId) {
        if (catalogExecutor == null) {
            catalogExecutor = ExecutorFactory.createSingle("UpdateCatalo`gThreadPool");
        }
        catalogExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<BookCataLogBean> beanList = catalogStore.getAllCatalog(userId, originBookId, sourceId, true);
                if (beanList != null && !beanList.isEmpty()) {
                    List<CatalogInfo> catalogList = toCatalogInfos(beanList);
                    if (catalogList != null && !catalogList.isEmpty()) {
                        notifyCatalogUpdated(userId, originBookId, sourceId, catalogList);
                        return;
                    }
                }
                downloadCloudBook(userId, originBookId, sourceId);
            }
        });
    }

    /**
     * True only when a non-empty catalog was saved and announced. Book info from the response is
     * persisted even when the result is false.
     */
    @WorkerThread
    public boolean downloadSqBook(String userId, String bookId, String sourceId) {
        SqBookData bookData = bookDataSource.fetchBookData(userId, bookId, sourceId);
        if (bookData != null) {
            Pair<BookInfo, List<BookCataLogBean>> pair = bookDataSource.convertBookData(userId, bookData);
            if (pair != null) {
                BookInfo bookInfo = pair.first;
                List<BookCataLogBean> catalogs = pair.second;
                if (bookInfo != null) {
                    BookInfoFacade.getInstance().updateBookInfoAsync(bookInfo, null);
                }
                if (catalogs != null && !catalogs.isEmpty()) {
                    boolean success = catalogStore.saveCatalog(userId, bookId, sourceId, catalogs);
                    if (success) {
                        List<CatalogInfo> catalogList = toCatalogInfos(catalogs);
                        notifyBookData(userId, bookId, sourceId, bookData);
                        notifyCatalogUpdated(userId, bookId, sourceId, catalogList);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Loads a cloud-drive book's info and catalog, saves the catalog and announces it. It returns
     * true only when the save succeeds.
     */
    @WorkerThread
    public boolean downloadCloudBook(String userId, String bookId, String sourceId) {
        CloudDriveReadInfo readInfo = cloudDataSource.getReadInfo(userId, bookId, sourceId);
        if (readInfo != null) {
            Pair<BookInfo, List<BookCataLogBean>> pair = cloudDataSource.loadBookPair(userId,
                    readInfo);
            if (pair != null) {
                BookInfo bookInfo = pair.first;
                List<BookCataLogBean> catalogs = pair.second;
                if (bookInfo != null) {
                    BookInfoFacade.getInstance().updateBookInfoAsync(bookInfo, null);
                }
                if (catalogs != null && !catalogs.isEmpty()) {
                    boolean success = catalogStore.saveCatalog(userId, bookId, sourceId, catalogs);
                    if (success) {
                        // Listeners first get the BookInfo, then an SqBookData built from it, so
                        // cloud books produce the same onBookData shape as server books.
                        notifyBookInfo(userId, bookId, sourceId, bookInfo);
                        BookInfo bookInfo2 = pair.first;
                        SqBookData bookData = new SqBookData();
                        bookData.setInfos(pair.second);
                        bookData.setBookName(bookInfo2.getBookName());
                        bookData.setBookId(bookInfo2.getBookId());
                        bookData.setSourceId(bookInfo2.getSourceId());
                        bookData.setChapterNum(bookInfo2.getChapterNum());
                        bookData.setCoverImg(bookInfo2.getBookCoverImgUrl());
                        bookData.setFormat(bookInfo2.getFormat());
                        bookData.setAuthorName(bookInfo2.getBookAuthorName()); //作者信息
                        // The cover and read flags are true when the hide states equal 1, and the
                        // hide flag is true only for the exact string "Y".
                        bookData.setCoverIsOpen(bookInfo2.getCoverHideState() == 1);
                        bookData.setReadIsOpen(bookInfo2.getReadHideState() == 1);
                        bookData.setReadFeatureOpt(bookInfo2.getReadFeatureOpt());
                        bookData.setVipFreeRead(bookInfo2.getVipFreeRead() == 1);
                        bookData.setRewardState(bookInfo2.getRewardState());
                        bookData.setChargeType(bookInfo2.getBookPayMode());
                        bookData.setBookState(bookInfo2.getBookStatus());
                        bookData.setHide("Y".equals(bookInfo2.getBookHideState()));
                        notifyBookData(userId, bookId, sourceId, bookData);
                        notifyCatalogUpdated(userId, bookId, sourceId, toCatalogInfos(catalogs));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads by zero-based catalog index. When the catalog has no row there, the chapter is fetched
     * by index from the server and its raw data is announced; if that fails, a placeholder of type
     * "22" carrying only the index is returned.
     */
    @WorkerThread
    public AuthorChapterInfo getChapterInfo(String userId, String originBookId, String sourceId, int index) {
        BookCataLogBean curSelectBookCataLogBean =
                catalogStore.getChapter(userId, originBookId, sourceId, index);
        if (curSelectBookCataLogBean != null) {
            return loadReadChapter(userId, originBookId, sourceId,
                    curSelectBookCataLogBean.getChapterId(), curSelectBookCataLogBean);
        } else {
            AuthorChapterInfo chapterInfo;
            SingleChapterData chapterData = bookDataSource.fetchChapterByIndex(userId, originBookId, index);
            if (chapterData != null) {
                chapterInfo = chapterData.convertToChapterInfo();
                notifySingleChapter(userId, originBookId, sourceId, chapterData);
            } else {
                chapterInfo = new AuthorChapterInfo();
                chapterInfo.setChapterIndex(index);
                chapterInfo.setChapterType("22");
            }
            return chapterInfo;
        }
    }

    /**
     * Same as getChapterInfo but keyed by chapter id; the failure placeholder carries the id as
     * its cid instead of an index.
     */
    @WorkerThread
    public AuthorChapterInfo getChapterInfoById(String userId, String originBookId, String sourceId, String chapterId) {
        BookCataLogBean curSelectBookCataLogBean =
                catalogStore.getChapterById(userId, originBookId, sourceId, chapterId);
        if (curSelectBookCataLogBean != null) {
            return loadReadChapter(userId, originBookId, sourceId, chapterId, curSelectBookCataLogBean);
        }

        AuthorChapterInfo chapterInfo;
        SingleChapterData chapterData = bookDataSource.fetchChapterById(userId, originBookId, chapterId);
        if (chapterData != null) {
            chapterInfo = chapterData.convertToChapterInfo();
            notifySingleChapter(userId, originBookId, sourceId, chapterData);
        } else {
            chapterInfo = new AuthorChapterInfo();
            chapterInfo.setCid(chapterId);
            chapterInfo.setChapterType("22");
        }
        return chapterInfo;
    }

    /**
     * Passes through the content store's PageInfo for these four values; nothing is written or
     * announced.
     */
    public PageInfo getCachedContent(String userId, String originBookId, String sourceId, String chapterId) {
        return contentStore.getChapterInfo(userId, originBookId, sourceId, chapterId);
    }

    /**
     * Returns a cloud-drive chapter, downloading the catalog first when it is missing. An explicit
     * docId always wins, and the stored one is used only when none is given. A locally known book
     * with a catalog row and a docId reads straight from loadCloudChapter; otherwise the read info
     * is fetched, the book directory may be moved under the docId, and the first chapter comes
     * from getChapterData. Anything that fails returns a placeholder of type "22".
     */
    @WorkerThread
    public AuthorChapterInfo getCloudChapterInfo(String userId, String originBookId, String sourceId, String docId,
                                                 String chapterId) {
        String requestChapterId = chapterId;
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, originBookId, sourceId, true);
        String localDocId;
        if (bookInfo != null) {
            localDocId = bookInfo.getDocId();
        } else {
            localDocId = null;
        }
        String realDocId;
        // Example: docId "" with a stored docId "d1" gives "d1"; docId "d2" gives "d2" whatever is
        // stored.
        if (!TextUtils.isEmpty(localDocId) && TextUtils.isEmpty(docId)) {
            realDocId = localDocId;
        } else {
            realDocId = docId;
        }
        Objects.toString(bookInfo);
        BookCataLogBean catalogBean = catalogStore.getChapterById(userId, originBookId, sourceId, chapterId);
        if (bookInfo != null && catalogBean != null && !TextUtils.isEmpty(realDocId)) {
            notifyBookInfo(userId, originBookId, sourceId, bookInfo);
            return loadCloudChapter(userId, originBookId, sourceId, realDocId, chapterId, catalogBean);
        }
        // An empty id, the literal text "null" or "0" are all requested as "0"; this normalized id
        // is used only after the fast path above.
        if (TextUtils.isEmpty(chapterId) || TextUtils.equals("null", chapterId) || TextUtils.equals("0", chapterId)) {
            requestChapterId = "0";
        }
        CloudDriveReadInfo readInfo = cloudDataSource.getReadInfo(userId, originBookId, sourceId);
        BookInfo cloudBookInfo;
        boolean saved;
        if (readInfo != null) {
            // From here the docId reported by the cloud read info replaces the one resolved above,
            // including in the directory move and the fetch below.
            realDocId = readInfo.bookInfo.getDocId();
            Pair<BookInfo, List<BookCataLogBean>> pair = cloudDataSource.loadBookPair(userId, readInfo);
            if (pair != null) {
                cloudBookInfo = pair.first;
                if (cloudBookInfo != null) {
                    BookInfoFacade.getInstance().updateBookInfoAsync(cloudBookInfo, null);
                }
                // Runs only for a book already known locally without a docId: its existing
                // directory is renamed to the docId-specific path, so earlier cached chapters stay
                // reachable after the book gains a docId.
                if (bookInfo != null && TextUtils.isEmpty(localDocId)) {
                    // 已有的本地书籍目录迁移到 docId 对应的目录
                    String bookDirPath = contentStore.getBookDirPath(userId, originBookId);
                    File bookDir = new File(bookDirPath);
                    if (bookDir.exists()) {
                        String parentPath = contentStore.getCloudBookParentPath(userId, originBookId);
                        // The parent directory is created when its path is empty or missing,
                        // before the rename into it.
                        if (TextUtils.isEmpty(parentPath) || !new File(parentPath).exists()) {
                            new File(parentPath).mkdirs();
                        }
                        String cloudBookDirPath = contentStore.getCloudBookDirPath(userId, originBookId, realDocId);
                        bookDir.renameTo(new File(cloudBookDirPath));
                    }
                    // Returns early only when a catalog row already existed; otherwise the fetched
                    // catalog is saved below.
                    if (catalogBean != null) {
                        notifyBookInfo(userId, originBookId, sourceId, cloudBookInfo);
                        return loadCloudChapter(userId, originBookId, sourceId, realDocId, requestChapterId,
                                catalogBean);
                    }
                }
                List<BookCataLogBean> catalogs = pair.second;
                if (catalogs != null && !catalogs.isEmpty()) {
                    saved = catalogStore.saveCatalog(userId, originBookId, sourceId, catalogs);
                } else {
                    saved = false;
                }
            } else {
                cloudBookInfo = bookInfo;
                saved = false;
            }
        } else {
            cloudBookInfo = bookInfo;
            saved = false;
        }
        // The chapter is fetched only after the catalog was saved; in every other case the method
        // falls through to the placeholder.
        if (saved) {
            CloudDriveBookChapterData chapterData = cloudDataSource.getChapterData(requestChapterId, originBookId,
                    realDocId, userId);
            if (chapterData != null) {
                AuthorChapterInfo cloudChapterInfo;
                if (chapterData.getChapters().isEmpty()) {
                    cloudChapterInfo = null;
                } else {
                    CloudDriveBookChapterData.NovelChapterItem ch = chapterData.getChapters().get(0);
                    cloudChapterInfo = new AuthorChapterInfo();
                    cloudChapterInfo.setCid(ch.getId());
                    // The index comes from CloudDriveBookLoader.parseIntOrHex on the item id, with
                    // 0 as the fallback.
                    cloudChapterInfo.setChapterIndex(CloudDriveBookLoader.parseIntOrHex(ch.getId(), 0));
                    cloudChapterInfo.setChapterName(ch.getName());
                    cloudChapterInfo.setAuthorSayUrl(ch.getContent());
                }
                if (cloudChapterInfo != null) {
                    notifyBookInfo(userId, originBookId, sourceId, cloudBookInfo);
                    // saved can only be true when readInfo was non-null, so this dereference
                    // follows that branch.
                    CloudDriveBookInfo cloudInfo = readInfo.bookInfo;
                    SingleChapterData singleChapterData;
                    if (cloudInfo != null && !chapterData.getChapters().isEmpty()) {
                        CloudDriveBookChapterData.NovelChapterItem ch = chapterData.getChapters().get(0);
                        singleChapterData = new SingleChapterData();
                        singleChapterData.setBookId(chapterData.getBookId());
                        singleChapterData.setBookName(cloudInfo.getBookName());
                        singleChapterData.setBookStatus(1);
                        singleChapterData.setImgUrl(cloudInfo.getImgUrl());
                        SingleChapterInfo singleChapterInfo = new SingleChapterInfo();
                        singleChapterInfo.setFreeRead(true);
                        singleChapterInfo.setChapterId(ch.getId());
                        // The order id is the index plus one, matching toCatalogInfo, where index
                        // = oId - 1.
                        singleChapterInfo.setChapterOrderId(CloudDriveBookLoader.parseIntOrHex(ch.getId(), 0) + 1);
                        singleChapterInfo.setChapterName(ch.getName());
                        singleChapterInfo.setContent(ch.getContent());
                        singleChapterData.setChapter(singleChapterInfo);
                    } else {
                        singleChapterData = null;
                    }
                    // May be null when the cloud info is missing; notifySingleChapter then calls
                    // no listener.
                    notifySingleChapter(userId, originBookId, sourceId, singleChapterData);
                    return cloudChapterInfo;
                }
            }
        }
        AuthorChapterInfo chapterInfo = new AuthorChapterInfo();
        chapterInfo.setCid(requestChapterId);
        chapterInfo.setChapterType("22");
        return chapterInfo;
    }

    /**
     * Unlike loadCloudChapter, keeps every returned item, keyed by its id; a repeated id keeps the
     * later item. The map is never null and is empty when the fetch fails, with the chapter id
     * normalized as in getCloudChapterInfo.
     */
    @NonNull
    public Map<String, PageInfo> getCloudChapterContents(String userId, String originBookId, String chapterId,
                                                         String sourceId, String docId) {
        HashMap<String, PageInfo> contentMap = new HashMap<>(8);
        String requestChapterId = TextUtils.isEmpty(chapterId) || TextUtils.equals("null", chapterId)
                || TextUtils.equals("0", chapterId) ? "0" : chapterId;
        CloudDriveBookChapterData chapterData = cloudDataSource.getChapterData(requestChapterId, originBookId, docId,
                userId);
        if (chapterData != null) {
            List<CloudDriveBookChapterData.NovelChapterItem> chapters = chapterData.getChapters();
            if (chapters != null && !chapters.isEmpty()) {
                for (CloudDriveBookChapterData.NovelChapterItem ch : chapters) {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.setPageCount(200);
                    pageInfo.setPageTitle(ch.getContent());
                    AppContextHolder.getContext().getString(R.string.get_content_success);
                    contentMap.put(ch.getId(), pageInfo);
                }
            }
        }
        return contentMap;
    }

    /**
     * Loads a web-novel chapter in a fixed order: a chapter already marked "-13" returns at once;
     * a forced update wipes the cached state; repeat jumps are dropped; content already on the
     * chapter is reused; a cached head file is parsed; a missing URL gives type "22"; otherwise
     * the loader fetches it. The chapter must be an AuthorChapterInfo, since it is cast without a
     * check.
     */
    @WorkerThread
    public void loadChapterForRead(boolean isDirectOpen, ReadBookInfo mReadBookInfo, ChapterInfo chapter,
                                   ChapterCallback callback) {
        if (TextUtils.equals(chapter.getChapterType(), String.valueOf(-13))) {
            callback.onChapterLoaded((AuthorChapterInfo) chapter);
            return;
        }
        // 网文阅读器 ID
        String redirectReaderId = (String) mReadBookInfo.getExtraInfo().get("webDalmeRiaId");
        // 直开场景
        boolean isDirectFromParams =
                TextUtils.equals("1", (String) mReadBookInfo.getExtraInfo().get("sc_direct_open"));
        // 最终直开场景
        boolean finalDirectOpen = isDirectFromParams && isDirectOpen;
        // The current index defaults to 0 when the book has no current chapter.
        String userId = mReadBookInfo.getUserId();
        String bookId = mReadBookInfo.getBookId();
        int curIndex = 0;
        if (mReadBookInfo.getCurChapter() != null) {
            curIndex = mReadBookInfo.getCurChapter().getChapterIndex();
        }
        AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapter;
        // Clearing the type and authorSayUrl and deleting the file keyed by the MD5 of the cid
        // makes both the content check and the cache check below fail, so a forced chapter always
        // goes to the network.
        if (chapter.isWebForceUpdate()) {
            chapter.setChapterType(null);
            authorChapterInfo.setAuthorSayUrl(null);
            contentStore.deleteChapterFile(userId, bookId, Md5Utils.stringMd5(chapter.getCid(), false));
        }
        // Example: current index 4 and chapter index 5 gives true, so the request is marked as a
        // jump.
        boolean isFromSkip = curIndex != chapter.getChapterIndex();
        WebNovelRequest.WebNovelRequestBuilder requestBuilder = new WebNovelRequest.WebNovelRequestBuilder();
        requestBuilder.setReaderId(redirectReaderId);
        requestBuilder.setForceUpdate(chapter.isWebForceUpdate());
        requestBuilder.setChapterUrl(chapter.getChapterUrl());
        requestBuilder.setFromSkip(isFromSkip);
        WebNovelRequest request = requestBuilder.build();
        // Only non-forced jumps are deduplicated. When the same group and task key is already
        // pending, the method returns without calling the callback at all.
        if (!chapter.isWebForceUpdate() && isFromSkip) {
            String uid = request.getGroupKey();
            String bid = request.getTaskKey();
            synchronized (this) {
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {
                    HashSet<String> pendingSet = pendingChapters.get(uid);
                    if (pendingSet != null && pendingSet.contains(bid)) {
                        return;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl())) {
            if (!TextUtils.equals(chapter.getChapterType(), "1")) {
                // Parse or cast failures are swallowed, and the chapter is still delivered below
                // with whatever it already held.
                try {
                    String dataInfo = (String) mReadBookInfo.getExtraInfo().get("webNovelDataInfo");
                    if (!TextUtils.isEmpty(dataInfo)) {
                        ContentResult oNovelData = WebNovelDataParser.parseContent(new JSONObject(dataInfo));
                        // The extra data is applied only when its summary's author value equals
                        // this chapter's URL, which stops data from another chapter being applied
                        // to this one.
                        if (oNovelData.getSummary() != null
                                && TextUtils.equals(oNovelData.getSummary().getAuthor(), chapter.getChapterUrl())) {
                            applyWebNovelData(oNovelData, authorChapterInfo, mReadBookInfo, callback);
                            if (TextUtils.equals(authorChapterInfo.getChapterType(), "1")
                                    && !TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl())) {
                                saveBookExtra(userId, mReadBookInfo.getBookId(),
                                        Md5Utils.stringMd5(chapter.getCid(), false), oNovelData.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    // 解析失败时直接回调已有内容
                }
            } else {
                // A chapter already of type "1" with content skips parsing and goes straight to
                // the loader.
                webNovelLoader.processChapter(authorChapterInfo, mReadBookInfo, callback);
            }
            callback.onChapterLoaded(authorChapterInfo);
            return;
        }

        // The head file is keyed by the MD5 of the cid, the same key that saveBookExtra writes
        // below.
        if (contentStore.hasChapterContent(userId, bookId,
                Md5Utils.stringMd5(chapter.getCid(), false))) {
            String content =
                    contentStore.readHeadChapterContent(userId, bookId, Md5Utils.stringMd5(chapter.getCid(),
                            false));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    ContentResult oNovelData = WebNovelDataParser.parseContent(jsonObject);
                    fillBookInfo(mReadBookInfo, oNovelData, callback);
                    applyWebNovelData(oNovelData, authorChapterInfo, mReadBookInfo, callback);
                    callback.onChapterLoaded(authorChapterInfo);
                    return;
                } catch (Exception e) {
                    // A file that cannot be parsed is deleted so it is not read again, and the
                    // method goes on to the URL check and the network load.
                    contentStore.deleteChapterFile(userId, bookId,
                            Md5Utils.stringMd5(chapter.getCid(), false));
                }
            }
        }

        // With no URL there is nothing to fetch, so the chapter is returned as type "22".
        if (TextUtils.isEmpty(chapter.getChapterUrl())) {
            chapter.setChapterType("22");
            callback.onChapterLoaded(authorChapterInfo);
            return;
        }
        // The key is added before the load starts, so a second jump to the same chapter during the
        // load is dropped by the check above. It is removed again once the callback receives a
        // result.
        if (request.shouldTrackPending()) {
            // The key is added before the load starts, so a second jump to the same chapter while
            // this load runs is dropped by the check above.
            addPending(request.getGroupKey(), request.getTaskKey());
        }
        request.setDirectOpen(finalDirectOpen);
        webNovelLoader.load(request, new WebNovelDataCallback() {
            @Override
            public void onResult(WebNovelDataResponse response) {
                // Releases the pending key on either outcome, so a later jump to the same chapter
                // can retry after a failed load.
                if (request.shouldTrackPending()) {
                    removePending(BookChapterFacade.this, request.getGroupKey(), request.getTaskKey());
                }
                int code = response.getCode();
                // The first chapter, index 0, is accepted only when the result reports content.
                // Other chapters accept any non-null result with code 0, and applyWebNovelData
                // then gives a result without content type "-13".
                if ((chapter.getChapterIndex() == 0)
                        ? (code == 0 && response.getWebNovelData() != null && response.getWebNovelData().isContent())
                        : (code == 0 && response.getWebNovelData() != null)) {
                    ContentResult oNovelData = response.getWebNovelData();
                    fillBookInfo(mReadBookInfo, oNovelData, callback);
                    applyWebNovelData(oNovelData, authorChapterInfo, mReadBookInfo, callback);
                    // Only a chapter that ended as type "1" with non-empty content is saved, under
                    // the hashed cid, so the next open of this chapter is served from the cache
                    // branch.
                    if (TextUtils.equals(authorChapterInfo.getChapterType(), "1")
                            && !TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl())) {
                        String id = Md5Utils.stringMd5(
                                chapter.getCid(), false);
                        String c = oNovelData.getId();
                        saveBookExtra(userId, bookId, id, c);
                    }
                    callback.onChapterLoaded(authorChapterInfo);
                } else {
                    // A failed response or a rejected first chapter is delivered as type "22"
                    // instead of being dropped.
                    chapter.setChapterType("22");
                    callback.onChapterLoaded(authorChapterInfo);
                }
            }
        });
    }

    /**
     * Announces a whole catalog: for each listener, onCatalogUpdated with the list and then
     * onLoadFailed with the last entry's id and index + 1. The work is posted to DeferredRunner
     * when that is enabled and to TrackerService otherwise. A null or empty list sends nothing.
     */
    public void notifyCatalogUpdated(String userId, String originBookId, String sourceId,
                                     List<CatalogInfo> catalogList) {
        if (catalogList == null || catalogList.isEmpty()) {
            return;
        }
        CatalogInfo last = catalogList.get(catalogList.size() - 1);
        String chapterId = "";
        int chapterIndex = 0;
        if (last != null) {
            chapterId = last.getChapterId();
            chapterIndex = last.getChapterIndex() + 1;
        }
        final String finalLastChapterId = chapterId;
        final int finalLastChapterIndex = chapterIndex;
        Runnable mNotifyRunnable = () -> {
            for (ReaderDataListener listener : listeners) {
                listener.onCatalogUpdated(userId, originBookId, sourceId, catalogList);
                listener.onLoadFailed(userId, originBookId, sourceId, finalLastChapterId, finalLastChapterIndex);
            }
        };
        if (DeferredRunner.isFluencyEnabled()) {
            DeferredRunner.post(mNotifyRunnable);
        } else {
            ServiceLocator.get(TrackerService.class).post(mNotifyRunnable);
        }
    }

    /**
     * Supplied by the reader to loadChapterForRead and passed on to applyWebNovelData and the web
     * novel loader.
     */
    public interface ChapterCallback {
        /**
         * 书籍ID解析完成
         */
        void onBookIdResolved(ReadBookInfo oReadBookInfo, String strChapterUrl);

        /**
         * loadChapterForRead calls this directly on every path except the return for an already
         * pending key, where no call is made.
         */
        void onChapterLoaded(AuthorChapterInfo chapter);
    }
}
