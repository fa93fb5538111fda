/*
 * Serves a book's chapter catalog, keyed by user id, book id and newBid, from an in-memory cache
 * first and falls back to a local database store when the cache has nothing. Writes go the other
 * way: the database is updated first and the cache is changed only when that succeeds, so a failed
 * database write leaves the cache as it was. Whole-catalog reads also derive display names,
 * prefixing each volume's first chapter with the volume name.
 */
package app.reader.catalog2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.Arrays;
import java.util.List;

import appcontext.AppContextHolder;
import app.catalog.BookCatalogCache;
import app.catalog.CatalogLocalStore;
import locator.ServiceLocator;

public class ChapterCatalogRepository {

    // ── 内存缓存 + 数据库 ─────────────────────────
    private final BookCatalogCache cacheStore = new BookCatalogCache();
    private final CatalogLocalStore dbStore = new CatalogLocalStore();

    // ─────────────────────── 读接口 ──────────────────────────────────────────

    @Nullable
    public BookCataLogBean getChapter(@NonNull String userId, @NonNull String bookId,
                                      @NonNull String newBid, int chapterIndex) {

        // A blank user or book id returns null without touching either store.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return null;
        }

        // 1. 先查内存缓存
        BookCataLogBean chapter = cacheStore.getChapterByOrder(userId, bookId, newBid, chapterIndex);
        if (chapter != null) {
            return chapter;
        }

        // 2. 回源 DB
        chapter = dbStore.queryCatalogByOid(userId, bookId, newBid, chapterIndex);
        return chapter;
    }

    /**
     * The cache's downloaded-chapter count is used only when positive. A cache count of 0 falls
     * through to the database's countPaidCatalogs result.
     */
    public long getCatalogVersion(@NonNull String userId, @NonNull String bookId, @NonNull String newBid) {
        long version = cacheStore.countDownloadedChapters(userId, bookId, newBid);
        if (version > 0) {
            return version;
        }
        return dbStore.countPaidCatalogs(userId, bookId, newBid);
    }

    @Nullable
    public BookCataLogBean getChapterById(@NonNull String userId, @NonNull String bookId,
                                          @NonNull String newBid, @Nullable String chapterId) {
        // An empty or null chapter id returns null. Unlike getChapter, blank user or book ids are
        // passed on to the stores.
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }
        // 优先命中缓存
        BookCataLogBean chapter = cacheStore.getChapterById(userId, bookId, newBid, chapterId);
        if (chapter != null) {
            return chapter;
        }
        // 回源 DB
        return dbStore.queryCatalogByChapterId(userId, bookId, newBid, chapterId);
    }

    @Nullable
    public List<BookCataLogBean> getAllCatalog(@NonNull String userId, @NonNull String bookId,
                                               @NonNull String newBid, boolean fromDB) {
        // 先查内存缓存
        List<BookCataLogBean> catalog = cacheStore.getCatalogCopy(userId, bookId, newBid);
        if (catalog != null) {
            ServiceLocator.get(LogApi.class).i("BookChapterRepo", "getAllCatalog from cache, bookId " + bookId
                    + " result size " + catalog.size());
            // Display names are recomputed on each cache hit as well as on database reads.
            fillVolumeNames(catalog);
            return catalog;
        }

        // 回源 DB，fromDB 为 true 时写回缓存
        catalog = dbStore.queryAllCatalogs(userId, bookId, newBid);

        // The database result is written back to the cache only when fromDB is true and the list
        // is non-empty. With fromDB false, later calls keep reading the database until the cache
        // is filled elsewhere.
        if (catalog != null && !catalog.isEmpty() && fromDB) {
            cacheStore.saveCatalog(userId, bookId, newBid, catalog);
        }
        if (catalog != null && !catalog.isEmpty()) {
            fillVolumeNames(catalog);
            ServiceLocator.get(LogApi.class).i("BookChapterRepo", "getAllCatalog from db, bookId " + bookId
                    + " catalog size = " + catalog.size());
        }
        // A null or empty database result is returned unchanged, with no display names filled and
        // nothing logged.
        return catalog;
    }

    private List<String> blacklistVolumes = null;

    /**
     * Entries with chapter state 0 are treated as volume headers and state 1 as chapters; other
     * states are skipped and keep their display name. The chapter right after a usable header gets
     * "volume chapter" as its display name, and later chapters get their plain name. Example: [vol
     * A, ch 1, ch 2, vol B, ch 3] yields "A 1", "2", "B 3".
     */
    private void fillVolumeNames(List<BookCataLogBean> catalog) {
        // 检查是否最多只有一个卷
        int volumeCount = 0;
        for (BookCataLogBean chapter : catalog) {
            if (chapter.getChapterState() == 0) {
                volumeCount++;
                if (volumeCount > 1) {
                    break;
                }
            }
        }
        boolean noVolInfo = volumeCount <= 1;

        String volumeName = null;
        boolean foundVolume = false;
        StringBuilder builder = new StringBuilder();
        for (BookCataLogBean chapter : catalog) {
            if (chapter.getChapterState() == 0) {
                volumeName = chapter.getChapterName();
                if (noVolInfo) {
                    // The blacklist is read from resources lazily, only for a catalog with at most
                    // one volume, and is then kept in the field for later calls.
                    if (blacklistVolumes == null) {
                        blacklistVolumes = Arrays.asList(AppContextHolder.getAppContext().getResources()
                                .getStringArray(R.array.array_blacklist_volume_name));
                    }
                    // With a single volume, a blacklisted name is dropped: foundVolume is cleared,
                    // so the next chapter keeps its plain name. With two or more volumes no name
                    // is filtered.
                    if (!TextUtils.isEmpty(volumeName) && blacklistVolumes.contains(volumeName)) {
                        foundVolume = false;
                        continue;
                    }
                }
                foundVolume = true;
            } else if (chapter.getChapterState() == 1) {
                if (foundVolume) {
                    if (!TextUtils.isEmpty(volumeName)) {
                        // The builder is reused across chapters, so it is cleared before each name
                        // is built.
                        builder.setLength(0);
                        builder.append(volumeName).append(" ").append(chapter.getChapterName());
                        chapter.setDisplayChapterName(builder.toString());
                    } else {
                        // A volume header with an empty name still marks the next chapter, which
                        // then gets just its own name.
                        chapter.setDisplayChapterName(chapter.getChapterName());
                    }
                    // 只有卷后的第一章带卷名
                    foundVolume = false;
                } else {
                    chapter.setDisplayChapterName(chapter.getChapterName());
                }
            }
        }
    }

    @Nullable
    public List<BookCataLogBean> getChapterList(@NonNull String userId, @NonNull String bookId,
                                                @NonNull String newBid, int start, int pageSize) {
        // 优先从缓存读取
        List<BookCataLogBean> cached = cacheStore.getDownloadedChaptersFrom(userId, bookId, newBid, start, pageSize);
        if (cached != null) {
            return cached;
        }
        return dbStore.queryCatalogsFromOid(userId, bookId, newBid, start, pageSize);
    }

    @Nullable
    public List<BookCataLogBean> getChaptersByIds(@NonNull String userId, @NonNull String bookId,
                                                  @NonNull String newBid, @NonNull List<String> chapterIds) {
        // 先查缓存
        List<BookCataLogBean> result = cacheStore.getChaptersByIds(userId, bookId, newBid, chapterIds);
        // An empty cache result is treated like a miss, so the database is asked too.
        if (result != null && !result.isEmpty()) {
            return result;
        }
        // 回源 DB
        return dbStore.queryCatalogsByChapterIds(userId, bookId, newBid, chapterIds);
    }

    // ─────────────────────── 写接口 ──────────────────────────────────────────

    public boolean saveCatalog(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                               @NonNull List<BookCataLogBean> catalogList) {
        // Blank ids and null or empty lists are rejected with false before any store is touched.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId) || catalogList == null || catalogList.isEmpty()) {
            return false;
        }
        boolean dbSuccess = dbStore.replaceAllCatalogs(userId, bookId, newBid, catalogList) ? true : false;
        if (!dbSuccess) {
            return false;
        }
        // The cache is merged only after the database replace succeeds, and only this write path
        // notifies BookInfoFacade of the change; updateCatalog does not.
        cacheStore.mergeCatalog(userId, bookId, newBid, catalogList);
        BookInfoFacade.getInstance().notifyCatalogChanged(userId, bookId);
        return true;
    }


    public boolean updateCatalog(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                 @Nullable List<BookCataLogBean> chapterBeanList) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            return false;
        }
        if (chapterBeanList == null || chapterBeanList.isEmpty()) {
            return false;
        }
        // Incremental database update; on success the same beans are appended to the cache.
        boolean dbSuccess = dbStore.incrementalUpdateCatalogs(userId, bookId, newBid, chapterBeanList) ? true : false;
        if (!dbSuccess) {
            return false;
        }
        cacheStore.appendCatalog(userId, bookId, newBid, chapterBeanList);
        return true;
    }


    public int updateBelmeVelType(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                    @NonNull List<String> cidList,
                                    @CatalogInfo.PayType int payType) {
        int dbCount = dbStore.updatePayStateAndType(userId, bookId, newBid, cidList, payType);

        // When the database changed rows, the count returned is the cache's result, not the
        // database's. Otherwise the database count (0 or less) is returned and the cache is left
        // alone.
        if (dbCount > 0) {
            return cacheStore.markChaptersPaid(userId, bookId, newBid, cidList, payType);
        }
        return dbCount;
    }


    public int updateChapterContent(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                    @NonNull String chapterId) {
        int dbCount = dbStore.updateReadHeadDownload(userId, bookId, newBid, chapterId);

        if (dbCount > 0) {
            return cacheStore.markReadHeadDownloaded(userId, bookId, newBid, chapterId);
        }
        return dbCount;
    }


    public int updateCatalogToDown(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                   @NonNull String chapterId) {
        ServiceLocator.get(LogApi.class).i("BookChapterRepo", "updateCatalogToDown bookId " + bookId + " chapterId = " + chapterId);

        int dbCount = dbStore.updateDownloadState(userId, bookId, newBid, chapterId);

        if (dbCount > 0) {
            return cacheStore.markChapterDownloaded(userId, bookId, newBid, chapterId);
        }
        return dbCount;
    }


    public int updateChaptersPayState(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                      @Nullable List<String> cids) {
        // A null or empty id list returns 0 without calling either store.
        if (cids == null || cids.isEmpty()) {
            return 0;
        }

        int dbCount = dbStore.attachUpdateCatalogToDownload(userId, bookId, newBid, cids);

        if (dbCount > 0) {
            return cacheStore.markChaptersDownloaded(userId, bookId, newBid, cids);
        }
        return dbCount;
    }


    public int markChapterCached(@NonNull String userId, @NonNull String bookId, @NonNull String newBid,
                                 @NonNull String cid) {
        int dbCount = dbStore.updatePayState(userId, bookId, newBid, cid);

        if (dbCount > 0) {
            return cacheStore.markChapterPaid(userId, bookId, newBid, cid);
        }
        return dbCount;
    }


    public int countChapters(@NonNull String userId, @NonNull String bookId, @NonNull String newBid) {
        // Deletes the book's catalog from the database, then drops it from the cache. The result
        // is the cache's return when rows were deleted, else 0.
        int dbCount = dbStore.deleteCatalogs(userId, bookId, newBid);

        if (dbCount > 0) {
            return cacheStore.removeCatalog(userId, bookId, newBid);
        }
        return 0;
    }

}
