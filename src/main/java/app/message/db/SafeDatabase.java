/*
 * Wraps one writable SQLiteDatabase opened through GroupDatabaseHelper and forwards queries,
 * writes and transaction calls to it. The file name includes the token from GroupCallbackDelegate,
 * so each token gets its own database file. If opening fails, the error is logged and database
 * stays null; the guarded methods then return null, 0 or nothing.
 */
package app.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupCallbackDelegate;

// Every operation is skipped when the database could not be opened or is already closed.
public class SafeDatabase {

    /**
     * Null when opening failed; isDatabaseOpen checks for both null and closed, so each method can
     * fall back instead of throwing.
     */
    private SQLiteDatabase database;

    boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    void close() {
        if (!isDatabaseOpen()) return;
        database.close();
    }

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy, String limit) {
        if (!isDatabaseOpen()) return null;
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    Cursor rawQuery(String sql, String[] selectionArgs) {
        if (!isDatabaseOpen()) return null;
        return database.rawQuery(sql, selectionArgs);
    }

    void execSql(String sql, String[] bindArgs) {
        if (!isDatabaseOpen()) return;
        if (null == bindArgs) {
            database.execSQL(sql);
        } else {
            database.execSQL(sql, bindArgs);
        }
    }

    /**
     * Returns 0 when skipped; when the database is open, insertOrThrow throws on errors such as a
     * UNIQUE conflict instead of returning -1.
     */
    long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        if (!isDatabaseOpen()) return 0;
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!isDatabaseOpen()) return 0;
        return database.update(table, values, whereClause, whereArgs);
    }

    int delete(String table, String whereClause, String[] whereArgs) {
        if (!isDatabaseOpen()) return 0;
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * Each transaction call is guarded separately, so if the database closes partway through, the
     * remaining calls do nothing.
     */
    void beginTransaction() {
        if (!isDatabaseOpen()) return;
        database.beginTransaction();
    }

    void setTransactionSuccessful() {
        if (!isDatabaseOpen()) return;
        database.setTransactionSuccessful();
    }

    void endTransaction() {
        if (!isDatabaseOpen()) return;
        database.endTransaction();
    }

    SQLiteStatement compileStatement(String sql) {
        if (!isDatabaseOpen()) return null;
        return database.compileStatement(sql);
    }

    SafeDatabase(Context context) {
        try {
            // Version 3 matches the newest step in GroupDatabaseHelper.onUpgrade, so raising it
            // needs a matching upgrade block.
            GroupDatabaseHelper helper = new GroupDatabaseHelper(context, "clouddrive_group" + GroupCallbackDelegate.getInstance().getToken() + ".db", null, 3);
            database = helper.getWritableDatabase();
        } catch (Throwable e) {
            FlutterLogger.log("GroupDatabase.init:" + e.getLocalizedMessage());
        }
    }

}
