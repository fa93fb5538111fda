/*
 * Keeps one shared, writable SQLite connection to the file index database and creates the
 * file_info table when the database is first created and on any version upgrade. openDatabase
 * opens the connection on demand, counts each caller and returns a Query handle bound to that
 * connection. closeDatabase lowers the count and closes the connection when the count reaches
 * zero, so every open must be paired with exactly one close. Query runs count, insert, update and
 * query against file_info and returns -1 or an empty row list on a RuntimeException instead of
 * throwing. Opening and closing are synchronized on the single instance.
 */
package filedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Opens the local file index database (what the file scan found on the device, and whether each
 * file is backed up to the cloud drive: I_CLOUD 1 or 0). Opens are counted: every
 * {@link #openDatabase()} needs one {@link #closeDatabase()}, and the database is closed when the
 * last user closes it.
 */
public final class DbManager {

    static final String DB_NAME = "file_index.db";
    static final int DB_VERSION = 1;
    public static final String TABLE = "file_info";

    /**
     * FILE_PATH is UNIQUE and FILE_ID is the primary key, so a second row for the same path or id
     * is refused.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "FILE_ID TEXT PRIMARY KEY, FILE_PATH TEXT NOT NULL UNIQUE, FILE_NAME TEXT, FILE_TYPE INTEGER,"
            + " SUB_FILE_TYPE INTEGER, SIZE INTEGER, PARENT_PATH TEXT, MODIFIED_TIME INTEGER,"
            + " ACCESS_TIME INTEGER, FILE_SHOT_TIME TEXT, I_SDCARD INTEGER DEFAULT 0, SOURCE TEXT,"
            + " I_NEW INTEGER DEFAULT 0, I_CLOUD INTEGER DEFAULT 0, LIVE_STATE INTEGER DEFAULT 0,"
            + " MEDIA_EXTRA_TYPE INTEGER DEFAULT 0)";

    private static final DbManager INSTANCE = new DbManager();

    private OpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DbManager() {
    }

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /** Opens (or shares) the database; throws when it cannot be opened. */
    public synchronized DbHandle openDatabase() {
        // If the connection was closed by other code, it is reopened here and the count restarts
        // at 0, because opens counted against the old connection no longer hold it.
        if (database == null || !database.isOpen()) {
            if (helper == null) {
                helper = new OpenHelper(AppContextHolder.getContext());
            }
            database = helper.getWritableDatabase();
            openCount = 0;
        }
        openCount++;
        return new Query(database);
    }

    /** Ends one open; the last one closes the database. */
    public synchronized void closeDatabase() {
        // An extra close with the count already at 0 does nothing, so the count never goes
        // negative.
        if (openCount <= 0) {
            return;
        }
        openCount--;
        // For example, two opens give a count of 2. The first close leaves 1 and the connection
        // stays open; the second close drops the count to 0 and closes it. A handle must not be
        // used after its matching close, since it still points at the closed connection.
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The statement is CREATE TABLE IF NOT EXISTS, so an upgrade leaves an existing table
            // and its rows unchanged.
            db.execSQL(CREATE_TABLE);
        }
    }

    private static final class Query implements DbQuery {
        private final SQLiteDatabase db;

        Query(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public long count(String selection, String[] selectionArgs) {
            // A null or empty selection counts every row; otherwise the selection follows WHERE
            // and selectionArgs fill its ? placeholders. Returning -1 lets callers tell a failed
            // count apart from 0.
            String sql = "SELECT COUNT(*) FROM " + TABLE + (selection == null || selection.isEmpty() ? "" : " WHERE " + selection);
            try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public long insert(ContentValues values) {
            try {
                // Returns the new row id, or -1 when SQLite refuses the row, for example a
                // duplicate FILE_PATH.
                return db.insert(TABLE, null, values);
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public int update(ContentValues values, String selection, String[] selectionArgs) {
            try {
                // Returns the number of rows changed; a null selection updates every row.
                return db.update(TABLE, values, selection, selectionArgs);
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public List<Map<String, Object>> query(String[] projection, String selection, String[] selectionArgs,
                                               String groupBy, String having, String orderBy) {
            List<Map<String, Object>> rows = new ArrayList<>();
            // A null projection reads all columns; rows come back in orderBy order.
            try (Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, groupBy, having, orderBy)) {
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        Object value;
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                value = cursor.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                value = cursor.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                value = cursor.getString(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                value = cursor.getBlob(i);
                                break;
                            default:
                                value = null;
                                break;
                        }
                        // NULL cells are left out of the row map, so a missing key means NULL.
                        // LinkedHashMap keeps the cursor's column order.
                        if (value != null) {
                            row.put(cursor.getColumnName(i), value);
                        }
                    }
                    rows.add(row);
                }
            } catch (RuntimeException e) {
                // A failure partway through discards rows already read, so callers get all rows or
                // none.
                rows.clear();
            }
            return rows;
        }
    }
}
