/*
 * Keeps an in-memory cache of book chapter catalogs keyed by user, book and source book ID,
 * holding at most four catalogs as an Android LruCache whose default entry size counts each
 * catalog as one. Writers replace the whole list under a key with a new CopyOnWriteArrayList: save
 * clones entries, while merge and append build a new list that carries over download state or
 * existing entries. Readers go through getCachedCatalog, which hands back the live cached list.
 * Most getters return clones, but getChaptersByIds and the mark methods work on the cached objects
 * themselves, so marks take effect without re-storing the list.
 */
package app.catalog;

import android.text.TextUtils;
import android.util.LruCache;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLog;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import locator.ServiceLocator;
import app.stats.keys.StatKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 书籍目录内存缓存管理
 */
public class BookCatalogCache {

    /**
     * 缓存目录列表, 最多缓存4份目录
     */
    private final LruCache<String, CopyOnWriteArrayList<BookCataLogBean>> catalogCache = new LruCache<>(4);

    /**
     * 保存目录列表到内存中
     *
     * @param userId           用户ID
     * @param bookId           书籍ID
     * @param sourceBookId     来源书籍ID
     * @param bookCataLogBeans 目录列表
     */
    public void saveCatalog(String userId, String bookId, String sourceBookId, List<BookCataLogBean> bookCataLogBeans) {
        // The key is removed before the cloned list is put, so the new list fully replaces any old
        // one. An empty input list is still stored, but every reader treats an empty cached list
        // as absent.
        String key = StatKeys.joinKey(userId, bookId, sourceBookId);
        if (!TextUtils.isEmpty(key) && bookCataLogBeans != null) {
            catalogCache.remove(key);
            CopyOnWriteArrayList<BookCataLogBean> cacheCatalog = new CopyOnWriteArrayList<>();
            for (BookCataLogBean bookCataLogBean : bookCataLogBeans) {
                if (bookCataLogBean != null) {
                    // 使用克隆后的新对象, 避免外部对目标对象的修改影响缓存
                    cacheCatalog.add(bookCataLogBean.clone());
                }
            }
            catalogCache.put(key, cacheCatalog);
        }
    }

    /**
     * 从内存中获取目录, 如果获取不到, 返回null
     */
    private List<BookCataLogBean> getCachedCatalog(String userId, String bookId, String sourceBookId) {
        if (catalogCache != null) {
            String key = StatKeys.joinKey(userId, bookId, sourceBookId);
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            // Returns the cached list itself, not a copy, so changes to its elements are seen by
            // later reads of the same key.
            return catalogCache.get(key);
        }
        return null;
    }

    /**
     * 从内存中删除目录, 并返回原有目录的总数
     */
    public int removeCatalog(String userId, String bookId, String sourceBookId) {
        int chapterCount = -1;
        // 从缓存中获取目录
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        // An empty cached list also yields -1 and is left in the cache, because the removal below
        // is never reached.
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            // 如果内存中获取不到, 直接返回
            return chapterCount;
        }
        String key = StatKeys.joinKey(userId, bookId, sourceBookId);
        // 记录原有总章节数
        chapterCount = cacheCatalog.size();
        // 移除缓存
        catalogCache.remove(key);
        return chapterCount;
    }

    /**
     * 将合并后的目录, 保存到内存中, 返回保存成功
     */
    public boolean mergeCatalog(String userId, String bookId, String sourceBookId,
                                List<BookCataLogBean> bookCataLogBeans) {
        String key = StatKeys.joinKey(userId, bookId, sourceBookId);
        // 从内存中获取已存在的目录
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        // With nothing cached, the given entries are stored as they are, without cloning, and null
        // entries are dropped.
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            // 如果内存中没有目录数据, 将所有章节直接添加到内存中即可
            CopyOnWriteArrayList<BookCataLogBean> newCatalog = new CopyOnWriteArrayList<>();
            for (BookCataLogBean bookCataLogBean : bookCataLogBeans) {
                if (bookCataLogBean != null) {
                    newCatalog.add(bookCataLogBean);
                }
            }
            catalogCache.put(key, newCatalog);
            return true;
        }
        // 目录已存在, 合并最新的目录结构, 并尽量保留原有目录的下载状态
        LinkedHashMap<String, BookCataLogBean> oldCatalog = new LinkedHashMap<>();
        for (BookCataLogBean bookCataLog : cacheCatalog) {
            oldCatalog.put(bookCataLog.getChapterId(), bookCataLog);
        }
        // 判断是否是删除的书籍, 如果删除的书籍需要标记目录更新信息
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true);
        // The book counts as deleted only when its info is found and its delete flag is exactly 1.
        boolean isBookDeleted = bookInfo != null && bookInfo.getDeleteFlag() == 1;
        catalogCache.remove(key);
        // 存储合并之后的目录
        CopyOnWriteArrayList<BookCataLogBean> mergedCatalog = new CopyOnWriteArrayList<>();
        for (BookCataLogBean bookCataLogBean : bookCataLogBeans) {
            if (bookCataLogBean == null) {
                continue;
            }
            // Chapters not in the old catalog keep whatever download state the caller set. Old
            // chapters missing from the new list are dropped, and the merged order follows the new
            // list.
            if (oldCatalog.size()>0&&oldCatalog.containsKey(bookCataLogBean.getChapterId())) {
                BookCataLogBean tempCataLog = oldCatalog.get(bookCataLogBean.getChapterId());
                if (tempCataLog == null) {
                    continue;
                }
                // A downloaded old chapter passes state 1 to its new entry. For a deleted book
                // whose content URL changed, the state is set back to 0, so a chapter at state 1
                // with a new URL is no longer marked downloaded.
                if (tempCataLog.getDownloadState() == 1) {
                    bookCataLogBean.setDownloadState(1);
                    if (isBookDeleted && tempCataLog.isContentUrlChanged(bookCataLogBean)) {
                        bookCataLogBean.setDownloadState(0);
                        ServiceLocator.getService(LogApi.class).i("BookChapterMemoryService", "saveOrUpdateCatalog catalog has update: old url ="
                                + tempCataLog.getChapterContentUrl() + "; new url=" + bookCataLogBean.getChapterContentUrl());
                    }
                }
            }
            // New entries are stored without cloning, so the download state set above also changes
            // the caller's objects.
            mergedCatalog.add(bookCataLogBean);
        }
        catalogCache.put(key, mergedCatalog);
        return true;
    }

    /**
     * 向目录内追加不存在的新章节, 并更新已存在的章节, 内存中无目录时返回false
     */
    public boolean appendCatalog(String userId, String bookId, String sourceBookId, List<BookCataLogBean> newCatalogs) {
        // 从内存中获取已存在的目录
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            return false;
        }
        // 获取最大章节序号
        int maxOId = -1;
        // Reads the same key a second time to find the highest order number in the cached catalog.
        List<BookCataLogBean> currentCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (currentCatalog != null && !currentCatalog.isEmpty()) {
            for (BookCataLogBean bookCataLog : currentCatalog) {
                if (bookCataLog.getOId() > maxOId) {
                    maxOId = bookCataLog.getOId();
                }
            }
        }
        // Stays -1 only when no cached chapter has an order number above -1. In that case nothing
        // is appended and the cache is left unchanged.
        if (maxOId == -1) {
            return false;
        }
        // New chapters are numbered on from the highest existing order number; with existing
        // numbers 1 to 10, two new chapters get 11 and 12.
        int count = maxOId;
        // 存储章节信息
        LinkedHashMap<String, BookCataLog> tempCatalogMap = new LinkedHashMap<>(cacheCatalog.size());
        for (BookCataLogBean bookCataLog : cacheCatalog) {
            // Existing chapters with an empty ID get a synthetic key built from their position, so
            // they don't overwrite each other and keep their place.
            tempCatalogMap.put(TextUtils.isEmpty(bookCataLog.getChapterId()) ? "\0\0" + tempCatalogMap.size() : bookCataLog.getChapterId(), bookCataLog);
        }
        // 遍历后台拉取的章节信息, 只输入不存在的章节
        for (BookCataLogBean bookCataLogBean : newCatalogs) {
            if (bookCataLogBean == null) {
                continue;
            }
            // A new chapter with an empty ID is always appended. Its synthetic key uses its new
            // order number, so it won't match any real or other synthetic key.
            if (TextUtils.isEmpty(bookCataLogBean.getChapterId())) {
                // 如果新章节的ID为空, 直接认为是新章节, 存储到目录中
                bookCataLogBean.setOId(++count);
                tempCatalogMap.put("\0" + count, bookCataLogBean);
            } else if (tempCatalogMap.containsKey(bookCataLogBean.getChapterId())) {
                // 更新老信息
                BookCataLog tempCataLog = tempCatalogMap.get(bookCataLogBean.getChapterId());
                if (tempCataLog != null) {
                    // 利用新目录信息, 更新老目录
                    tempCataLog.updateBookCatalog(bookCataLogBean);
                }
            } else {
                // 判断为新章节
                bookCataLogBean.setOId(++count);
                tempCatalogMap.put(bookCataLogBean.getChapterId(), bookCataLogBean);
            }
        }
        String key = StatKeys.joinKey(userId, bookId, sourceBookId);
        catalogCache.remove(key);
        CopyOnWriteArrayList<BookCataLogBean> newCatalog = new CopyOnWriteArrayList<>();
        // Insertion order of the map keeps old chapters in their old order, with new chapters
        // after them. The cast holds because every value put into the map came from a
        // BookCataLogBean list.
        for (Map.Entry<String, BookCataLog> entry : tempCatalogMap.entrySet()) {
            newCatalog.add((BookCataLogBean) entry.getValue());
        }
        catalogCache.put(key, newCatalog);
        return true;
    }

    /**
     * 根据目录ID, 返回获取缓存的目录
     */
    public BookCataLogBean getChapterById(String userId, String bookId, String sourceBookId, String chapterId) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog != null && !cacheCatalog.isEmpty()) {
            for (BookCataLogBean bookCataLog : cacheCatalog) {
                if (bookCataLog == null) {
                    continue;
                }
                // A null chapterId matches nothing. Only the first matching entry is returned, as
                // a clone, so edits to it don't reach the cache.
                if (chapterId != null && chapterId.equals(bookCataLog.getChapterId())) {
                    return bookCataLog.clone();
                }
            }
        }
        return null;
    }

    /**
     * 根据目录序号, 返回获取缓存的目录, 如果不存在或章节状态不为1, 返回null
     */
    public BookCataLogBean getChapterByOrder(String userId, String bookId, String sourceBookId, int order) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog != null && !cacheCatalog.isEmpty()) {
            for (BookCataLogBean bookCataLog : cacheCatalog) {
                if (bookCataLog == null) {
                    continue;
                }
                // The order argument is zero-based while order numbers start at 1: order 0 finds
                // the chapter whose number is 1, and only when its chapter state is 1.
                if (bookCataLog.getChapterState() == 1
                        && bookCataLog.getOId() == order + 1) {
                    return bookCataLog.clone();
                }
            }
        }
        return null;
    }

    /**
     * 根据ID返回多个目录(不是返回全部目录)
     */
    public List<BookCataLogBean> getChaptersByIds(String userId, String bookId, String sourceBookId,
                                                  List<String> chapterIds) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty() || chapterIds == null || chapterIds.isEmpty()) {
            return null;
        }
        List<BookCataLogBean> result = new ArrayList<>();
        for (BookCataLogBean bookCataLog : cacheCatalog) {
            // Matched entries are added as the cached objects, not clones, so changing them
            // changes the cache. The result follows catalog order, not the order of chapterIds.
            if (chapterIds.contains(bookCataLog.getChapterId())) {
                result.add(bookCataLog);
            }
        }
        return result;
    }

    /**
     * 返回从指定序号开始的, 指定数目的章节状态为1的目录
     */
    public List<BookCataLogBean> getDownloadedChaptersFrom(String userId, String bookId, String sourceBookId,
                                                           int startIndex, int count) {
        int tempCount = count;
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            return null;
        }
        List<BookCataLogBean> result = new ArrayList<>();
        for (BookCataLogBean bookCataLog : cacheCatalog) {
            // Unlike getChapterByOrder, startIndex is compared directly with the order number,
            // with no offset. Entries are taken in list order until count is used up. With count
            // 3, at most three clones come back.
            if (tempCount != 0 && bookCataLog.getChapterState() == 1 && bookCataLog.getOId() >= startIndex) {
                result.add(bookCataLog.clone());
                tempCount--;
            }
            // A count of 0 breaks on the first pass and returns an empty list. A negative count
            // never reaches 0, so every matching entry is returned.
            if (tempCount == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * 获取章节状态为1的章节数, 内存中无目录时返回-1
     */
    public long countDownloadedChapters(String userId, String bookId, String sourceBookId) {
        long count = -1;
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog != null && !cacheCatalog.isEmpty()) {
            // Count starts at 0 only once a non-empty catalog is found, so -1 means no catalog
            // while 0 means a catalog with no chapter in state 1.
            count = 0;
            for (BookCataLogBean bookCataLog : cacheCatalog) {
                if (bookCataLog.getChapterState() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 返回缓存目录的克隆副本
     */
    public List<BookCataLogBean> getCatalogCopy(String userId, String bookId, String sourceBookId) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            return null;
        }
        ArrayList<BookCataLogBean> cloneCatalog = new ArrayList<>();
        for (BookCataLogBean bookCataLog : cacheCatalog) {
            // Each entry is cloned, so the caller can change the copy without touching the cache.
            cloneCatalog.add(bookCataLog.clone());
        }
        return cloneCatalog;
    }

    /**
     * 标记章节已下载, 返回操作是否成功
     */
    public int markChapterDownloaded(String userId, String bookId, String sourceBookId, String chapterId) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            // 内存中没有缓存, 返回-1
            return -1;
        }
        for (BookCataLog bookCataLog : cacheCatalog) {
            // Chapter IDs are matched without regard to case, and only the first match is marked.
            // The cached object changes in place, so no re-store is needed. It returns 1 if
            // marked, 0 if not found, and -1 if no catalog is cached.
            if (chapterId.equalsIgnoreCase(bookCataLog.getChapterId())) {
                bookCataLog.setDownloadState(1);
                return 1;
            }
        }
        return 0;
    }

    /**
     * 标记阅读头下载状态为已下载, 返回操作是否成功
     */
    public int markReadHeadDownloaded(String userId, String bookId, String sourceBookId, String chapterId) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            // 内存中没有缓存, 返回-1
            return -1;
        }
        for (BookCataLog bookCataLog : cacheCatalog) {
            if (chapterId.equalsIgnoreCase(bookCataLog.getChapterId())) {
                bookCataLog.setReadHeadDownload(1);
                return 1;
            }
        }
        return 0;
    }

    /**
     * 标记章节已付费, 返回有目标章节标记为已支付的数目
     */
    public int markChapterPaid(String userId, String bookId, String sourceBookId, String chapterId) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            return -1;
        }
        int result = 0;
        for (BookCataLog bookCataLog : cacheCatalog) {
            // Unlike the download marks, the ID match here is case-sensitive. The break after the
            // first match means the result is only ever 0 or 1.
            if (bookCataLog != null && chapterId != null && chapterId.equals(bookCataLog.getChapterId())) {
                bookCataLog.setPayState(1);
                result++;
                break;
            }
        }
        return result;
    }

    /**
     * 标记章节列表已付费, 返回标记成功的章节数, 内存中无目录时返回-1
     */
    public int markChaptersPaid(String userId, String bookId, String sourceBookId,
                                List<String> paidChapters, int payType) {
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog == null || cacheCatalog.isEmpty()) {
            return -1;
        }
        int num = 0;
        // The loop stops once as many chapters have been marked as there are IDs in the list. If
        // the catalog holds a chapter ID twice, the second copy can use up that budget and leave a
        // later requested chapter unmarked.
        int chapIdSize = paidChapters.size();
        for (BookCataLog bookCataLog : cacheCatalog) {
            if (paidChapters.contains(bookCataLog.getChapterId())) {
                bookCataLog.setPayState(1);
                if (payType != 0) {
                    // payType为0时不覆盖原有付费类型
                    bookCataLog.setPayType(payType);
                }
                num++;
                chapIdSize--;
                if (chapIdSize == 0) {
                    break;
                }
            }
        }
        return num;
    }

    /**
     * 标记章节列表已下载, 返回共有多少个章节标记成功
     */
    public int markChaptersDownloaded(String userId, String bookId, String sourceBookId, List<String> paidChapters) {
        // An empty or null ID list returns -1 before any lookup, and is not logged.
        if (paidChapters == null || paidChapters.isEmpty()) {
            return -1;
        }
        int num = -1;
        List<BookCataLogBean> cacheCatalog = getCachedCatalog(userId, bookId, sourceBookId);
        if (cacheCatalog != null && !cacheCatalog.isEmpty()) {
            num = 0;
            int chapIdSize = paidChapters.size();
            // Uses the same early stop as markChaptersPaid, counting down from the number of
            // requested IDs.
            for (BookCataLog bookCataLog : cacheCatalog) {
                if (paidChapters.contains(bookCataLog.getChapterId())) {
                    bookCataLog.setDownloadState(1);
                    num++;
                    chapIdSize--;
                    if (chapIdSize == 0) {
                        break;
                    }
                }
            }
        }
        // The log records -1 when no catalog was cached and otherwise the number of chapters
        // marked.
        ServiceLocator.getService(LogApi.class).i("BookChapterMemoryService", "attachUpdateCatalogToDown bookId="
                + bookId + " uid=" + userId + " num = " + num);
        return num;
    }
}
