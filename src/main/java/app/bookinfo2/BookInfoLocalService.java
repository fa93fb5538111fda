/*
 * Reads and writes BookInfo rows through an ORMLite RuntimeExceptionDao built from the shared
 * database connection. A book is looked up by book_id, source_id and user_id together, and
 * saveBookInfo uses that lookup to decide between inserting a new row and merging into the
 * existing one. updateCheckResults applies a batch of update-check results inside one transaction,
 * and only while an account is current. SQLExceptions raised by the query and update builders are
 * caught, so those callers get null or false instead of an exception.
 */
package app.bookinfo2;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.norveza.platform.database.core.DatabaseConnection;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import account.AccountManager2;
import appcontext.AppContextHolder;
import database.DatabaseHelperProvider;
import locator.ServiceLocator;

/**
 * 封装对BookInfo表的查询、更新的操作。
 */
public class BookInfoLocalService {

    /**
     * Shared by every method; the RuntimeExceptionDao wrapper makes create and update throw
     * unchecked exceptions instead of SQLException.
     */
    private final RuntimeExceptionDao<BookInfo, Integer> dao;

    public BookInfoLocalService(Context context) {
        DatabaseConnection connection = DatabaseHelperProvider.getConnection(context);
        RuntimeExceptionDao<BookInfo, Integer> runtimeDao;
        try {
            // A failure here is rethrown as RuntimeException, so construction fails instead of
            // leaving dao unset.
            Dao<BookInfo, Integer> bookDao = DaoManager.createDao(connection.getConnectionSource(), BookInfo.class);
            runtimeDao = new RuntimeExceptionDao<>(bookDao);
        } catch (SQLException e) {
            throw new RuntimeException("Could not create RuntimeExcepitionDao for class "
                    + String.valueOf(BookInfo.class), e);
        }
        dao = runtimeDao;
    }

    /**
     * 根据用户id和书籍id获得一条书籍信息
     * @param userId    用户id
     * @param bookId    书籍id
     * @return 一条书籍记录
     */
    public BookInfo queryBook(String userId, String bookId, String itemId) {
        // An empty userId or bookId skips the query and falls through to return null.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId)) {
            QueryBuilder<BookInfo, Integer> query = dao.queryBuilder();
            try {
                Where<BookInfo, Integer> where = query.where();
                where.eq("book_id", bookId);
                where.and().eq("source_id", TextUtils.isEmpty(itemId) ? "" : itemId);
                where.and().eq("user_id", userId);
                List<BookInfo> results = query.query();
                if (results != null && !results.isEmpty()) {
                    // When several rows match, only the first one returned is used.
                    return results.get(0);
                }
            } catch (SQLException e) {
            }
        }

        return null;
    }

    /**
     * Sets delete_flag to 0 on every row of this user and book, whatever its source_id; returns
     * true when at least one row changed, and false on no match or on SQLException.
     */
    public boolean clearDeleteFlag(String userId, String bookId) {
        UpdateBuilder<BookInfo, Integer> update = dao.updateBuilder();
        try {
            // 更新delete_flag字段
            Where<BookInfo, Integer> where = update.where();
            where.eq("user_id", userId);
            where.and().eq("book_id", bookId);
            update.updateColumnValue("delete_flag", 0);
            return update.update() > 0;
        } catch (SQLException e) {
        }
        return false;
    }

    /**
     * 如果本地已经有该书籍的记录，则更新记录。如果本地没有保存书籍的记录，则往数据库插入书籍的信息。
     */
    public boolean saveBookInfo(BookInfo book) {
        if (book == null) return false;
        // A missing user id is replaced before the lookup, so the row is both looked up and stored
        // under "8000000".
        if (TextUtils.isEmpty(book.getUserId())) book.setUserId("8000000");

        final String bookId = book.getBookId();
        // Normalising to "" keeps the stored source_id equal to what queryBook matches for an
        // empty itemId.
        if (TextUtils.isEmpty(book.getSourceId())) book.setSourceId("");
        final String userId = book.getUserId();
        BookInfo oldBook = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId)) {
            // With an empty bookId no lookup happens, so the book is always inserted as new.
            oldBook = queryBook(userId, bookId, book.getSourceId());
        }

        if (oldBook == null) {
            // 之前没有该书籍在数据库中。
            return dao.create(book) > 0;
        }

        // 之前已经保存该书籍。用最新的信息更新书籍记录
        oldBook.updateBookInfo(book);
        // oldBook came from the database, so the update targets its existing row by id with the
        // merged values.
        return dao.update(oldBook) > 0;
    }

    public void updateCheckResults(final String userId, final List<CheckBookUpdateInfo> updates) {
        // Returns without touching the database for an empty userId or a null or empty list.
        if (TextUtils.isEmpty(userId) || updates == null || updates.isEmpty()) return;
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (CheckBookUpdateInfo update : updates) {
                    int type = update.getUpdateType();
                    UpdateBuilder<BookInfo, Integer> builder = dao.updateBuilder();
                    Where<BookInfo, Integer> where = builder.where();
                    where.eq("book_id", update.getBookId());
                    where.and().eq("user_id", userId);
                    where.and().eq("source_type", 1);
                    // Type 3 changes only book_status; type 2 also sets update_catalog to 2 and
                    // delete_flag to 1; type 1 also sets update_catalog to 1; any other type
                    // changes only book_status.
                    if (3 != type) {
                        if (2 == type) {
                            ServiceLocator.get(LogApi.class).i("BookInfoLocalService", "全量，需检查缓存：" + update.getBookName());
                            // 全量，需要查看缓存
                            builder.updateColumnValue("update_catalog", 2);
                            builder.updateColumnValue("delete_flag", 1);
                        } else if (1 == type) {
                            ServiceLocator.get(LogApi.class).i("BookInfoLocalService", "章节更新：" + update.getBookName());
                            // 章节更新
                            builder.updateColumnValue("update_catalog", 1);
                        }
                    }
                    builder.updateColumnValue("book_status", update.getState());
                    // One UPDATE per entry, all in the same transaction; the affected row count is
                    // ignored. If any statement fails, the transaction rolls back the whole batch
                    // and the catch below swallows the error.
                    builder.update();
                }
                return null;
            }
        };

        // 批量更新书籍的更新状态
        try {
            // Without a current account, nothing is written.
            if (AccountManager2.getCurrent() != null) {
                // The transaction runs on the connection obtained from the application context,
                // not the constructor's context.
                TransactionManager.callInTransaction(DatabaseHelperProvider.getConnection(AppContextHolder.getContext()).getConnectionSource(), callable);
            }
        } catch (SQLException e) {
        }
    }
}
