/*
 * Builds and caches ORMLite DAOs that each point at one per-book chapter catalog table in SQLite.
 * getCatalogDao derives the table name from the book id and the last character of the trimmed
 * source id. It looks the DAO up in a small LRU cache keyed by bookId + sourceId. On a miss it
 * builds a DAO bound to that table, creates the table and its index if sqlite_master has no entry
 * for it, and then caches the DAO. createCatalogTable and tableExists can also be called directly
 * with an open database.
 */
package app.catalog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LruCache;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLog;

import java.sql.SQLException;

import database.DatabaseHelperProvider;
import appcontext.AppContextHolder;

public class CatalogTableCache {

    /**
     * Holds at most 10 DAOs and evicts the least recently used first; this one static cache is
     * shared by every caller.
     */
    private static LruCache<String, RuntimeExceptionDao<BookCataLog, Integer>> daoCache =  new LruCache<>(10);
    /**
     * Column list that is appended right after "CREATE TABLE IF NOT EXISTS <name>", so it opens
     * with the parenthesis and closes the statement; BE_SHELF is 1 when an insert leaves it out.
     */
    private static final String CATALOG_TABLE_CREATE_SQL =
            " (`_id` INTEGER PRIMARY KEY AUTOINCREMENT , `book_id` VARCHAR ,  `chapter_content_url` VA" +
            "RCHAR , `chapter_id` VARCHAR , `chapter_name` VARCHAR , `chapter_price` VARCHAR , `chapter_s" +
            "ource_url` VARCHAR , `chapter_state` INTEGER , `chapter_word_count` BIGINT , `delete_flag` INT" +
            "EGER , `download_state` INTEGER , `extend` VARCHAR , `isNew` SMALLINT , `comicsUrls` VARCHAR " +
            ", `key` VARCHAR , `picQuality` INTEGER , `oid` INTEGER , `pay_mode` INTEGER , `pay_state` INTEGE" +
            "R , `picCount` VARCHAR , `N_READ_HEAD_DOWNLOAD` INTEGER , `C_READ_HEAD_URL` VARCHAR , `source_" +
            "id` VARCHAR , `upTime` VARCHAR , `user_id` VARCHAR , `volOrder` VARCHAR , `C_ORIGINAL_PRICE` V" +
            "ARCHAR, `C_AUTHOR_WORDS_URL` VARCHAR, `N_TRIAL_CHAPTER` INTEGER, `N_SAMPLE_LENGTH` BIGINT, `N_C" +
            "HAPTER_CONTENT_TYPE` INTEGER, `N_PAY_TYPE` INTEGER, `BE_SHELF` INTEGER DEFAULT 1, `volume_id` " +
            "VARCHAR "
            + ");";

    /**
     * Synchronized on the class so two threads creating catalog tables do not interleave their
     * table and index statements.
     */
    public static synchronized void createCatalogTable(SQLiteDatabase db, String catalogTableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + catalogTableName + CATALOG_TABLE_CREATE_SQL);
        try {
            // Unlike the table statement, CREATE INDEX has no IF NOT EXISTS, so it throws when the
            // index is already there; the empty catch lets this method be run again on an existing
            // table.
            db.execSQL("CREATE INDEX " + catalogTableName + "_data_idx on " + catalogTableName + " (book_id, source_id, _id)");
        } catch (Throwable e) {}
    }

    static RuntimeExceptionDao<BookCataLog, Integer> getCatalogDao(String bookId, String sourceId) {
        // Plain concatenation, e.g. bookId "123" and sourceId "src9" give key "123src9".
        String cacheKey = bookId + sourceId;
        LruCache<String, RuntimeExceptionDao<BookCataLog, Integer>> cache = daoCache;

        RuntimeExceptionDao<BookCataLog, Integer> cataDao =  cache.get(cacheKey);
        if (cataDao != null) {
            return cataDao;
        }

        // Example: bookId "123" and sourceId " src9 " trim to "src9" and give
        // "book_catalog_123_9"; a null or blank sourceId gives "book_catalog_123".
        StringBuilder tableName = new StringBuilder("book_catalog_");
        tableName.append(bookId);
        String id = sourceId == null ? null : sourceId.trim();
        if (!TextUtils.isEmpty(id)) {
            tableName.append("_");
            tableName.append(id.charAt(id.length() - 1));
        }
        String catalogTableName = tableName.toString();
        DatabaseHelperProvider helper = DatabaseHelperProvider.getInstance(AppContextHolder.getContext());
        DatabaseTableConfig<BookCataLog> catalogTableConfig = new DatabaseTableConfig<BookCataLog>(
                BookCataLog.class, catalogTableName, null);
        try {
            // BaseDaoImpl is abstract, so an empty anonymous subclass is needed to construct it
            // with this table config.
            BaseDaoImpl<BookCataLog, Integer> d =
                    new BaseDaoImpl<BookCataLog, Integer>(
                            helper.connectionSource(), catalogTableConfig) {
                    };
            // The wrapper rethrows SQLException from DAO calls as unchecked exceptions.
            cataDao = new RuntimeExceptionDao<BookCataLog, Integer>(d);

            SQLiteDatabase database = helper.getWritableDatabase();
            // A DAO is put in the cache only after this check and any creation have run, so cache
            // hits skip the sqlite_master query.
            if(!tableExists(database, catalogTableName)) {
                createCatalogTable(database, catalogTableName);
            }

            cache.put(cacheKey, cataDao);
        } catch (SQLException e) {
        }

        // If the constructor throws, this is still null and nothing is cached, so the next call
        // tries again.
        return cataDao;
    }

    /**
     * Returns true only when sqlite_master has a table row with this exact name and a non-empty
     * sql column.
     */
    public static boolean tableExists(SQLiteDatabase sqLiteDatabase, String tableName) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM sqlite_master WHERE type ='table' AND name = ? ",
                    new String[]{String.valueOf(tableName)});
            if (cursor != null && cursor.moveToNext()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));
                if (!TextUtils.isEmpty(sql)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
