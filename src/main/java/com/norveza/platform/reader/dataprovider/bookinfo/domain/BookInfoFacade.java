package com.norveza.platform.reader.dataprovider.bookinfo.domain;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.norveza.novel.platform.reader.presenter.AutoBuySwitchCallback;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.LazyValue;
import com.norveza.platform.framework.util.ExecutorFactory;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import appcontext.AppContextHolder;
import app.bookinfo.BookInfoRepository;
import reader.bookinfo.BookInfoDelivery;
import reader.bookinfo.OnBookInfoListener;
import app.reader.store.CloudDriveStore;
import app.stats.keys.StatKeys;
import locator.ServiceLocator;
import readinfo.ReadInfoRepository;
import app.service.api.EventService;
import app.service.api.TrackerService;

public class BookInfoFacade {

    private final LruCache<String, BookInfo> cache = new LruCache<>(10);

    private ExecutorService executor = null;

    private final BookInfoRepository bookInfoRepository = new BookInfoRepository(AppContextHolder.getContext());

    private final ReadInfoRepository readInfoRepository = new ReadInfoRepository();

    private static final LazyValue<BookInfoFacade> instanceHolder =
            new LazyValue<BookInfoFacade>() {
                @Override
                protected BookInfoFacade create(Object... parameters) {
                    return new BookInfoFacade();
                }
            };

    private final CloudDriveStore cloudDriveStore = new CloudDriveStore();

    private BookInfoFacade() {
    }

    public static BookInfoFacade getInstance() {
        return instanceHolder.get();
    }

    public void loadCloudDriveInfo(final String userId, final String bookId, final String sourceId, final OnBookInfoListener<CloudDriveReadInfo> listener) {
        final String safeUserId = TextUtils.isEmpty(userId) ? "" : userId;
        if (executor == null) {
            executor = ExecutorFactory.createSingle("UpdateBookInfoThreadPool");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BookInfo oldInfo = getBookInfo(safeUserId, bookId, sourceId, true);
                boolean catchUp = oldInfo != null;
                long startTime = System.currentTimeMillis();
                BookInfo bookInfo = null;
                CloudDriveReadInfo readInfo = cloudDriveStore.getReadInfo(bookId);
                if (readInfo != null) {
                    ServiceLocator.get(LogApi.class).i("BookInfoFacade", "" +
                            safeUserId + ",bookId=" + bookId);
                    BookInfo newBookInfo = cloudDriveStore.toBookInfo(safeUserId, readInfo);
                    if (newBookInfo != null) {
                        cacheBookInfo(newBookInfo);
                        bookInfo  = getBookInfo(safeUserId, newBookInfo.getBookId(), newBookInfo.getSourceId(), true);
                    }
                    if (readInfo.catalogs != null) {
                        BookChapterFacade.getInstance().publishCatalog(safeUserId, bookId, sourceId, readInfo.catalogs);
                    }
                }
                // Only report the first load of a book that was not stored yet
                if (!catchUp) {
                    HashMap<String, String> eventMaps = new HashMap<>();
                    eventMaps.put("", "kknovel");
                    eventMaps.put("time_consuming", String.valueOf((System.currentTimeMillis() - startTime)));
                    eventMaps.put("file_id", bookId);
                    eventMaps.put("file_preview_mode", "host");
                    eventMaps.put("entry", "quarkhome");
                    eventMaps.put("book_type", "clouddrive");
                    if (readInfo != null && readInfo.bookInfo != null) {
                        eventMaps.put("load_result", "succeeded");
                        eventMaps.put("file_source", readInfo.bookInfo.getFileSource());
                        eventMaps.put("title", readInfo.bookInfo.getBookName());
                        eventMaps.put("format", readInfo.bookInfo.getFileFormat());
                        eventMaps.put("size", String.valueOf(readInfo.bookInfo.getFileSize()));
                        eventMaps.put("path", readInfo.bookInfo.getCloudFilePath());
                        eventMaps.put("pages", String.valueOf(readInfo.bookInfo.getChapterNum()));
                        AccountManagerApi accountManager = ServiceLocator.get(AccountManagerApi.class);
                        eventMaps.put("log_type", accountManager.isAvailable() ? "1" : "0");
                        eventMaps.put("user_type",  accountManager.getToken(AccountManagerApi.Business.CLOUD_DRIVE));
                    } else {
                        eventMaps.put("load_result", "failed");
                    }
                    ServiceLocator.get(EventService.class).trackEvent("page_read",
                            "page_read", "load_result", eventMaps);
                }
                BookInfo finalBookInfo = bookInfo;
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBookLoaded(readInfo, finalBookInfo);
                    }
                });
            }
        });
    }

    @UiThread
    public void loadReadInfo(final String userId, final String bookId,
                             @NonNull final OnBookInfoListener<SqReadInfo> listener) {
        String safeUserId = TextUtils.isEmpty(userId) ? "" : userId;
        if (executor == null) {
            executor = ExecutorFactory.createSingle("UpdateBookInfoThreadPool");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SqReadInfo readInfo = readInfoRepository.getReadInfo(bookId);
                BookInfo bookInfo = null;
                if (readInfo != null) {
                    ServiceLocator.get(LogApi.class).i("BookInfoFacade", "" +
                            safeUserId + ",bookId=" + bookId + ",sqReadInfo=" + readInfo);
                    BookInfo newBookInfo = readInfoRepository.toBookInfo(safeUserId, readInfo);
                    if (newBookInfo != null) {
                        cacheBookInfo(newBookInfo);
                        bookInfo  = getBookInfo(safeUserId, newBookInfo.getBookId(), newBookInfo.getSourceId(), true);
                    }
                }
                BookInfo finalBookInfo = bookInfo;
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBookLoaded(readInfo, finalBookInfo);
                    }
                });
            }
        });
    }

    @WorkerThread
    private BookInfo cacheBookInfo(BookInfo bookInfo) {
        if (bookInfoRepository.saveBookInfo(bookInfo)) {
            BookInfo newBookInfo = bookInfoRepository.getBookInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId());
            if (newBookInfo != null) {
                String key = StatKeys.joinKey(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId() == null ? "": bookInfo.getSourceId());
                cache.put(key, newBookInfo.clone());
            }
            return newBookInfo;
        }
        return null;
    }

    public boolean deleteBookIfFlagged(String userId, String sqBookId) {
        BookInfo bookInfo = getBookInfo(userId, sqBookId, "", true);
        if (bookInfo != null && bookInfo.getDeleteFlag() == 1) {
            return bookInfoRepository.removeBook(userId, sqBookId);
        }
        return true;
    }

    public void updateBookInfoAsync(BookInfo bookInfo, AutoBuySwitchCallback callback) {
        if (executor == null) {
            executor = ExecutorFactory.createSingle("UpdateBookInfoThreadPool");
        }
        executor.execute(() -> deliverBookInfo(BookInfoFacade.this, bookInfo, callback));
    }

    public static void deliverBookInfo(BookInfoFacade bookInfoFacade, BookInfo bookInfo, AutoBuySwitchCallback callback) {
        BookInfo newBookInfo = bookInfoFacade.cacheBookInfo(bookInfo);
        ServiceLocator.get(TrackerService.class).post(new BookInfoDelivery(callback, newBookInfo));
    }

    @WorkerThread
    public BookInfo getBookInfo(String userId, String sqBookId, String sqBookSourceId, boolean onCache) {
        String safeUserId = TextUtils.isEmpty(userId) ? "" : userId;

        sqBookSourceId = sqBookSourceId == null ? "" : sqBookSourceId;

        String key = StatKeys.joinKey(safeUserId, sqBookId, sqBookSourceId);
        BookInfo bookInfo = cache.get(key);

        if (bookInfo == null) {
            bookInfo = bookInfoRepository.getBookInfo(safeUserId, sqBookId, sqBookSourceId);
            if (bookInfo != null) {
                bookInfo = bookInfo.clone();
                if (onCache) {
                    cache.put(key, bookInfo);
                }
            }
        }
        return bookInfo;
    }

    public CloudDriveReadInfo getCloudDriveReadInfo(String userId, String bookId, String sourceId) {
        String safeUserId = TextUtils.isEmpty(userId) ? "" : userId;

        BookInfo bookInfo = getBookInfo(safeUserId, bookId, sourceId, true);

        if (bookInfo != null) {
            List<BookCataLogBean> catalogs = BookChapterFacade.getInstance().fetchCatalogList(safeUserId, bookInfo.getBookId(), bookInfo.getSourceId());
            if (catalogs != null && !catalogs.isEmpty()) {
                ServiceLocator.get(LogApi.class).i("BookInfoFacade", "" +
                        safeUserId + ",bookId=" + bookId + ",sqReadInfo=" + bookInfo);
                // Rebuild the cloud drive info from the stored book and its catalog
                CloudDriveReadInfo cachedReadInfo = new CloudDriveReadInfo();
                CloudDriveBookInfo cloudBookInfo = new CloudDriveBookInfo();
                cloudBookInfo.setBookId(bookInfo.getBookId());
                cloudBookInfo.setBookName(bookInfo.getBookName());
                cloudBookInfo.setAuthorId(bookInfo.getAuthorId());
                cloudBookInfo.setAuthorName(bookInfo.getBookAuthorName());
                cloudBookInfo.setImgUrl(bookInfo.getBookCoverImgUrl());
                cloudBookInfo.setHide("".equals(bookInfo.getBookHideState()));
                cloudBookInfo.setReadIsOpen(bookInfo.getReadHideState() == 1);
                cloudBookInfo.setCoverIsOpen(bookInfo.getCoverHideState() == 1);
                cloudBookInfo.setState(2);
                cloudBookInfo.setChapterNum(bookInfo.getChapterNum());
                cloudBookInfo.setChargeType(bookInfo.getBookPayMode());
                cloudBookInfo.setReadFeatureOpt(String.valueOf(bookInfo.getReadFeatureOpt()));
                cloudBookInfo.setFormats(bookInfo.getFormat());
                cloudBookInfo.setRelationTopclass(bookInfo.getRelateTopClass());
                cloudBookInfo.setTopClass(bookInfo.getBookClass());
                cloudBookInfo.setRelationBookId(bookInfo.getRelateBid());
                cloudBookInfo.setCloudFilePath(bookInfo.getExt("filePath"));
                cloudBookInfo.setFileSource(bookInfo.getExt("fileSource"));
                cloudBookInfo.setFileFormat(bookInfo.getExt("fileFormat"));
                cloudBookInfo.setMimeType(bookInfo.getExt("mimeType"));
                cloudBookInfo.setDocId(bookInfo.getExt("doc_id"));
                cachedReadInfo.setBookInfo(cloudBookInfo);
                cachedReadInfo.setCatalogs(catalogs);
                BookChapterFacade.getInstance().publishCatalog(safeUserId, bookId, sourceId, cachedReadInfo.catalogs);
                return cachedReadInfo;
            }
        }

        CloudDriveReadInfo readInfo = cloudDriveStore.getReadInfo(bookId);
        if (readInfo != null) {
            ServiceLocator.get(LogApi.class).i("BookInfoFacade", "" +
                    safeUserId + ",bookId=" + bookId + ",sqReadInfo=" + bookInfo);
            BookInfo newBookInfo = cloudDriveStore.toBookInfo(safeUserId, readInfo);
            if (newBookInfo != null) {
                cacheBookInfo(newBookInfo);
            }
            if (readInfo.catalogs != null) {
                BookChapterFacade.getInstance().publishCatalog(safeUserId, bookId, sourceId, readInfo.catalogs);
            }
        }
        return readInfo;
    }

    @WorkerThread
    public Pair<SqReadInfo, BookInfo> getReadInfoPair(String userId, String bookId) {
        String safeUserId = TextUtils.isEmpty(userId) ? "" : userId;
        SqReadInfo readInfo = readInfoRepository.getReadInfo(bookId);
        if (readInfo != null) {
            BookInfo bookInfo = readInfoRepository.toBookInfo(safeUserId, readInfo);
            if (bookInfo != null) {
                cacheBookInfo(bookInfo);
                bookInfo = getBookInfo(safeUserId, bookInfo.getBookId(), bookInfo.getSourceId(), true);
                return new Pair<>(readInfo, bookInfo);
            }
        }
        return null;
    }

    /**
     * The book's catalog was saved anew: its cached infos, of every source, are dropped so the
     * next read takes them from the repository.
     */
    public void notifyCatalogChanged(String userId, String bookId) {
        String prefix = StatKeys.joinKey(TextUtils.isEmpty(userId) ? "" : userId, bookId, "");
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(prefix)) {
                cache.remove(key);
            }
        }
    }

    public void updateBookUpdateInfo(String bookId, List<CheckBookUpdateInfo> bookUpdateInfos) {
        if (bookUpdateInfos != null && !bookUpdateInfos.isEmpty()) {
            bookInfoRepository.updateBookUpdateInfo(bookId, bookUpdateInfos);
        }
    }

}
