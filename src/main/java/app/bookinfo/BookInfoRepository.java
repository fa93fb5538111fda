/*
 * Looks up book records in an in-memory BookInfoMemoryService first and a BookInfoLocalService
 * second, copying local hits into memory so later lookups of that book skip the local query.
 * Saves, flag clearing and update-check results go to both stores, memory first.
 */
package app.bookinfo;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;

import java.util.List;

import app.bookinfo2.BookInfoLocalService;
import app.bookinfo2.BookInfoMemoryService;

/**
 * 说明：书籍信息查询。先查内存缓存，未命中时再查本地数据并写入缓存。
 */
public class BookInfoRepository {

    private final BookInfoMemoryService bookCache = new BookInfoMemoryService();

    private final BookInfoLocalService remoteSource;

    public BookInfoRepository(Context context) {
        remoteSource = new BookInfoLocalService(context);
    }

    @WorkerThread
    public BookInfo getBookInfo(String bookId, String bookName, String readUrl) {
        BookInfo bookInfo = bookCache.getBookInfo(bookId, bookName, readUrl);
        if (bookInfo != null) {
            return bookInfo;
        }
        // Only reached on a memory miss; a null local result is not cached, so each later call for
        // that book queries the local service again.
        bookInfo = remoteSource.queryBook(bookId, bookName, readUrl);
        if (bookInfo != null) {
            bookCache.saveBookInfo(bookInfo);
        }
        return bookInfo;
    }

    public boolean removeBook(String bookId, String bookName) {
        bookCache.clearDeleteFlag(bookId, bookName);
        // The memory call's outcome is ignored; only the local service's result is returned.
        return remoteSource.clearDeleteFlag(bookId, bookName);
    }

    public boolean saveBookInfo(BookInfo bookInfo) {
        boolean mem = bookCache.saveBookInfo(bookInfo);
        // Both saves always run, even if the memory save fails, and the result is true only when
        // both report success.
        boolean disk = remoteSource.saveBookInfo(bookInfo);
        return mem && disk;
    }

    public void updateBookUpdateInfo(String bookId, List<CheckBookUpdateInfo> list) {
        bookCache.updateCheckResults(bookId, list);
        remoteSource.updateCheckResults(bookId, list);
    }
}
