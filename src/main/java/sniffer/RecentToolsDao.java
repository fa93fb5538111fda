/*
 * Records which tools were used most recently in a one-table SQLite database and lists them back.
 * saveRecordInner refreshes last_use_time when a row for the tool id exists and inserts one
 * otherwise. getAllRecords reads the rows newest first and maps each id to a menu item through
 * DeviceNameInfo.findTool. One shared instance, created lazily by the holder class, owns the
 * database helper. Errors are logged and turned into no-ops, false or null.
 */
package sniffer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.mainmenu.DeviceNameInfo;
import com.alrivik.feature.mainmenu.MainMenuItem;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * 最近使用工具dao
 */
public class RecentToolsDao {
    /**
     * The database file name and version 1 are fixed here; the table itself is created in the
     * helper's onCreate.
     */
    private final RecentToolsDbHelper dbHelper = new RecentToolsDbHelper(AppContextHolder.getContext(), "Sniffer_recent_tools.db", null, 1);
    private static final String[] columns = {"id", "tool_id", "last_use_time"};

    private RecentToolsDao() {
    }

    /**
     * Entry point for the background task in RecentToolsManager; unlike getInstance it does not
     * open the database first, since saveRecordInner opens it itself.
     */
    public static void saveRecord(int id) {
        InstanceHolder.getInstance().saveRecordInner(id);
    }

    /**
     * INSTANCE is created when this holder class is first used, and the JVM initializes it only
     * once.
     */
    private static class InstanceHolder {
        private static final RecentToolsDao INSTANCE = new RecentToolsDao();

        static RecentToolsDao getInstance() {
            return INSTANCE;
        }
    }

    public static RecentToolsDao getInstance() {
        RecentToolsDao instance = InstanceHolder.getInstance();
        // Opens the database, creating it on first use, before returning, so a failure there
        // reaches the caller.
        instance.dbHelper.getWritableDatabase();
        return instance;
    }

    private void saveRecordInner(int id) {
        // Id 0 is ignored and nothing is written.
        if (id == 0) {
            return;
        }
        try {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("tool_id", Integer.valueOf(id));
            contentValues.put("last_use_time", Long.valueOf(System.currentTimeMillis()));
            // An existing row only has its time refreshed, and a new id gets a new row.
            if (!hasRecord(id)) {
                sQLiteDatabase.insert("sniffer_recent_tools_use", null, contentValues);
            } else {
                sQLiteDatabase.update("sniffer_recent_tools_use", contentValues, "tool_id=?", new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            ULog.e("RecentToolsRecordDao", "saveRecordInner error", e);
        }
    }

    /**
     * True when at least one row has this tool_id; any query error is logged and reported as
     * false.
     */
    private boolean hasRecord(int id) {
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getWritableDatabase().query("sniffer_recent_tools_use", columns, "tool_id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return false;
            }
            cursor.close();
            return true;
        } catch (Throwable th) {
            try {
                ULog.e("RecentToolsRecordDao", "invoke hasRecord error", th);
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns null rather than an empty list when the table is empty or the query fails, and skips
     * ids that findTool cannot resolve. With includeAll false, tool id 57 is also left out.
     */
    public List<MainMenuItem> getAllRecords(boolean includeAll) {
        Cursor cursor = null;
        try {
            // Sorted by last_use_time descending, so the most recently used tool comes first.
            cursor = this.dbHelper.getWritableDatabase().query("sniffer_recent_tools_use", columns, null, null, null, null, "last_use_time DESC, last_use_time DESC", null);
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            ArrayList arrayList2 = new ArrayList();
            while (cursor.moveToNext()) {
                MainMenuItem dynamicTool = DeviceNameInfo.findTool(cursor.getInt(cursor.getColumnIndex("tool_id")));
                if (dynamicTool != null) {
                    cursor.getLong(cursor.getColumnIndex("last_use_time"));
                }
                if (dynamicTool != null) {
                    if (includeAll) {
                        arrayList2.add(dynamicTool);
                    } else if (dynamicTool.getId() != 57) {
                        arrayList2.add(dynamicTool);
                    }
                }
            }
            cursor.close();
            return arrayList2;
        } catch (Throwable th) {
            try {
                ULog.e("RecentToolsRecordDao", "getAllRecordInner error", th);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
