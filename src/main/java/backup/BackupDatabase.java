/*
 * Stores automatic backup state in two places: one SQLite row per local file, opened through the
 * nested helper, and the account's setting plus per-task run records as JSON in private
 * preferences. A single lazily built instance holds both. The setting is cached in memory after
 * the first read, and the preference methods share this object's lock. Queries build their WHERE
 * clauses from the column constants with bound arguments, adding optional IN filters through
 * appendIn. Whole records are written by toValues and read back by fromCursor, and batch writes
 * run in one transaction.
 */
package backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backup.model.BackupFileRecord;
import backup.model.CloudConfig;
import entity.TaskRecord;

/**
 * The local store of the automatic backup: one row per local file with its backup state, kept
 * in SQLite, and the backup setting of the account, kept as JSON in the app's preferences. Rows
 * are keyed by account (backup id), file type and record id.
 */
public final class BackupDatabase {

    private static final String DB_NAME = "cloud_backup.db";
    /**
     * Raising this makes onUpgrade drop the table and recreate it empty, losing every stored row.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "backup_record";
    private static final String PREFS_NAME = "cloud_backup_config";
    private static final String KEY_CONFIG = "cloud_config";
    /**
     * Prefix of one preference entry per account and task; see taskRecordKey.
     */
    private static final String KEY_TASK_RECORD = "task_record_";

    /**
     * C_ID holds the record's backup id; with C_ACCOUNT it forms the primary key, so the type is
     * not part of it.
     */
    private static final String C_ID = "record_id";
    private static final String C_ACCOUNT = "account_id";
    private static final String C_TYPE = "backup_type";
    private static final String C_TASK = "task_id";
    private static final String C_DIR = "dir";
    private static final String C_DIR_PATH = "dir_path";
    private static final String C_FILE_PATH = "file_path";
    private static final String C_FILE_NAME = "file_name";
    private static final String C_EXT = "extension";
    private static final String C_SIZE = "media_size";
    private static final String C_MTIME = "modify_time";
    private static final String C_STATUS = "backup_status";
    /**
     * SQL reads only the lowest bit of this column, as cloud_status in statusCounts.
     */
    private static final String C_FLAGS = "flags";
    private static final String C_FAIL = "fail_code";
    private static final String C_APPOINT = "at_appoint_time";
    private static final String C_FID = "fid";
    private static final String C_EXTRAS = "extras";
    /**
     * Stays 0 until markSubdirChecked sets it to 1; toValues leaves it out.
     */
    private static final String C_SUBDIR = "subdir_checked";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile BackupDatabase sInstance;

    private final Gson gson = new Gson();
    private final Helper helper;
    /**
     * Null until the first getCloudConfig; read and written only inside synchronized methods.
     */
    private CloudConfig cachedConfig;

    private BackupDatabase(Context context) {
        helper = new Helper(context);
    }

    /**
     * AppContextHolder must hold a context on the first call; the second check under the class
     * lock keeps concurrent first callers from building two instances.
     */
    public static BackupDatabase getInstance() {
        if (sInstance == null) {
            synchronized (BackupDatabase.class) {
                if (sInstance == null) {
                    sInstance = new BackupDatabase(appcontext.AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    public static BackupDatabase instance() {
        return getInstance();
    }

    /**
     * SQLiteOpenHelper opens or creates the file lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + C_ID + " TEXT NOT NULL, "
                    + C_ACCOUNT + " TEXT NOT NULL, "
                    + C_TYPE + " TEXT, "
                    + C_TASK + " TEXT, "
                    + C_DIR + " TEXT, "
                    + C_DIR_PATH + " TEXT, "
                    + C_FILE_PATH + " TEXT, "
                    + C_FILE_NAME + " TEXT, "
                    + C_EXT + " TEXT, "
                    + C_SIZE + " INTEGER DEFAULT 0, "
                    + C_MTIME + " INTEGER DEFAULT 0, "
                    + C_STATUS + " INTEGER DEFAULT 0, "
                    + C_FLAGS + " INTEGER DEFAULT 0, "
                    + C_FAIL + " INTEGER DEFAULT 0, "
                    + C_APPOINT + " INTEGER DEFAULT 0, "
                    + C_FID + " TEXT, "
                    + C_EXTRAS + " TEXT, "
                    + C_SUBDIR + " INTEGER DEFAULT 0, "
                    + "PRIMARY KEY (" + C_ACCOUNT + ", " + C_ID + "))");
            // Serves the lookups by account, type and folder path, such as getDirFilePaths and
            // removeDirRecords.
            db.execSQL("CREATE INDEX idx_" + TABLE + "_path ON " + TABLE + " (" + C_ACCOUNT + ", " + C_TYPE + ", " + C_DIR_PATH + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    // ---- backup setting ----

    /** The stored backup setting; an empty, disabled one when none was saved. */
    public synchronized CloudConfig getCloudConfig() {
        // A missing or unparseable JSON leaves a new CloudConfig in the cache, so the stored text
        // is not read again until saveCloudConfig replaces it.
        if (cachedConfig == null) {
            String json = prefs().getString(KEY_CONFIG, null);
            CloudConfig config = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    config = gson.fromJson(json, CloudConfig.class);
                } catch (RuntimeException e) {
                    appbase.Logger2.logError("backup config", e);
                }
            }
            cachedConfig = config != null ? config : new CloudConfig();
        }
        return cachedConfig;
    }

    public synchronized void saveCloudConfig(CloudConfig config) {
        if (config == null) {
            return;
        }
        // The cache changes before the asynchronous apply, so the next getCloudConfig sees the new
        // setting at once.
        cachedConfig = config;
        prefs().edit().putString(KEY_CONFIG, gson.toJson(config)).apply();
    }

    /**
     * This and the aliases below pass straight to getCloudConfig or saveCloudConfig.
     */
    public CloudConfig getConfig() {
        return getCloudConfig();
    }

    public void saveConfig(CloudConfig config) {
        saveCloudConfig(config);
    }

    public CloudConfig getBackupConfig() {
        return getCloudConfig();
    }

    public void saveBackupConfig(CloudConfig config) {
        saveCloudConfig(config);
    }

    public CloudConfig getBackupSetting() {
        return getCloudConfig();
    }

    public CloudConfig cloudConfig() {
        return getCloudConfig();
    }

    /** The stored run record of the account's backup task; null when none was saved. */
    public synchronized TaskRecord getTaskRecord(String accountId, String taskId) {
        // Malformed JSON is logged and answered with null, just as when nothing was saved.
        String json = prefs().getString(taskRecordKey(accountId, taskId), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, TaskRecord.class);
        } catch (RuntimeException e) {
            appbase.Logger2.logError("backup task record", e);
            return null;
        }
    }

    public synchronized void saveTaskRecord(TaskRecord record) {
        if (record == null) {
            return;
        }
        // Keyed by the record's own account and task ids, so getTaskRecord with those two ids
        // reads it back.
        prefs().edit().putString(taskRecordKey(record.getAccountId(), record.getTaskId()), gson.toJson(record)).apply();
    }

    private static String taskRecordKey(String accountId, String taskId) {
        // Account acc1 and task t9 give task_record_acc1_t9.
        return KEY_TASK_RECORD + accountId + "_" + taskId;
    }

    private SharedPreferences prefs() {
        // Looked up on each call, so every preference read and write needs AppContextHolder to
        // hold a context.
        return appcontext.AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- records: queries ----

    /** The records of the type whose folder lies under none of the allowed paths. */
    public List<BackupFileRecord> queryRecords(String accountId, String backupType, List<String> allowPaths) {
        // Loads every row of the account and type, then filters in Java; a null allowPaths list,
        // or a record with a null folder path, keeps the record in the result.
        List<BackupFileRecord> all = query(C_ACCOUNT + "=? AND " + C_TYPE + "=?", new String[]{accountId, backupType}, null, null);
        List<BackupFileRecord> result = new ArrayList<>();
        for (BackupFileRecord record : all) {
            if (!isUnderAny(record.getDirPath(), allowPaths)) {
                result.add(record);
            }
        }
        return result;
    }

    /** The records of the account with the status. */
    public List<BackupFileRecord> queryRecords(String accountId, int status) {
        // Status is bound as text; the INTEGER affinity of the column makes SQLite compare it as a
        // number.
        return query(C_ACCOUNT + "=? AND " + C_STATUS + "=?", new String[]{accountId, String.valueOf(status)}, null, null);
    }

    /** One page of the records of the given types whose sub-folders have not been checked yet. */
    public List<BackupFileRecord> queryRecords(String accountId, String backupType, List<String> types, int page, int pageSize) {
        // Only rows that markSubdirChecked has not marked; the types list filters the folder
        // column, and a null or empty list adds no filter.
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=? AND " + C_SUBDIR + "=0");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        if (!TextUtils.isEmpty(backupType)) {
            where.append(" AND ").append(C_TYPE).append("=?");
            args.add(backupType);
        }
        appendIn(where, args, C_DIR, types);
        // SQLite reads LIMIT a,b as offset a and count b: page 2 with pageSize 50 gives 100,50,
        // which is rows 101 to 150. A negative page counts as 0; pageSize is used as given.
        String limit = Math.max(0, page) * pageSize + "," + pageSize;
        // Ordering by file path keeps the pages from overlapping or skipping rows while the table
        // is unchanged.
        return query(where.toString(), args.toArray(new String[0]), C_FILE_PATH, limit);
    }

    /**
     * One page of the account's records, optionally of one type, with the status, optionally of
     * one album folder; offset and limit in rows.
     */
    public List<BackupFileRecord> queryFiles(String accountId, String backupType, int status, String dir, int offset, int limit) {
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=? AND " + C_STATUS + "=?");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        args.add(String.valueOf(status));
        if (!TextUtils.isEmpty(backupType)) {
            where.append(" AND ").append(C_TYPE).append("=?");
            args.add(backupType);
        }
        if (!TextUtils.isEmpty(dir)) {
            where.append(" AND ").append(C_DIR).append("=?");
            args.add(dir);
        }
        // Offset 0 and limit 20 give 0,20; a negative offset counts as 0, and the limit is used as
        // given.
        return query(where.toString(), args.toArray(new String[0]), C_FILE_PATH, Math.max(0, offset) + "," + limit);
    }

    /** The records of the type keyed by file path. */
    public Map<String, BackupFileRecord> getRecordMap(String accountId, String backupType) {
        // When two rows share a file path, the one read later replaces the earlier; the map keeps
        // the order SQLite returned.
        Map<String, BackupFileRecord> map = new LinkedHashMap<>();
        for (BackupFileRecord record : query(C_ACCOUNT + "=? AND " + C_TYPE + "=?", new String[]{accountId, backupType}, null, null)) {
            map.put(record.getFilePath(), record);
        }
        return map;
    }

    /** The file paths recorded in the folder. */
    public Collection<String> getDirFilePaths(String accountId, String backupType, String dirPath) {
        List<String> paths = new ArrayList<>();
        // Reads only the path column and matches the prefix of the (account, type, dir_path)
        // index.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{C_FILE_PATH},
                C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_DIR_PATH + "=?",
                new String[]{accountId, backupType, dirPath}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    /** The record of the task for the file name, or null. */
    public BackupFileRecord findRecord(String taskId, String fileName) {
        // Not narrowed by account; when several rows match, the limit of 1 keeps whichever SQLite
        // returns first.
        List<BackupFileRecord> list = query(C_TASK + "=? AND " + C_FILE_NAME + "=?", new String[]{taskId, fileName}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Row counts grouped by backup status and cloud-deleted state: maps with backup_status, cloud_status and count (all Long). */
    public ArrayList<Map<String, Object>> queryStatusCounts(String accountId, String backupType) {
        List<String> args = new ArrayList<>();
        args.add(accountId);
        String where = C_ACCOUNT + "=?";
        if (!TextUtils.isEmpty(backupType)) {
            where += " AND " + C_TYPE + "=?";
            args.add(backupType);
        }
        return statusCounts(where, args);
    }

    /** As {@link #queryStatusCounts(String, String)}, over the given file types. */
    public ArrayList<Map<String, Object>> queryStatusCounts(String accountId, List<?> fileTypes) {
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=?");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        // A null or empty list adds no type filter, so all of the account's rows are counted; null
        // items are dropped and the rest turned into text.
        appendIn(where, args, C_TYPE, toStrings(fileTypes));
        return statusCounts(where.toString(), args);
    }

    /** The failed records of the types whose size is within the limit in bytes. */
    public long countFilteredFails(String accountId, List<?> fileTypes, long sizeLimit) {
        // The size bound is inclusive: a file of exactly sizeLimit bytes is counted.
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=? AND " + C_STATUS + "=? AND " + C_SIZE + "<=?");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        args.add(String.valueOf(BackupFileRecord.STATUS_FAILED));
        args.add(String.valueOf(sizeLimit));
        appendIn(where, args, C_TYPE, toStrings(fileTypes));
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args.toArray(new String[0]))) {
            // COUNT(*) yields one row even when nothing matches; the 0 covers only a cursor
            // without one.
            return c.moveToFirst() ? c.getLong(0) : 0L;
        }
    }

    /**
     * The records of the type uploaded by one upload task, grouped by backup status and whether
     * they finished in the appointed time: maps with backup_status, backup_finish_action, count
     * and sum_size (all Long).
     */
    public ArrayList<Map<String, Object>> queryBackupStats(String accountId, String backupType, String uploadTaskId) {
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        // TOTAL gives a floating sum (0.0 when a group has no sizes), read back here as a long;
        // C_APPOINT is 0 or 1 when written by toValues, while markSuccess and markFailed store
        // whatever int they receive.
        String sql = "SELECT " + C_STATUS + ", " + C_APPOINT + ", COUNT(*), TOTAL(" + C_SIZE + ") FROM " + TABLE
                + " WHERE " + C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_TASK + "=?"
                + " GROUP BY " + C_STATUS + ", " + C_APPOINT;
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{accountId, backupType, uploadTaskId})) {
            while (c.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("backup_status", c.getLong(0));
                row.put("backup_finish_action", c.getLong(1));
                row.put("count", c.getLong(2));
                row.put("sum_size", c.getLong(3));
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- records: changes ----

    public void saveRecords(List<BackupFileRecord> records) {
        // Null or empty input opens no database and writes nothing.
        if (records == null || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction makes the batch all-or-nothing and commits once instead of once per row.
        db.beginTransaction();
        try {
            for (BackupFileRecord record : records) {
                if (record != null) {
                    // REPLACE on the (account, record id) key deletes the old row and inserts this
                    // one, so columns that toValues leaves out, such as subdir_checked, go back to
                    // their defaults; null entries are skipped.
                    db.insertWithOnConflict(TABLE, null, toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateRecords(List<BackupFileRecord> records) {
        saveRecords(records);
    }

    public void updateFiles(List<BackupFileRecord> records) {
        saveRecords(records);
    }

    /**
     * Changes nothing when the row's stored task id differs from taskId.
     */
    public void updateStatus(String accountId, String taskId, String recordId, int status) {
        ContentValues values = new ContentValues();
        values.put(C_STATUS, status);
        helper.getWritableDatabase().update(TABLE, values, C_ACCOUNT + "=? AND " + C_TASK + "=? AND " + C_ID + "=?",
                new String[]{accountId, taskId, recordId});
    }

    /** Moves the task's record to the new path (after the file was renamed) and marks it for judging again. */
    public void updateRecordPath(String accountId, String taskId, String path) {
        // Matches on account and task only, so each row with that task id gets the new path, name,
        // folder and STATUS_INVALID.
        ContentValues values = new ContentValues();
        values.put(C_FILE_PATH, path);
        values.put(C_FILE_NAME, new File(path).getName());
        // A path with no parent stores a null folder, which the folder-path queries, comparing
        // with =, never match.
        File parent = new File(path).getParentFile();
        values.put(C_DIR_PATH, parent != null ? parent.getAbsolutePath() : null);
        values.put(C_STATUS, BackupFileRecord.STATUS_INVALID);
        helper.getWritableDatabase().update(TABLE, values, C_ACCOUNT + "=? AND " + C_TASK + "=?",
                new String[]{accountId, taskId});
    }

    /**
     * Each record is removed by its backup id within the given account and task, all in one
     * transaction; a row stored under another task stays.
     */
    public void deleteRecords(String accountId, String taskId, List<BackupFileRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (BackupFileRecord record : records) {
                db.delete(TABLE, C_ACCOUNT + "=? AND " + C_TASK + "=? AND " + C_ID + "=?",
                        new String[]{accountId, taskId, record.getBackupId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the records of the folder whose files are gone from the backup. */
    public void removeDirRecords(String accountId, String backupType, String dirPath) {
        // Matched by exact folder path, so rows in sub-folders stay.
        helper.getWritableDatabase().delete(TABLE, C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_DIR_PATH + "=?",
                new String[]{accountId, backupType, dirPath});
    }

    public void clearDirRecords(String accountId, String backupType, String dirPath) {
        removeDirRecords(accountId, backupType, dirPath);
    }

    public void removeRecord(String accountId, String backupType, String recordId) {
        helper.getWritableDatabase().delete(TABLE, C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_ID + "=?",
                new String[]{accountId, backupType, recordId});
    }

    /** Records a finished upload: the status (success or duplicate), upload task, cloud file id and whether it ran in the appointed time. */
    public void markSuccess(String accountId, String backupType, String recordId, int status, String taskId, String fid, int atAppointTime) {
        // Clears any fail code left by an earlier markFailed, and unlike markFailed also stores
        // the upload task and cloud file id.
        ContentValues values = new ContentValues();
        values.put(C_STATUS, status);
        values.put(C_TASK, taskId);
        values.put(C_FID, fid);
        values.put(C_APPOINT, atAppointTime);
        values.put(C_FAIL, 0);
        helper.getWritableDatabase().update(TABLE, values, C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_ID + "=?",
                new String[]{accountId, backupType, recordId});
    }

    public void markFailed(String accountId, String backupType, String recordId, int failCode, int atAppointTime) {
        // The task and cloud file id already stored are kept; only the status, fail code and
        // appointed-time flag change.
        ContentValues values = new ContentValues();
        values.put(C_STATUS, BackupFileRecord.STATUS_FAILED);
        values.put(C_FAIL, failCode);
        values.put(C_APPOINT, atAppointTime);
        helper.getWritableDatabase().update(TABLE, values, C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_ID + "=?",
                new String[]{accountId, backupType, recordId});
    }

    /** Deletes the records of the type whose status is one of those given. */
    public void deleteRecordsByStatus(String accountId, String backupType, String[] statuses) {
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=? AND " + C_TYPE + "=?");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        args.add(backupType);
        List<String> list = new ArrayList<>();
        if (statuses != null) {
            for (String s : statuses) {
                list.add(s);
            }
        }
        // With null or empty statuses no IN filter is added, so every record of the account and
        // type is deleted.
        appendIn(where, args, C_STATUS, list);
        helper.getWritableDatabase().delete(TABLE, where.toString(), args.toArray(new String[0]));
    }

    /** Forgets the upload tasks of the type's records, so they are uploaded afresh. */
    public void deleteTasks(String accountId, String backupType) {
        // Sets the task column to NULL on every row of the type whatever its status, so lookups by
        // task id, such as updateStatus and queryBackupStats, no longer find them.
        ContentValues values = new ContentValues();
        values.putNull(C_TASK);
        helper.getWritableDatabase().update(TABLE, values, C_ACCOUNT + "=? AND " + C_TYPE + "=?",
                new String[]{accountId, backupType});
    }

    /**
     * Puts the type's unfinished records (waiting or failed) back to waiting, with the task id
     * and cloud file id given.
     */
    public void resetTaskState(String accountId, String backupType, String taskId, String fid) {
        ContentValues values = new ContentValues();
        values.put(C_STATUS, BackupFileRecord.STATUS_WAITING);
        values.put(C_TASK, taskId);
        values.put(C_FID, fid);
        values.put(C_FAIL, 0);
        // Rows in any other status keep all their values; the two statuses are bound as text and
        // compared as numbers through the column's affinity.
        helper.getWritableDatabase().update(TABLE, values,
                C_ACCOUNT + "=? AND " + C_TYPE + "=? AND " + C_STATUS + " IN (?,?)",
                new String[]{accountId, backupType, String.valueOf(BackupFileRecord.STATUS_WAITING),
                        String.valueOf(BackupFileRecord.STATUS_FAILED)});
    }

    /** Marks the sub-folders of the types' records as checked. */
    public void markSubdirChecked(String accountId, String backupType, List<String> types) {
        StringBuilder where = new StringBuilder(C_ACCOUNT + "=?");
        List<String> args = new ArrayList<>();
        args.add(accountId);
        if (!TextUtils.isEmpty(backupType)) {
            where.append(" AND ").append(C_TYPE).append("=?");
            args.add(backupType);
        }
        // A null or empty types list marks every row of the account, and of the type when one is
        // given.
        appendIn(where, args, C_DIR, types);
        ContentValues values = new ContentValues();
        values.put(C_SUBDIR, 1);
        helper.getWritableDatabase().update(TABLE, values, where.toString(), args.toArray(new String[0]));
    }

    // ---- helpers ----

    private List<BackupFileRecord> query(String where, String[] args, String orderBy, String limit) {
        List<BackupFileRecord> list = new ArrayList<>();
        // Null columns select all of them, which fromCursor relies on to find each one by name.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    private ArrayList<Map<String, Object>> statusCounts(String where, List<String> args) {
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        // cloud_status is the lowest bit of C_FLAGS: flags 5 gives 1, flags 4 gives 0. Each result
        // row covers one pair of status and that bit.
        String sql = "SELECT " + C_STATUS + ", (" + C_FLAGS + " & 1) AS cloud_status, COUNT(*) FROM " + TABLE
                + " WHERE " + where + " GROUP BY " + C_STATUS + ", cloud_status";
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("backup_status", c.getLong(0));
                row.put("cloud_status", c.getLong(1));
                row.put("count", c.getLong(2));
                rows.add(row);
            }
        }
        return rows;
    }

    private static void appendIn(StringBuilder where, List<String> args, String column, List<String> values) {
        // Null or empty leaves the clause unchanged, meaning no filter rather than an empty match.
        if (values == null || values.isEmpty()) {
            return;
        }
        where.append(" AND ").append(column).append(" IN (");
        // For values a and b this appends AND column IN (?,?) and adds a then b to args, keeping
        // placeholders and arguments in step.
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(values.get(i));
        }
        where.append(")");
    }

    private static List<String> toStrings(List<?> values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (Object v : values) {
                if (v != null) {
                    list.add(String.valueOf(v));
                }
            }
        }
        return list;
    }

    private static boolean isUnderAny(String dirPath, List<String> paths) {
        if (dirPath == null || paths == null) {
            return false;
        }
        for (String p : paths) {
            if (p == null) {
                continue;
            }
            // One trailing separator is stripped, and a match needs the folder itself or a path
            // that continues after a separator: /sdcard/DCIM/ matches /sdcard/DCIM and
            // /sdcard/DCIM/Camera but not /sdcard/DCIMX.
            String base = p.endsWith(File.separator) ? p.substring(0, p.length() - 1) : p;
            if (dirPath.equals(base) || dirPath.startsWith(base + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private ContentValues toValues(BackupFileRecord r) {
        ContentValues v = new ContentValues();
        v.put(C_ID, r.getBackupId());
        v.put(C_ACCOUNT, r.getAccountId());
        v.put(C_TYPE, r.getType());
        v.put(C_TASK, r.getTaskId());
        v.put(C_DIR, r.getDir());
        v.put(C_DIR_PATH, r.getDirPath());
        v.put(C_FILE_PATH, r.getFilePath());
        v.put(C_FILE_NAME, r.getFileName());
        v.put(C_EXT, r.getExtension());
        v.put(C_SIZE, r.getMediaSize());
        v.put(C_MTIME, r.getModifyTime());
        v.put(C_STATUS, r.getStatus());
        v.put(C_FLAGS, r.getFlags());
        v.put(C_FAIL, r.getFailCode());
        // Stored as 0 or 1; fromCursor turns any nonzero value back into true.
        v.put(C_APPOINT, r.isAtAppointTime() ? 1 : 0);
        v.put(C_FID, r.getFid());
        // Gson writes a null map as the text null, which fromCursor reads back as a null map.
        v.put(C_EXTRAS, gson.toJson(r.getExtras()));
        return v;
    }

    /**
     * The TypeToken carries the generic type, so Gson builds a HashMap of String to String instead
     * of guessing the value types.
     */
    private static final Type EXTRAS_TYPE = new TypeToken<HashMap<String, String>>() { }.getType();

    private BackupFileRecord fromCursor(Cursor c) {
        BackupFileRecord r = new BackupFileRecord();
        r.setBackupId(c.getString(c.getColumnIndexOrThrow(C_ID)));
        r.setAccountId(c.getString(c.getColumnIndexOrThrow(C_ACCOUNT)));
        r.setType(c.getString(c.getColumnIndexOrThrow(C_TYPE)));
        r.setTaskId(c.getString(c.getColumnIndexOrThrow(C_TASK)));
        r.setDir(c.getString(c.getColumnIndexOrThrow(C_DIR)));
        r.setDirPath(c.getString(c.getColumnIndexOrThrow(C_DIR_PATH)));
        r.setFilePath(c.getString(c.getColumnIndexOrThrow(C_FILE_PATH)));
        r.setFileName(c.getString(c.getColumnIndexOrThrow(C_FILE_NAME)));
        r.setExtension(c.getString(c.getColumnIndexOrThrow(C_EXT)));
        r.setMediaSize(c.getLong(c.getColumnIndexOrThrow(C_SIZE)));
        r.setModifyTime(c.getLong(c.getColumnIndexOrThrow(C_MTIME)));
        r.setStatus(c.getInt(c.getColumnIndexOrThrow(C_STATUS)));
        r.setFlags(c.getInt(c.getColumnIndexOrThrow(C_FLAGS)));
        r.setFailCode(c.getInt(c.getColumnIndexOrThrow(C_FAIL)));
        r.setAtAppointTime(c.getInt(c.getColumnIndexOrThrow(C_APPOINT)) != 0);
        r.setFid(c.getString(c.getColumnIndexOrThrow(C_FID)));
        // Extras that fail to parse are logged and left at the new record's default.
        String extras = c.getString(c.getColumnIndexOrThrow(C_EXTRAS));
        if (!TextUtils.isEmpty(extras)) {
            try {
                Map<String, String> map = gson.fromJson(extras, EXTRAS_TYPE);
                r.setExtras(map);
            } catch (RuntimeException e) {
                appbase.Logger2.logError("backup record extras", e);
            }
        }
        return r;
    }
}
