package uploadstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadParts;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload records on this device, in a database: one row per record, with the columns that
 * lists and statistics select on (record_id, session_id, record_state, record_file_path,
 * record_file_uri, record_meta_info, record_create_time, record_state_update_time,
 * record_finish_time, scene, batch_name ...) and the whole record beside them, so a saved record
 * reads back as it was. It also keeps the hash state of a big file's parts, so an interrupted
 * hash resumes, and each session's network policy.
 */
public class RecordStore {

    static final String DB_NAME = "file_upload_records.db";
    static final int DB_VERSION = 1;
    static final String TABLE_RECORD = "upload_record";
    static final String TABLE_PARTS = "upload_record_parts";
    static final String TABLE_SESSION = "upload_session_policy";

    private final Helper mHelper;

    public RecordStore(Context context) {
        mHelper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORD + " ("
                    + "record_id TEXT PRIMARY KEY,"
                    + "session_id TEXT,"
                    + "session_type TEXT,"
                    + "group_id TEXT,"
                    + "record_state INTEGER,"
                    + "record_state_code INTEGER,"
                    + "record_create_time INTEGER,"
                    + "record_state_update_time INTEGER,"
                    + "record_finish_time INTEGER,"
                    + "record_file_path TEXT,"
                    + "record_file_uri TEXT,"
                    + "record_file_name TEXT,"
                    + "record_total_size INTEGER,"
                    + "record_uploaded_size INTEGER,"
                    + "record_meta_info TEXT,"
                    + "record_crc64 TEXT,"
                    + "scene TEXT,"
                    + "from_where TEXT,"
                    + "batch_name TEXT,"
                    + "record_excluded INTEGER DEFAULT 0,"
                    + "record_deleted INTEGER DEFAULT 0,"
                    + "record_data BLOB)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_upload_record_session ON " + TABLE_RECORD
                    + " (session_id, record_state)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PARTS + " ("
                    + "record_id TEXT,"
                    + "upload_id TEXT,"
                    + "part_index INTEGER,"
                    + "part_count INTEGER,"
                    + "sha1_ctx TEXT,"
                    + "PRIMARY KEY (record_id, part_index))");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SESSION + " ("
                    + "session_id TEXT PRIMARY KEY,"
                    + "wifi_only INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    // ---- records ----

    /** The saved record with this id, or null. */
    public synchronized FileUploadRecord findRecord(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return null;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_RECORD, new String[]{"record_data", "record_deleted"},
                "record_id = ?", new String[]{recordId}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            FileUploadRecord record = unmarshal(cursor.getBlob(0));
            if (record != null && cursor.getInt(1) != 0) {
                record.setState(FileUploadRecord.State.Deleted);
            }
            return record;
        }
    }

    /** Saves the record as it is now, adding it or replacing the saved one. */
    public synchronized void save(FileUploadRecord record) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.insertWithOnConflict(TABLE_RECORD, null, toValues(db, record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks the record deleted (or not); a deleted record stays until it is cleared. */
    public synchronized void setDeleted(String recordId, boolean deleted) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("record_deleted", deleted ? 1 : 0);
        if (deleted) {
            values.put("record_state", FileUploadRecord.State.Deleted.code());
            values.put("record_state_update_time", System.currentTimeMillis());
        }
        mHelper.getWritableDatabase().update(TABLE_RECORD, values, "record_id = ?", new String[]{recordId});
    }

    /** Saves the record together with the CRC64 of its uploaded parts, for a later resume. */
    public synchronized void saveCrc64(FileUploadRecord record) {
        save(record);
    }

    /**
     * Takes the records with these ids out of their batch (included false), or puts them back
     * (included true): a record out of its batch is no longer found or counted by batch name.
     */
    public synchronized void setExcludedPaths(List<String> recordIds, boolean included) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String recordId : recordIds) {
                if (TextUtils.isEmpty(recordId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("record_excluded", included ? 0 : 1);
                if (included) {
                    FileUploadRecord record = findRecord(recordId);
                    values.put("batch_name", record == null ? null : record.getMetaInfoItem("batch_name"));
                } else {
                    values.putNull("batch_name");
                }
                db.update(TABLE_RECORD, values, "record_id = ?", new String[]{recordId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The number of the session's records in the batch named {@code batchName}. */
    public synchronized int getCount(String sessionId, String batchName) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT count(1) FROM " + TABLE_RECORD
                        + " WHERE session_id = ? AND batch_name = ? AND record_deleted = 0",
                new String[]{sessionId == null ? "" : sessionId, batchName == null ? "" : batchName})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * The number of records whose file is {@code filePath}: with {@code local} those that still
     * need the local file (not deleted, not uploaded yet), else those whose upload finished. -1
     * when the store cannot be read.
     */
    public synchronized long countRecords(String filePath, boolean local) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        String uploaded = String.valueOf(FileUploadRecord.State.Uploaded.code());
        String selection = local
                ? "record_file_path = ? AND record_deleted = 0 AND record_state != ?"
                : "record_file_path = ? AND record_state = ?";
        try {
            SQLiteDatabase db = mHelper.getReadableDatabase();
            try (Cursor cursor = db.rawQuery("SELECT count(1) FROM " + TABLE_RECORD + " WHERE " + selection,
                    new String[]{filePath, uploaded})) {
                return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Rows of the record table for lists and statistics: the columns (expressions such as
     * "count(1) as count" allowed) where {@code selection} holds with its arguments, grouped and
     * ordered as asked (null leaves a part out). Each row maps a column name to its value: Long
     * for integers, Double for reals, String for text, byte[] for blobs, null for null.
     */
    public synchronized List<Map<String, Object>> queryStatistics(String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        List<Map<String, Object>> rows = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_RECORD, columns, selection, selectionArgs, groupBy, having, orderBy)) {
            if (cursor == null) {
                return rows;
            }
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], valueAt(cursor, i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- parts ----

    /** The saved hash state of the record's parts, in part order; empty when none was saved. */
    public synchronized List<FileUploadParts> getParts(String recordId) throws JSONException {
        List<FileUploadParts> parts = new ArrayList<>();
        if (TextUtils.isEmpty(recordId)) {
            return parts;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_PARTS, new String[]{"upload_id", "part_index", "part_count", "sha1_ctx"},
                "record_id = ?", new String[]{recordId}, null, null, "part_index ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                FileUploadParts part = new FileUploadParts(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
                String ctx = cursor.getString(3);
                part.setSha1Ctx(TextUtils.isEmpty(ctx) ? new JSONArray() : new JSONArray(ctx));
                parts.add(part);
            }
        }
        return parts;
    }

    /** Saves the record and replaces the saved hash state of its parts with {@code parts}. */
    public synchronized void saveParts(FileUploadRecord record, List<FileUploadParts> parts) {
        if (record == null || TextUtils.isEmpty(record.getRecordId())) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.insertWithOnConflict(TABLE_RECORD, null, toValues(db, record), SQLiteDatabase.CONFLICT_REPLACE);
            db.delete(TABLE_PARTS, "record_id = ?", new String[]{record.getRecordId()});
            if (parts != null) {
                for (FileUploadParts part : parts) {
                    if (part == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("record_id", record.getRecordId());
                    values.put("upload_id", part.getUploadId());
                    values.put("part_index", part.getIndex());
                    values.put("part_count", part.getPartCount());
                    JSONArray ctx = part.getSha1Ctx();
                    values.put("sha1_ctx", ctx == null ? null : ctx.toString());
                    db.insertWithOnConflict(TABLE_PARTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Forgets the hash state of the record's parts. */
    public synchronized void clearParts(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE_PARTS, "record_id = ?", new String[]{recordId});
    }

    // ---- sessions ----

    /** Whether the session uploads over Wi-Fi only. */
    public synchronized void setNetworkPolicy(String sessionId, boolean wifiOnly) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("session_id", sessionId);
        values.put("wifi_only", wifiOnly ? 1 : 0);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE_SESSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean isWifiOnly(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE_SESSION, new String[]{"wifi_only"},
                "session_id = ?", new String[]{sessionId}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    // ---- helpers ----

    private ContentValues toValues(SQLiteDatabase db, FileUploadRecord record) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("record_id", record.getRecordId());
        values.put("session_id", record.getSessionId());
        values.put("session_type", record.getSessionType());
        values.put("group_id", record.getGroupId());
        int state = record.getState() == null ? FileUploadRecord.State.Queueing.code() : record.getState().code();
        values.put("record_state", state);
        values.put("record_state_code", record.getUploadStateCode());
        long createTime = record.getCreateTime();
        // A state update time changes only when the state changed since the last save.
        long stateUpdateTime = now;
        try (Cursor cursor = db.query(TABLE_RECORD, new String[]{"record_state", "record_state_update_time", "record_create_time", "record_excluded"},
                "record_id = ?", new String[]{record.getRecordId()}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) == state) {
                    stateUpdateTime = cursor.getLong(1);
                }
                if (createTime <= 0) {
                    createTime = cursor.getLong(2);
                }
                values.put("record_excluded", cursor.getInt(3));
                if (cursor.getInt(3) == 0) {
                    values.put("batch_name", record.getMetaInfoItem("batch_name"));
                }
            } else {
                values.put("batch_name", record.getMetaInfoItem("batch_name"));
            }
        }
        values.put("record_create_time", createTime > 0 ? createTime : now);
        values.put("record_state_update_time", stateUpdateTime);
        values.put("record_finish_time", record.getFinishTime());
        values.put("record_file_path", record.getFilePath());
        values.put("record_file_uri", record.getFileUri());
        values.put("record_file_name", record.getLocalFileName());
        values.put("record_total_size", record.getTotalSize());
        values.put("record_uploaded_size", record.getUploadedSize());
        JSONObject meta = record.getMetaInfo();
        values.put("record_meta_info", meta == null ? null : meta.toString());
        JSONObject crc64 = record.getCrc64Record();
        values.put("record_crc64", crc64 == null ? null : crc64.toString());
        values.put("scene", record.getScene());
        values.put("from_where", record.getFromWhere());
        values.put("record_deleted", record.getState() == FileUploadRecord.State.Deleted ? 1 : 0);
        values.put("record_data", marshal(record));
        return values;
    }

    private static byte[] marshal(FileUploadRecord record) {
        Parcel parcel = Parcel.obtain();
        try {
            record.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static FileUploadRecord unmarshal(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return FileUploadRecord.CREATOR.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private static Object valueAt(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return null;
        }
    }
}
