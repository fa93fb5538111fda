/*
 * Reads and removes per-book chapter catalog data kept in SQLite through a shared CatalogDbHelper.
 * Each book's items live in their own table, named by getCatalogTableName from the raw book id or,
 * for some book types, from an MD5 of the user id plus the source book id. The shared
 * CATALOG_TABLE holds rows keyed by book_id and sq_user_id. Public methods resolve the table name,
 * check hasTable where needed, query, and turn rows into TelvoViaItem or NovelCatalogInfo objects,
 * with flags packed in temp1 decoded by parseTempFlag. Exceptions are reported as false, null or 0
 * rather than thrown.
 */
package app.telvovia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.TelvoViaItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.util.NovelUtils;

import java.util.ArrayList;

import crypto.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

import catalogmodel.NovelCatalogInfo;

public class TelvoViaDao {
    /**
     * Shared by all instances, so every DAO uses the same helper; getWritableDb and getReadableDb
     * may return null, which each method treats as failure.
     */
    private static final CatalogDbHelper dbHelper = new CatalogDbHelper();

    /**
     * Copies the current cursor row into a new TelvoViaItem without moving the cursor, so the
     * caller must position it first. is_new_chapter counts as true only when it equals 1, and
     * temp1 and temp2 supply the next and previous URLs.
     */
    private TelvoViaItem buildCatalogItem(Cursor cursor) {
        TelvoViaItem telvoViaItem = new TelvoViaItem();
        // Columns missing from the cursor are skipped
        int columnIndex = cursor.getColumnIndex("content_key");
        if (columnIndex >= 0) {
            telvoViaItem.setContentKey(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("cdn_url");
        if (columnIndex >= 0) {
            telvoViaItem.setCDNUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("offline_file_path");
        if (columnIndex >= 0) {
            telvoViaItem.setOfflineFilePath(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("item_index");
        if (columnIndex >= 0) {
            telvoViaItem.setItemIndex(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("book_id");
        if (columnIndex >= 0) {
            telvoViaItem.setBookId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("sq_book_id");
        if (columnIndex >= 0) {
            telvoViaItem.setSourceBookId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("chapter_id");
        if (columnIndex >= 0) {
            telvoViaItem.setChapterId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("sq_chapter_id");
        if (columnIndex >= 0) {
            telvoViaItem.setSourceChapterId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("chapter_name");
        if (columnIndex >= 0) {
            telvoViaItem.setChapterName(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("index_end");
        if (columnIndex >= 0) {
            telvoViaItem.setIndexEnd(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("index_start");
        if (columnIndex >= 0) {
            telvoViaItem.setIndexStart(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("is_new_chapter");
        if (columnIndex >= 0) {
            telvoViaItem.setNewChapter(cursor.getLong(columnIndex) == 1);
        }
        columnIndex = cursor.getColumnIndex("id");
        if (columnIndex >= 0) {
            telvoViaItem.setItemId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("update_time");
        if (columnIndex >= 0) {
            telvoViaItem.setUpdateTime(cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("temp1");
        if (columnIndex >= 0) {
            telvoViaItem.setNextUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("temp2");
        if (columnIndex >= 0) {
            telvoViaItem.setPrevUrl(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("temp3");
        if (columnIndex >= 0) {
            // temp3 holds JSON after passing through NovelUtils.encryptString. If it parses, every
            // listed key is applied with org.json opt defaults (0, false or an empty string), so a
            // JSON without "cdn" overwrites the cdn_url value set above with an empty string. If
            // parsing fails, the exception is swallowed and the fields keep their values from the
            // plain columns.
            String string = cursor.getString(columnIndex);
            try {
                JSONObject jsonObject = new JSONObject(NovelUtils.encryptString(string));
                telvoViaItem.setPayMode(jsonObject.optInt("payMode"));
                telvoViaItem.setHasPayed(jsonObject.optBoolean("hasPayed"));
                telvoViaItem.setChapterPrice(jsonObject.optString("price"));
                telvoViaItem.setBelmeVelPrice(jsonObject.optString("pay_price"));
                telvoViaItem.setCDNUrl(jsonObject.optString("cdn"));
                telvoViaItem.setShortContentUrl(jsonObject.optString("shortCtUrl"));
                telvoViaItem.setShortCtIndexStart(jsonObject.optInt("shortCtStartIndex"));
                telvoViaItem.setShortCtIndexEnd(jsonObject.optInt("shortCtEndIndex"));
                telvoViaItem.setCatalogItemType(jsonObject.optInt("type"));
                telvoViaItem.setEncrypt(jsonObject.optBoolean("entrypt"));
            } catch (JSONException e) {
            }
        }
        return telvoViaItem;
    }

    // "whole_update" is held in the low byte, "pay_mode" from bit 4 on
    private int parseTempFlag(String value, String flag) {
        // An empty flag, any flag name other than the two known ones, or a value that isn't a
        // decimal integer (null included, which Integer.parseInt rejects with
        // NumberFormatException) yields 0. Example: value "35" gives whole_update 35 & 255 = 35
        // and pay_mode (35 >> 4) & 255 = 2, so the two fields share bits 4 to 7.
        if (TextUtils.isEmpty(flag)) {
            return 0;
        }
        try {
            int parseInt = Integer.parseInt(value);
            return TextUtils.equals(flag, "whole_update") ? parseInt & 255 : TextUtils.equals(flag, "pay_mode") ? (parseInt >> 4) & 255 : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Removes a book's catalog: the current user's CATALOG_TABLE row, the item table and its
     * index. Returns false without touching the database when the table name is empty or the table
     * doesn't exist.
     */
    public boolean deleteCatalog(String bookId) {
        String catalogTableName = getCatalogTableName(bookId);
        if (StringUtils2.isEmpty(catalogTableName)) {
            return false;
        }
        if (!hasTable(catalogTableName)) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDb();
        if (db == null) {
            return false;
        }
        try {
            // All three statements share one transaction; an exception skips
            // setTransactionSuccessful, so endTransaction rolls back the row deletion together
            // with the drops.
            db.beginTransaction();
            String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
            // A signed-out user is matched as an empty sq_user_id, the same substitution the other
            // queries here make.
            if (userId == null) {
                userId = "";
            }
            db.delete("CATALOG_TABLE", "book_id = ? and sq_user_id = ?", new String[]{String.valueOf(bookId), userId});
            db.execSQL("DROP TABLE IF EXISTS " + catalogTableName);
            db.execSQL("DROP INDEX IF EXISTS CATALOG_CKEY_INDEX_" + catalogTableName);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Errors from endTransaction are swallowed so they can't replace the value already
            // being returned.
            try {
                db.endTransaction();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Book types 4, 7, 23 and 39 get a per-user name: the id is swapped for the source book id
     * when one is set, prefixed with the session user id and MD5-hashed. Other types, and books
     * the manager doesn't return, use the raw id, e.g. bookId "123" gives CATALOG_ITEM_TABLE_123.
     */
    public String getCatalogTableName(String bookId) {
        Book bookForUser = QuavaNexManager.getInstance().getBookForUser(bookId);
        boolean useHashedName = false;
        int defaultType = NovelUtils.defaultType;
        if (bookForUser != null) {
            int type = bookForUser.getType();
            if (type == 4 || type == 7 || type == 23 || type == 39) {
                useHashedName = true;
            }
        }
        if (useHashedName) {
            QuavaNex sourceBook = QuavaNexManager.getInstance().getBookForUser(bookId);
            if (sourceBook != null && !TextUtils.isEmpty(sourceBook.getSourceBookId())) {
                bookId = sourceBook.getSourceBookId();
            }
            return "CATALOG_ITEM_TABLE_" + Md5Utils.md5(NovelSDKEngine.getInstance().getSessionService().getUserId() + bookId);
        }
        return "CATALOG_ITEM_TABLE_" + bookId;
    }

    /**
     * Counts sqlite_master entries of type table with exactly this name; a null name is bound as
     * an empty string. A missing database, an empty result or any Exception gives false; other
     * Throwables close the cursor and propagate.
     */
    public boolean hasTable(String tableName) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) as c from Sqlite_master where type ='table' and name = ?",
                    new String[]{tableName == null ? "" : tableName});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count > 0;
            }
            if (cursor == null) {
                return false;
            }
            cursor.close();
            return false;
        } catch (Exception e) {
            if (cursor == null) {
                return false;
            }
            cursor.close();
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * selection is a raw WHERE clause with no bound arguments, so the caller must supply it
     * complete; null selects every row. Only the first matching row is read, and only its author
     * and name reach the result. Returns null when there is no database, no row or any Exception.
     */
    public NovelCatalogInfo getCatalogInfo(String selection) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("CATALOG_TABLE", new String[]{"novel_author", "book_id", "sq_user_id", "novel_name", "update_time", "expire_time", "temp1"}, selection, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                NovelCatalogInfo telvoViaInfo = new NovelCatalogInfo();
                telvoViaInfo.novelName = "";
                telvoViaInfo.novelAuthor = "";
                new ArrayList();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which the outer catch turns into a null result.
                telvoViaInfo.novelAuthor = cursor.getString(cursor.getColumnIndexOrThrow("novel_author"));
                cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
                telvoViaInfo.novelName = cursor.getString(cursor.getColumnIndexOrThrow("novel_name"));
                cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                cursor.getLong(cursor.getColumnIndexOrThrow("expire_time"));
                String string = cursor.getString(cursor.getColumnIndexOrThrow("temp1"));
                if (StringUtils2.isEmpty(string)) {
                    cursor.close();
                    return telvoViaInfo;
                }
                try {
                    parseTempFlag(string, "whole_update");
                    parseTempFlag(string, "pay_mode");
                } catch (NumberFormatException e) {
                }
                cursor.close();
                return telvoViaInfo;
            }
            if (cursor == null) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Exception e2) {
            if (cursor == null) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns the item with the highest id in the book's table, or null when the table name is
     * empty, the table is missing, the database is unavailable or the table has no rows.
     */
    public TelvoViaItem getCatalogItem(String bookId) {
        String catalogTableName = getCatalogTableName(bookId);
        Cursor cursor = null;
        if (StringUtils2.isEmpty(catalogTableName) || !hasTable(catalogTableName)) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (db == null) {
            return null;
        }
        TelvoViaItem item = null;
        try {
            // The table name is concatenated because SQL placeholders can bind only values, not
            // table names; of the up to two rows returned, only the first is converted.
            cursor = db.rawQuery("select * from " + catalogTableName + " order by id desc limit 2 ", null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor == null) {
                    return null;
                }
                cursor.close();
                return null;
            }
            item = buildCatalogItem(cursor);
            cursor.close();
            return item;
        } catch (Exception e) {
            // item is non-null here only if buildCatalogItem finished and the following close
            // threw.
            if (cursor == null) {
                return item;
            }
            cursor.close();
            return item;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Reverse lookup from a table-name suffix to its book for the current user: key "abc" matches
     * catalog_table_name "CATALOG_ITEM_TABLE_abc", and for hashed names the key is the MD5 part.
     * Null on no database, no row or any Exception.
     */
    public String getBookIdByCatalog(String catalogKey) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (db == null) {
            return null;
        }
        String[] columns = {"book_id"};
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        if (userId == null) {
            userId = "";
        }
        String[] selectionArgs = {"CATALOG_ITEM_TABLE_" + catalogKey, userId};
        Cursor cursor = null;
        try {
            cursor = db.query("CATALOG_TABLE", columns, "catalog_table_name = ? and sq_user_id = ?", selectionArgs, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor == null) {
                    return null;
                }
                cursor.close();
                return null;
            }
            String string = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
            cursor.close();
            return string;
        } catch (Exception e) {
            if (cursor == null) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Reads the current user's temp1 for the book and extracts pay_mode with parseTempFlag, e.g.
     * temp1 "35" gives 2. Any miss or error also gives 0, so it can't be told apart from a stored
     * mode of 0.
     */
    public int getPayMode(String bookId) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (db == null) {
            return 0;
        }
        String[] columns = {"temp1"};
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        if (userId == null) {
            userId = "";
        }
        String[] selectionArgs = {String.valueOf(bookId), userId};
        Cursor cursor = null;
        try {
            cursor = db.query("CATALOG_TABLE", columns, "book_id = ? and sq_user_id = ?", selectionArgs, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor == null) {
                    return 0;
                }
                cursor.close();
                return 0;
            }
            int payMode = parseTempFlag(cursor.getString(cursor.getColumnIndexOrThrow("temp1")), "pay_mode");
            cursor.close();
            return payMode;
        } catch (Exception e) {
            if (cursor == null) {
                return 0;
            }
            cursor.close();
            return 0;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
