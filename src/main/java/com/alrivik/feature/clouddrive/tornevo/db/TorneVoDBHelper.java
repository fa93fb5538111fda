package com.alrivik.feature.clouddrive.tornevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.tornevo.model.TorneVoRecord;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.tornevo.CountNotifier;
import app.tornevo.PendingCountNotifier;
import appcontext.AppContextHolder;

/**
 * The local store of transfer records (files and texts sent between this phone and the user's
 * computer). Each record is kept as its JSON form ({@link TorneVoRecord#toJson()}, the fields the
 * page passes with "clouddrive.addTransmissionRecords": session_id, fid, record_type, create_time
 * ...) next to the columns it is looked up by. All work runs off the main thread; the result goes
 * to the {@link TransferCallback} on that thread: a list of records for a query or an insert, the
 * count for a count or a delete.
 */
public final class TorneVoDBHelper {

    /**
     * The result of one database operation. The callers name the hook differently; each passes to
     * the next by default (onResult -> onQueryResult -> onComplete), so a caller overrides the one
     * it knows.
     */
    public interface TransferCallback {
        default void onResult(Object result) {
            onQueryResult(result);
        }

        default void onQueryResult(Object result) {
            onComplete(result);
        }

        default void onComplete(Object result) {
        }
    }

    static final String DB_NAME = "tornevo_records.db";
    static final int DB_VERSION = 1;
    static final String TABLE = "transfer_record";
    static final String COL_ID = "_id";
    static final String COL_SESSION_ID = "session_id";
    static final String COL_FID = "fid";
    static final String COL_RECORD_TYPE = "record_type";
    static final String COL_CREATE_TIME = "create_time";
    static final String COL_JSON = "json";

    private static volatile OpenHelper sHelper;

    private TorneVoDBHelper() {
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_SESSION_ID + " TEXT, "
                    + COL_FID + " TEXT, "
                    + COL_RECORD_TYPE + " INTEGER, "
                    + COL_CREATE_TIME + " INTEGER, "
                    + COL_JSON + " TEXT)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + TABLE + "_session ON " + TABLE
                    + " (" + COL_SESSION_ID + ", " + COL_CREATE_TIME + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase db() {
        if (sHelper == null) {
            synchronized (TorneVoDBHelper.class) {
                if (sHelper == null) {
                    sHelper = new OpenHelper(AppContextHolder.getAppContext());
                }
            }
        }
        return sHelper.getWritableDatabase();
    }

    // ---------------------------------------------------------------- writing

    /** Adds records; the callback gets the list of records added. */
    public static void addRecords(List<TorneVoRecord> records, TransferCallback callback) {
        final List<TorneVoRecord> copy = records == null ? new ArrayList<>() : new ArrayList<>(records);
        ThreadManager.execute(() -> {
            List<TorneVoRecord> added = insertNow(copy);
            if (callback != null) {
                callback.onResult(added);
            }
        });
    }

    public static void saveRecords(List<TorneVoRecord> records, TransferCallback callback) {
        addRecords(records, callback);
    }

    public static void insertRecords(List<TorneVoRecord> records, TransferCallback callback) {
        addRecords(records, callback);
    }

    private static List<TorneVoRecord> insertNow(List<TorneVoRecord> records) {
        List<TorneVoRecord> added = new ArrayList<>();
        if (records.isEmpty()) {
            return added;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (TorneVoRecord record : records) {
                if (record == null) {
                    continue;
                }
                JSONObject json = record.toJson();
                if (json == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(COL_SESSION_ID, json.optString("session_id"));
                values.put(COL_FID, json.optString("fid"));
                values.put(COL_RECORD_TYPE, json.optInt("record_type"));
                values.put(COL_CREATE_TIME, json.optLong("create_time"));
                values.put(COL_JSON, json.toString());
                if (db.insert(TABLE, null, values) != -1) {
                    added.add(record);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    /** Deletes the records of the given file ids; the callback gets the count deleted. */
    public static void deleteRecordsByFids(List<String> fids, TransferCallback callback) {
        final List<String> copy = fids == null ? new ArrayList<>() : new ArrayList<>(fids);
        ThreadManager.execute(() -> {
            int deleted = 0;
            if (!copy.isEmpty()) {
                SQLiteDatabase db = db();
                db.beginTransaction();
                try {
                    for (String fid : copy) {
                        if (!TextUtils.isEmpty(fid)) {
                            deleted += db.delete(TABLE, COL_FID + " = ?", new String[]{fid});
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            if (callback != null) {
                new PendingCountNotifier(callback, deleted).run();
            }
        });
    }

    // ---------------------------------------------------------------- reading

    /**
     * The records of a session, newest first: only those created after {@code sinceTime} (ms; empty
     * for all), of the given record types (empty for all), within {@code limit} ("offset,count", as
     * SQL takes it; a count of 0 means all). The callback gets the list of records.
     */
    public static void queryRecords(String uid, String sinceTime, List<String> types, String limit,
                                    TransferCallback callback) {
        final List<String> typeCopy = types == null ? new ArrayList<>() : new ArrayList<>(types);
        ThreadManager.execute(() -> {
            List<TorneVoRecord> result = queryNow(uid, sinceTime, typeCopy, limit);
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    private static List<TorneVoRecord> queryNow(String uid, String sinceTime, List<String> types, String limit) {
        StringBuilder where = new StringBuilder(COL_SESSION_ID + " = ?");
        List<String> args = new ArrayList<>();
        args.add(uid == null ? "" : uid);
        long since = parseLong(sinceTime, -1L);
        if (since >= 0) {
            where.append(" AND ").append(COL_CREATE_TIME).append(" > ?");
            args.add(String.valueOf(since));
        }
        List<String> typeArgs = new ArrayList<>();
        for (String t : types) {
            long v = parseLong(t, Long.MIN_VALUE);
            if (v != Long.MIN_VALUE) {
                typeArgs.add(String.valueOf(v));
            }
        }
        if (!typeArgs.isEmpty()) {
            where.append(" AND ").append(COL_RECORD_TYPE).append(" IN (");
            for (int i = 0; i < typeArgs.size(); i++) {
                where.append(i == 0 ? "?" : ", ?");
            }
            where.append(')');
            args.addAll(typeArgs);
        }
        List<TorneVoRecord> records = new ArrayList<>();
        Cursor cursor = db().query(TABLE, new String[]{COL_JSON}, where.toString(),
                args.toArray(new String[0]), null, null, COL_CREATE_TIME + " DESC, " + COL_ID + " DESC",
                sqlLimit(limit));
        try {
            while (cursor.moveToNext()) {
                TorneVoRecord record = fromJson(cursor.getString(0));
                if (record != null) {
                    records.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** The count of all records; the callback gets it as an Integer. */
    public static void queryRecordsCount(TransferCallback callback) {
        ThreadManager.execute(() -> {
            int count;
            Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
            try {
                count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
            if (callback != null) {
                new CountNotifier(callback, count).run();
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    /** "offset,count" with both numbers checked; null (no limit) when the count is 0 or unreadable. */
    static String sqlLimit(String limit) {
        if (TextUtils.isEmpty(limit)) {
            return null;
        }
        String[] parts = limit.split(",");
        long offset = parts.length > 1 ? parseLong(parts[0].trim(), 0L) : 0L;
        long count = parseLong(parts[parts.length - 1].trim(), 0L);
        if (count <= 0) {
            return null;
        }
        return Math.max(0L, offset) + "," + count;
    }

    private static long parseLong(String s, long def) {
        if (TextUtils.isEmpty(s)) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static TorneVoRecord fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject j = new JSONObject(text);
            return TorneVoRecord.create(j.optString("record_id"), j.optString("session_id"), j.optString("fid"),
                    j.optString("cover"), j.optBoolean("is_local"), j.optString("path"), j.optString("file_name"),
                    j.optInt("record_type"), j.optString("group_id"), j.optLong("create_time"), j.optLong("size"),
                    j.optInt("file_type"), j.optLong("duration"), j.optJSONObject("source"), null);
        } catch (JSONException e) {
            return null;
        }
    }
}
