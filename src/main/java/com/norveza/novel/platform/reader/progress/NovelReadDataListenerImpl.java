/*
 * Connects the reader presenter to BookChapterFacade. The constructor registers a listener that
 * copies book metadata arriving for the bound book into readBookInfo, pre-caches chapters and
 * hands catalog lists to the catalog listener. Three load methods queue chapter lookups on one
 * lazily created executor and pick a path by readBookInfo's type: type 5 delegates to
 * loadChapterForRead, type 4 queries cloud chapter info, and other types query by chapter id or
 * index. Replies go out through TrackerService as notifiers wrapping the caller's callback.
 * bindBook must run first, since events are ignored until it does and loads read its book's type;
 * destroy shuts the executor and unregisters the listener.
 */
package com.norveza.novel.platform.reader.progress;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.reader.BookInfo2;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.novel.platform.reader.ReaderEventListener;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.ExecutorFactory;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SingleChapterData;
import com.norveza.platform.reader.dataprovider.chapter.data.norveza.model.SqBookData;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.platform.reader.dataprovider.titlepage.model.BookCoverInfo;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

import app.reader.callback.EmptyReaderDataListener;
import app.reader.catalog3.CatalogCallbacks;
import app.service.api.TrackerService;
import reader.notify.BookInfoNotifier;
import reader.notify.BookmarkNotifier;
import reader.notify.ChapterNotifier;
import reader.notify.PageNotifier;
import reader.notify.ProgressNotifier;
import locator.ServiceLocator;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class NovelReadDataListenerImpl implements ReaderEventListener, CatalogCallbacks {

    /**
     * Only read behind null checks, so the purchase check and presenter updates are skipped when
     * it is null.
     */
    private NovelReadPresenter presenter;
    /**
     * Null until bindBook; every listener event is ignored while it is null, and its book id
     * filters out events for other books. Package-private so ChapterLoadTask can read its type.
     */
    ReadBookInfo readBookInfo;
    /**
     * Shared by all three load methods; created on first use and recreated whenever it is null or
     * shut down, so a load after destroy gets a fresh one.
     */
    private ExecutorService executor;
    /**
     * Receives catalog lists for the bound book; while it is null they are dropped.
     */
    private CatalogCallbacks.CatalogCallback catalogListener;

    public NovelReadDataListenerImpl(NovelReadPresenter presenter) {
        this.presenter = presenter;
        // The listener field is initialized before the constructor body runs, so a non-null
        // listener is registered here; destroy removes it.
        BookChapterFacade.getInstance().addListener(bookInfoListener);
    }

    /**
     * Copies metadata arriving from BookChapterFacade into readBookInfo and forwards catalog
     * updates, but only for events whose bookId equals the bound book's id.
     */
    private final EmptyReaderDataListener bookInfoListener = new EmptyReaderDataListener() {
        @Override
        public void onBookInfo(String userId, String bookId, String sourceId, BookInfo bookInfo) {
            // A null bookInfo or a different bookId leaves readBookInfo untouched.
            if (readBookInfo != null && bookInfo != null && TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                readBookInfo.setBookName(bookInfo.getBookName());
                readBookInfo.setImageUrl(bookInfo.getBookCoverImgUrl());
                readBookInfo.setBookDownSize(bookInfo.getFsize());
                readBookInfo.setShareUrl(bookInfo.getShareUrl());
                readBookInfo.setAuthorId(bookInfo.getAuthorId());
                readBookInfo.setAuthor(bookInfo.getBookAuthorName());
                readBookInfo.setAddTime(bookInfo.getBookUpdateTime());

                // File details come from the book's extension values under these string keys,
                // copied as returned.
                readBookInfo.setFilePath(bookInfo.getExt("filePath"));
                readBookInfo.setFileSource(bookInfo.getExt("fileSource"));
                readBookInfo.setFileFormat(bookInfo.getExt("fileFormat"));
                readBookInfo.setMimeType(bookInfo.getExt("mimeType"));
                readBookInfo.setDocId(bookInfo.getExt("doc_id"));
            }
        }

        @Override
        public void onChapterData(String userId, String bookId, String sourceId, SingleChapterData data) {
            if (readBookInfo == null) {
                return;
            }

            if (!TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                return;
            }

            if (readBookInfo != null && data != null) {
                readBookInfo.setBookName(data.getBookName());
                readBookInfo.setImageUrl(data.getImgUrl());
                // Rewritten on every chapter-data event: hidden when the book status equals 3,
                // shown for any other status.
                readBookInfo.getFeatureInfo().setHide(data.getBookStatus() == 3);
            }
        }

        @Override
        public void onCoverInfo(String userId, String bookId, String sourceId, CoverInfoData data) {
            if (readBookInfo == null) {
                return;
            }

            if (!TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                return;
            }

            if (readBookInfo != null && data != null) {
                BookCoverInfo bookInfo = data.getBookInfo();
                // A cover payload without book info changes nothing.
                if (bookInfo == null) {
                    return;
                }
                readBookInfo.setBookName(bookInfo.getBookName());
                readBookInfo.setImageUrl(bookInfo.getCoverUrl());
                // Unlike onBookInfo, this path also sets serialize state and formats, but not file
                // details, share URL or size.
                readBookInfo.setBookSerializeState(bookInfo.getSerialState());
                readBookInfo.setBookFormat(bookInfo.getFormats());
                readBookInfo.setAuthorId(bookInfo.getAuthorId());
                readBookInfo.setAuthor(bookInfo.getAuthorName());
            }
        }

        @Override
        public void onCatalogLoaded(String userId, String bookId, String sourceId, @NonNull List<CatalogInfo> catalogList, boolean isFirstLoad) {
            if (readBookInfo == null) {
                return;
            }
            final int size = catalogList.size();
            if (!TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                return;
            }
            // Forwards to onUpdated with isFirstLoad passed through; nothing is pre-cached on this
            // path.
            if (catalogListener != null) {
                catalogListener.onUpdated(catalogList, isFirstLoad);
            }
        }

        @Override
        public void onBookData(String userId, String bookId, String sourceId, SqBookData data) {
            if (readBookInfo == null) {
                return;
            }

            if (!TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                return;
            }

            // Copies only the last chapter update time and the VIP free-read flag; other fields
            // are left alone.
            readBookInfo.setLastChapterUpdateTime(data.getLastChapterUpdateTime());
            readBookInfo.getPayInfo().setVipFreeRead(data.isVipFreeRead());
        }

        @Override
        public void onCatalogUpdated(String userId, String bookId, String sourceId, @NonNull List<CatalogInfo> catalogList) {
            if (readBookInfo == null) {
                return;
            }

            final int size = catalogList.size();

            if (!TextUtils.equals(readBookInfo.getBookId(), bookId)) {
                return;
            }
            // Forwards to onLoaded with true, then pre-caches around the current chapter.
            if (catalogListener != null) {
                catalogListener.onLoaded(catalogList, true);
            }

            if (readBookInfo != null) {
                ChapterInfo chapterInfo = readBookInfo.getCurChapter();
                // No current chapter, or one with an empty cid, skips pre-caching.
                if (chapterInfo == null) {
                    return;
                }
                String cid = chapterInfo.getCid();
                if (TextUtils.isEmpty(cid)) {
                    return;
                }
                // A cid of "-1" pre-caches the book's first chapter; any other cid pre-caches that
                // chapter, also passing the doc id. Both pass whether the book counts as cloud
                // drive.
                if (TextUtils.equals(cid, "-1")) {
                    BookChapterFacade.getInstance().preCacheFirstChapter(userId, bookId, sourceId, ReaderStatUtils.isClouddrive(readBookInfo));
                } else {
                    BookChapterFacade.getInstance().preCacheChapter(userId, bookId, sourceId, readBookInfo.getDocId(), cid, ReaderStatUtils.isClouddrive(readBookInfo));
                }
            }
        }
    };

    /**
     * Loads the chapter on the executor and reports through callback, never by return value. Type
     * 5 replies with a BookmarkNotifier from loadChapterForRead; other types post a
     * ChapterNotifier, or a BookInfoNotifier when the purchase check below short-circuits.
     */
    public void loadChapter(final BookInfo2 bookInfo,
                            final BookProgressData bookProgressData,
                            final ChapterInfo chapter,
                            final CatalogCallbacks.BeanCallback callback,
                            final boolean isRefresh) {
        // Exceptions thrown while scheduling are swallowed, leaving callback without a reply; ones
        // thrown inside the task occur on the executor thread and are not caught here.
        try {
            if (executor == null || executor.isShutdown()) {
                executor = ExecutorFactory.createSingle("ReaderGetChapterInfo");
            }
            bookInfo.getBookId();
            chapter.getCid();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AuthorChapterInfo bookmarkInfo = null;

                    // The type is read when the task runs, not when it is queued, so a bindBook in
                    // between changes the path.
                    if (readBookInfo.getType() == 5) {
                        // forceRefresh is false here, and the method returns right after, so the
                        // only reply comes from onChapterLoaded.
                        BookChapterFacade.getInstance().loadChapterForRead(false, readBookInfo, chapter, new BookChapterFacade.ChapterCallback() {
                            @Override
                            public void onBookIdResolved(ReadBookInfo readBookInfo, String realBookId) {
                                // Lets the presenter's data manager learn the resolved book id.
                                notifyPresenter(NovelReadDataListenerImpl.this , readBookInfo, realBookId);
                            }

                            @Override
                            public void onChapterLoaded(AuthorChapterInfo authorChapterInfo) {
                                ServiceLocator.get(TrackerService.class).post(new BookmarkNotifier(callback, authorChapterInfo));
                            }
                        });
                        return;
                    } else if (readBookInfo.getType() == 4) {
                        final String cid = chapter.getCid();
                        final int chapterIndex = chapter.getChapterIndex();
                        // Fall back to the chapter index when there is no usable chapter id
                        final String chapterId = TextUtils.isEmpty(cid) || TextUtils.equals("null", cid) || TextUtils.equals("0", cid)
                                ? String.valueOf(Math.max(chapterIndex, 0)) : cid;
                        // The fallback id never goes below "0": a cid of "null" with index -3 asks
                        // for "0".
                        bookmarkInfo = BookChapterFacade.getInstance().getCloudChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), bookInfo.getDocId(), chapterId);
                    } else {
                        // Without a presenter the purchase check is skipped and the chapter is
                        // looked up directly.
                        if (presenter != null) {
                            // When true, keeps the chapter out of the "-4" shortcut below even if
                            // no content is cached.
                            boolean isLoading = presenter.needsLoading(chapter.getChapterIndex());

                            PayInfo payInfoNovel = readBookInfo.getPayInfo();
                            // Auto-buy state 0 marks manual buy, 1 clears it, any other value
                            // leaves the flag as it was; this only runs when the book info exists
                            // and the pay info is a NovelPayInfo.
                            final BookInfo bookInfoNovel = BookInfoFacade.getInstance().getBookInfo(readBookInfo.getUserId(), readBookInfo.getBookId(), readBookInfo.getSourceId(), true);
                            if (bookInfoNovel != null && payInfoNovel instanceof NovelPayInfo) {
                                if (0 == bookInfoNovel.getBookAutoBuyState()) {
                                    ((NovelPayInfo) payInfoNovel).setManualBuy(true);
                                } else if (1 == bookInfoNovel.getBookAutoBuyState()) {
                                    ((NovelPayInfo) payInfoNovel).setManualBuy(false);
                                }
                            }

                            //小说阅读器当前章的本地缓存不存在 并且当前章没在购买中或下载中，直接更新章节内容为需购买章节内容
                            if (!BookChapterFacade.getInstance().hasChapterContent(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getCid()) && !isLoading) {
                                // With no cached content for this cid and no pending load, the
                                // chapter is marked "-4" and posted itself as a BookInfoNotifier,
                                // so no chapter info lookup happens.
                                chapter.setChapterType("-4");
                                ServiceLocator.get(TrackerService.class).post(new BookInfoNotifier(callback, chapter));
                                return;
                            }
                        }

                        // For example, cid "0" with index 2 is looked up as index 2, while cid
                        // "c1" is looked up by id.
                        if (TextUtils.isEmpty(chapter.getCid()) || TextUtils.equals("null", chapter.getCid())
                                || TextUtils.equals("0", chapter.getCid())) {
                            bookmarkInfo = BookChapterFacade.getInstance().getChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getChapterIndex());
                        } else {
                            bookmarkInfo = BookChapterFacade.getInstance().getChapterInfoById(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getCid());
                        }
                    }

                    // bookmarkInfo may be null when nothing is found; it is posted anyway.
                    ServiceLocator.get(TrackerService.class).post(new ChapterNotifier(callback, bookmarkInfo));
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Static with an explicit instance so ChapterLoadCallback, outside this class, can reach the
     * private presenter; every type 5 path routes resolved book ids through it. Does nothing when
     * the presenter or its data manager is null.
     */
    static void notifyPresenter(NovelReadDataListenerImpl impl, ReadBookInfo readBookInfo, String realBookId) {
        NovelReadPresenter presenter = impl.presenter;
        if (presenter != null && presenter.getReaderDataManager() != null) {
            presenter.getReaderDataManager().onChapterSelected(readBookInfo, realBookId);
        }
    }


    /**
     * Schedules the same way as loadChapter, but runs ChapterLoadTask, which has no purchase check
     * and replies with an ErrorNotifier or LoadNotifier.
     */
    public void loadChapterAsync(final BookInfo2 bookInfo,
                                 final ChapterInfo chapter,
                                 final CatalogCallbacks.BeanCallback callback) {
        try {
            if (executor == null || executor.isShutdown()) {
                executor = ExecutorFactory.createSingle("ReaderGetChapterInfo");
            }
            bookInfo.getBookId();
            chapter.getCid();
            // The task keeps this instance, so it reads readBookInfo when it runs.
            executor.execute(new ChapterLoadTask(this, chapter, bookInfo, callback) );
        } catch (Exception e) {
        }
    }


    // 增加统计
    public void loadChapterWithStats(final boolean forceRefresh,
                                     final BookInfo2 bookInfo,
                                     final BookProgressData bookProgressData,
                                     final ChapterInfo chapter,
                                     final CatalogCallbacks.BeanCallback callback,
                                     final boolean isRefresh) {
        // Like loadChapter without the purchase check: forceRefresh reaches only the type 5 path,
        // and replies are a PageNotifier for type 5 and a ProgressNotifier otherwise.
        try {
            if (executor == null || executor.isShutdown()) {
                executor = ExecutorFactory.createSingle("ReaderGetChapterInfo");
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 统计章节加载
                    ReaderPerformanceStat.getInstance().beginEntry("s_s_chapter_load");

                    // The s_s_chapter_load entry begun above is closed only after a reply is
                    // posted: below for lookups, inside onChapterLoaded for type 5.
                    AuthorChapterInfo bookmarkInfo = null;

                    if (readBookInfo.getType() == 5) {
                        BookChapterFacade.getInstance().loadChapterForRead(forceRefresh, readBookInfo, chapter, new BookChapterFacade.ChapterCallback() {
                            @Override
                            public void onBookIdResolved(ReadBookInfo readBookInfo, String realBookId) {
                                notifyPresenter(NovelReadDataListenerImpl.this, readBookInfo, realBookId);
                            }

                            @Override
                            public void onChapterLoaded(AuthorChapterInfo authorChapterInfo) {
                                ServiceLocator.get(TrackerService.class).post(new PageNotifier(callback, authorChapterInfo));

                                // 统计章节加载
                                ReaderPerformanceStat.getInstance().endEntry("s_s_chapter_load");
                            }
                        });
                        // Returning here leaves the entry open until onChapterLoaded runs.
                        return;
                    } else if (readBookInfo.getType() == 4) {
                        final String cid = chapter.getCid();
                        final int chapterIndex = chapter.getChapterIndex();
                        // Fall back to the chapter index when there is no usable chapter id
                        final String chapterId = TextUtils.isEmpty(cid) || TextUtils.equals("null", cid) || TextUtils.equals("0", cid)
                                ? String.valueOf(Math.max(chapterIndex, 0)) : cid;
                        bookmarkInfo = BookChapterFacade.getInstance().getCloudChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), bookInfo.getDocId(), chapterId);
                    } else {
                        if (TextUtils.isEmpty(chapter.getCid()) || TextUtils.equals("null", chapter.getCid())
                                || TextUtils.equals("0", chapter.getCid())) {
                            bookmarkInfo = BookChapterFacade.getInstance().getChapterInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getChapterIndex());
                        } else {
                            bookmarkInfo = BookChapterFacade.getInstance().getChapterInfoById(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), chapter.getCid());
                        }
                    }

                    // The reply is posted before the entry ends, so the measured time includes
                    // posting.
                    ServiceLocator.get(TrackerService.class).post(new ProgressNotifier(callback, bookmarkInfo));

                    // 统计章节加载
                    ReaderPerformanceStat.getInstance().endEntry("s_s_chapter_load");
                }

            });
        } catch (Exception e) {
        }
    }


    @Override
    public void destroy(ReadBookInfo readBookInfo) {
        // shutdownNow tries to interrupt a running task and drops queued ones, whose callbacks
        // then get no reply.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // Stops metadata updates to readBookInfo; the listener is registered again only by
        // constructing a new instance.
        BookChapterFacade.getInstance().removeListener(bookInfoListener);
    }

    @Override
    public void bindBook(Context context, ReadBookInfo readBookInfo) {
        // Sets the book whose id filters listener events and whose type picks each load path.
        this.readBookInfo = readBookInfo;
    }

    @Override
    public void onChapterSelected(ChapterInfo chapterInfo) {
        // Forwards the selection to the data manager's read record when both presenter and manager
        // exist.
        if (presenter != null && presenter.getReaderDataManager() != null) {
            presenter.getReaderDataManager().updateReadRecord(chapterInfo);
        }
    }

    @Override
    public void setCatalogListener(CatalogCallbacks.CatalogCallback listener) {
        // Only one listener is held; a new call replaces the previous one, and null stops
        // forwarding.
        catalogListener = listener;
    }
}
