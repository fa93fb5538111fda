/*
 * Keeps an in-memory mirror of BookInfo records in an LruCache of at most 10 entries, keyed by
 * StatKeys.joinKey(userId, bookId, itemId). It applies the same save, delete-flag and update-check
 * operations as the database service, but mutates the cached objects directly. Because older
 * entries are evicted, a cache miss does not mean the book is unknown.
 */
package app.bookinfo2;

import android.text.TextUtils;
import android.util.LruCache;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;

import java.util.List;

import app.stats.keys.StatKeys;
import locator.ServiceLocator;

/**
 * 封装对每个用户自己的BookInfo 缓存
 */
public class BookInfoMemoryService {

    // 最多缓存10条记录
    private final LruCache<String, BookInfo> cache = new LruCache<>(10);

    public BookInfo getBookInfo(String userId, String bookId, String itemId) {
        String key = StatKeys.joinKey(userId, bookId, itemId);
        return cache.get(key);
    }

    public boolean clearDeleteFlag(String userId, String bookId) {
        // The key uses an empty item id, so only an entry saved without a source id is affected;
        // the method returns true even on a miss.
        String key = StatKeys.joinKey(userId, bookId, "");
        BookInfo bookInfo = cache.get(key);
        if (bookInfo != null) {
            bookInfo.setDeleteFlag(0);
        }
        return true;
    }

    public boolean saveBookInfo(BookInfo book) {
        if (book == null) return false;
        // The same defaults as the database service are applied, so cache keys line up with stored
        // rows.
        if (TextUtils.isEmpty(book.getUserId())) book.setUserId("8000000");

        final String bookId = book.getBookId();
        if (TextUtils.isEmpty(book.getSourceId())) book.setSourceId("");
        final String userId = book.getUserId();
        BookInfo oldBook = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId)) {
            oldBook = getBookInfo(userId, bookId, book.getSourceId());
        }

        if (oldBook == null) {
            // The key is built from the normalised source id, the same one getBookInfo looked up
            // with.
            cache.put(StatKeys.joinKey(userId, bookId, book.getSourceId()), book);
            return true;
        }

        // 之前已经保存该书籍。用最新的信息更新书籍记录
        oldBook.updateBookInfo(book);
        // Putting the merged object back also marks it as most recently used.
        cache.put(StatKeys.joinKey(userId, bookId, book.getSourceId()), oldBook);
        return true;
    }

    public void updateCheckResults(final String userId, final List<CheckBookUpdateInfo> updates) {
        if (TextUtils.isEmpty(userId) || updates == null || updates.isEmpty()) return;
        for (CheckBookUpdateInfo update : updates) {
            // Null entries in the list are skipped.
            if (update == null) continue;
            BookInfo oldBook;
            String key = StatKeys.joinKey(userId, update.getBookId(), "");
            oldBook = cache.get(key);
            // Only an entry cached under an empty item id with source type 1 is updated, matching
            // the source_type filter of the database update.
            if (oldBook == null || oldBook.getSourceType() != 1) {
                continue;
            }

            // The status is set before the type check, so type 3 still updates book_status and
            // nothing else.
            oldBook.setBookStatus(String.valueOf(update.getState()));
            int type = update.getUpdateType();
            if (3 == type) {
                continue;
            }
            if (2 == type) {
                // 全量，需要查看缓存
                oldBook.setUpdateCatalog(2);
                ServiceLocator.get(LogApi.class).i("BookInfoMemoryService", "cache 全量，需检查缓存：" + update.getBookName());
                oldBook.setDeleteFlag(1);
            } else if (1 == type) {
                // 章节更新
                oldBook.setUpdateCatalog(1);
                ServiceLocator.get(LogApi.class).i("BookInfoMemoryService", "cache 章节更新：" + update.getBookName());
            }
        }
    }
}
