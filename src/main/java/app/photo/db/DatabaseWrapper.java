/*
 * Thin guard around a writable SQLite database opened through DbOpenHelper: if opening failed or
 * the database is closed, each call does nothing, and compileStatement and query return null.
 */
package app.photo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DatabaseWrapper {

    private SQLiteDatabase database;

    /**
     * tableName is passed to the helper as the database name; any Throwable while opening is
     * logged and leaves database null.
     */
    DatabaseWrapper(Context ctx, String tableName, int dbVersion) {
        try {
            database = new DbOpenHelper(ctx, tableName, null, dbVersion).getWritableDatabase();
        } catch (Throwable e) {
            DbLog.log("DatabaseWrapper.init error:" + e.getLocalizedMessage());
        }
    }

    void beginTransaction() {
        if (!isOpen()) return;
        database.beginTransaction();
    }

    void close() {
        if (!isOpen()) return;
        database.close();
    }

    SQLiteStatement compileStatement(String sql) {
        if (!isOpen()) return null;
        return database.compileStatement(sql);
    }

    /**
     * Marks the transaction successful before ending it, so everything run since beginTransaction
     * is committed.
     */
    void commitTransaction() {
        if (!isOpen()) return;
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    boolean isOpen() {
        return database != null && database.isOpen();
    }

    Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (!isOpen()) return null;
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
