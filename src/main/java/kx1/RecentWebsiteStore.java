package kx1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alrivik.feature.recent.RecentHelper;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The websites of the recent page, kept in their own database: one row per page key with the
 * url and title of the last visit. Only visits within the recent cycle (RecentHelper) count;
 * older rows are read by nobody and deleted by {@link #deleteExpiredRecords}. Every call touches
 * the database, so calls run off the main thread.
 */
public class RecentWebsiteStore {

    private static final String TAG = "RecentWebsiteStore";
    private static final String TABLE = "recent_website";
    private static final String[] COLUMNS = {"record_key", "url", "title", "create_time", "update_time"};

    private static final class Holder {
        private static final RecentWebsiteStore INSTANCE = new RecentWebsiteStore();
    }

    public static RecentWebsiteStore getInstance() {
        return Holder.INSTANCE;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "recent_website.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS recent_website(record_key TEXT PRIMARY KEY, url TEXT, title TEXT, create_time INTEGER DEFAULT 0, update_time INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private SQLiteDatabase database;

    private RecentWebsiteStore() {
    }

    private synchronized SQLiteDatabase db() {
        if (database == null) {
            database = new DbHelper(AppContextHolder.getContext()).getWritableDatabase();
        }
        return database;
    }

    /** The record of the page key, or null. */
    public RecentWebsiteRecord findRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<RecentWebsiteRecord> list = query("record_key=?", new String[]{key}, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The websites visited within the recent cycle, the latest visit first; at most limit of them
     * (all for a limit of 0 or less).
     */
    public List<RecentWebsiteRecord> queryRecent(int limit) {
        long boundary = RecentHelper.getStartOfDay(RecentHelper.getRecentCycle()).getTime();
        return query("update_time>=?", new String[]{String.valueOf(boundary)}, "update_time DESC", limit);
    }

    /** Same as {@link #queryRecent} on the shared store: the recent page's websites. */
    public static List<RecentWebsiteRecord> loadRecentWebsites(int limit) {
        return getInstance().queryRecent(limit);
    }

    /** Writes the whole record, adding it when its key is new. */
    public static void saveRecord(RecentWebsiteStore store, RecentWebsiteRecord record) {
        if (record == null || TextUtils.isEmpty(record.getKey())) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_key", record.getKey());
            cv.put("url", record.getUrl());
            cv.put("title", record.getTitle());
            cv.put("create_time", record.getCreateTime());
            cv.put("update_time", record.getUpdateTime());
            store.db().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            ULog.e(TAG, "saveRecord error", e);
        }
    }

    /** Writes only the title of a record that is there already (a page that got its title late). */
    public static void updateRecordTitle(RecentWebsiteStore store, RecentWebsiteRecord record) {
        if (record == null || TextUtils.isEmpty(record.getKey())) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("title", record.getTitle());
            store.db().update(TABLE, cv, "record_key=?", new String[]{record.getKey()});
        } catch (Exception e) {
            ULog.e(TAG, "updateRecordTitle error", e);
        }
    }

    /** Deletes the websites last visited before the recent cycle. */
    public static void deleteExpiredRecords(RecentWebsiteStore store) {
        long boundary = RecentHelper.getStartOfDay(RecentHelper.getRecentCycle()).getTime();
        try {
            store.db().delete(TABLE, "update_time<?", new String[]{String.valueOf(boundary)});
        } catch (Exception e) {
            ULog.e(TAG, "deleteExpiredRecords error", e);
        }
    }

    /** Deletes the website of the page key. */
    public void delete(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            db().delete(TABLE, "record_key=?", new String[]{key});
        } catch (Exception e) {
            ULog.e(TAG, "delete error", e);
        }
    }

    public void clearAll() {
        try {
            db().delete(TABLE, null, null);
        } catch (Exception e) {
            ULog.e(TAG, "clearAll error", e);
        }
    }

    private List<RecentWebsiteRecord> query(String selection, String[] args, String orderBy, int limit) {
        List<RecentWebsiteRecord> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE, COLUMNS, selection, args, null, null, orderBy, limit > 0 ? String.valueOf(limit) : null);
            while (cursor != null && cursor.moveToNext()) {
                RecentWebsiteRecord record = new RecentWebsiteRecord();
                record.setKey(cursor.getString(0));
                record.setUrl(cursor.getString(1));
                record.setTitle(cursor.getString(2));
                record.setCreateTime(cursor.getLong(3));
                record.setUpdateTime(cursor.getLong(4));
                list.add(record);
            }
        } catch (Exception e) {
            ULog.e(TAG, "query error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
