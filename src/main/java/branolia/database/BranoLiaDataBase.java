/*
 * Stores and reads file-download records in SQLite tables named by each caller, and treats the
 * "folder_records" table specially because its rows also carry a parent session id. Most public
 * methods follow one pattern. They check the thread, get the database from the shared manager, do
 * their work (writes inside a transaction that is ended in finally), and call closeDatabase in
 * finally. Inserts and saves all go through insertOrUpdateInner. Record reads go through
 * getColumns and buildRecord, and map-style reads go through readCursorValue. The directory-repair
 * methods rewrite stored paths for a folder row and its children in one transaction, which commits
 * only if every step succeeds.
 */
package branolia.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus;
import com.uc.framework.fileupdown.download.model.FileScanState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

/**
 * Implements DownloadRecordStore on top of SQLite. The Range lint suppression covers the many
 * getColumnIndex results passed straight into cursor getters. An instance holds only the context
 * and the creation-time counters, and it asks the manager for the database on every call.
 */
@SuppressLint("Range")
public class BranoLiaDataBase implements DownloadRecordStore {
    /**
     * Passed to the manager's openDatabase on each call; it is the instance's only link to the
     * database.
     */
    private final Context context;
    /**
     * Base millisecond for record_create_time values handed out by insertOrUpdateInner. Together
     * with timeSequence, it makes the creation times of records inserted through this instance
     * strictly increase.
     */
    private long lastTimestamp = 0;
    /**
     * Offset added to lastTimestamp for inserts that arrive at or before the last value handed
     * out. It resets to 0 once the clock passes that value.
     */
    private long timeSequence = 0;

    public BranoLiaDataBase(Context context) {
        this.context = context;
    }

    /**
     * Rewrites an existing row through writeRecordValues as a single update without a transaction.
     * It matches by _id when the record has one and by record_id otherwise. It never inserts, and
     * it returns true whenever no exception is thrown, even if no row matched. An unavailable
     * database or an exception gives false.
     */
    public boolean upsertRecord(String tableName, FileDownloadRecord record) {
        // Most public methods begin with this check. The repair methods further down instead
        // return early on the main thread.
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        try {
            writeRecordValues(tableName, db, record);
        } catch (Exception e) {
            logError("insertOrUpdate error: " + e.getMessage());
            return false;
        } finally {
            // Runs on every path after a database was obtained, so each open through the manager
            // is followed by a close.
            closeDatabase();
        }
        return true;
    }

    /**
     * Compare-and-set on scan_state. Rows whose session_id equals the recordId argument and whose
     * scan_state equals oldState get newState. The method returns true whenever the statement
     * runs, whether or not any row matched.
     */
    public boolean updateScanState(String tableName, String recordId, FileScanState oldState, FileScanState newState) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        // The transaction is ended in finally. If setTransactionSuccessful was not reached because
        // of an exception, endTransaction rolls the update back.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("scan_state", newState.getState());
            String where = "session_id = ? AND scan_state = ?";
            String[] args = new String[]{recordId, String.valueOf(oldState.getState())};

            db.update(tableName, cv, where, args);

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("updateScanState error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Moves every row of the session whose scan_state is one of the sources to dest. The IN list
     * gets one placeholder per source. For two sources the clause becomes "session_id = ? AND
     * scan_state IN (?,?)" with args [recordId, s0, s1]. A null or empty sources array leaves only
     * the session filter, so every row of that session is updated.
     */
    public boolean updateScanStates(String tableName, String recordId, FileScanState[] sources, FileScanState dest) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("scan_state", dest.getState());
            String where = "session_id = ?";
            ArrayList<String> args = new ArrayList<>();
            args.add(recordId);
            if (sources != null && sources.length > 0) {
                where += " AND scan_state IN ";
                for (int i = 0, sourcesLength = sources.length; i < sourcesLength; i++) {
                    String separator = i == 0 ? "(" : ",";
                    where += separator + "?";
                    args.add(String.valueOf(sources[i].getState()));
                    // Closes the list after the last placeholder. This is reached only for a
                    // non-empty array, so an empty "IN ()" is never produced.
                    if (i == sourcesLength - 1) {
                        where += ")";
                    }
                }
            }
            db.update(tableName, cv, where, args.toArray(new String[0]));
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("updateState 11 error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Writes each record's sort_name to the row with its _id, all in one transaction. Either every
     * update is kept or, after an exception, none is. Records whose _id matches no row are passed
     * over without error. A null list throws inside the try and yields false.
     */
    public boolean updateSortNames(String tableName, List<FileDownloadRecord> records) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FileDownloadRecord record : records) {
                ContentValues cv = new ContentValues();
                cv.put("sort_name", record.getSortName());
                db.update(tableName, cv, "_id = ?", new String[]{String.valueOf(record.getId())});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logError("updateSortNames error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
        return true;
    }

    /**
     * Compare-and-set on record_state for rows of session recordId that are currently in
     * sourceState. Timestamps change only for a real transition. record_state_update_time is set
     * when sourceState differs from destState, and record_finish_time is also set when the
     * destination is Downloaded. With equal states, only the same code is rewritten. Returns true
     * whenever the statement runs, matched or not.
     */
    public boolean updateState(String tableName,
                               String recordId,
                               FileDownloadRecord.State sourceState,
                               FileDownloadRecord.State destState) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_state", destState.code());
            if (sourceState != destState) {
                cv.put("record_state_update_time", System.currentTimeMillis());
                if (destState == FileDownloadRecord.State.Downloaded) {
                    cv.put("record_finish_time", System.currentTimeMillis());
                }
            }
            String where = "session_id = ? AND record_state = ?";
            String[] args = new String[]{recordId, String.valueOf(sourceState.code())};

            db.update(tableName, cv, where, args);

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("updateState error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Like updateState, but it accepts several source states. It always stamps
     * record_state_update_time, even for rows already in dest, and sets record_finish_time when
     * dest is Downloaded. A null or empty sources array updates every row of the session
     * regardless of its state.
     */
    public boolean updateStates(String tableName, String recordId, FileDownloadRecord.State[] sources, FileDownloadRecord.State dest) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_state", dest.code());
            cv.put("record_state_update_time", System.currentTimeMillis());
            if (dest == FileDownloadRecord.State.Downloaded) {
                cv.put("record_finish_time", System.currentTimeMillis());
            }
            String where = "session_id = ?";
            ArrayList<String> args = new ArrayList<>();
            args.add(recordId);
            if (sources != null && sources.length > 0) {
                where += " AND record_state IN ";
                // Same placeholder building as in updateScanStates; three sources give
                // "record_state IN (?,?,?)" with the three codes appended after recordId.
                for (int i = 0, sourcesLength = sources.length; i < sourcesLength; i++) {
                    String separator = i == 0 ? "(" : ",";
                    where += separator + "?";
                    args.add(String.valueOf(sources[i].code()));
                    if (i == sourcesLength - 1) {
                        where += ")";
                    }
                }
            }
            db.update(tableName, cv, where, args.toArray(new String[0]));
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("updateState 11 error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Stores a transcoding status for rows with this record_id and decides whether they go back
     * into the queue. Rows not in Suspend or Pause become Queueing with the given status and a
     * fresh state time, and the method then returns true. If no such row exists, rows in Suspend
     * or Pause keep their state and only get DlVideoTransStatus.SUCCESS, and the method returns
     * false. False is also returned when the database is unavailable or an error occurs.
     */
    public boolean updateVideoTransSuccess(String tableName, String recordId, String status) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_state", FileDownloadRecord.State.Queueing.code());
            cv.put("video_trans_status", status);
            cv.put("record_state_update_time", System.currentTimeMillis());
            String where = "record_id = ? AND record_state NOT IN (?, ?)";
            String[] args = new String[]{recordId, String.valueOf(FileDownloadRecord.State.Suspend.code()), String.valueOf(FileDownloadRecord.State.Pause.code())};
            // 记录不处于挂起/暂停状态时，重新排队
            int updateCount = db.update(tableName, cv, where, args);
            // A positive count means at least one row was requeued, and this flag is the method's
            // result.
            boolean isRecordNotQueue = updateCount > 0;
            // The values are cleared first so the second update writes only video_trans_status and
            // does not also move paused or suspended rows to Queueing.
            if (!isRecordNotQueue) {
                // 更新转码状态
                cv.clear();
                cv.put("video_trans_status", DlVideoTransStatus.SUCCESS.getStatus());
                where = "record_id = ? AND record_state IN (?, ?)";
                args = new String[]{recordId, String.valueOf(FileDownloadRecord.State.Suspend.code()), String.valueOf(FileDownloadRecord.State.Pause.code())};
                // 记录处于挂起/暂停状态
                db.update(tableName, cv, where, args);
            }
            // Both branches commit; the returned flag only reports whether a requeue happened.
            db.setTransactionSuccessful();
            return isRecordNotQueue;
        } catch (Exception e) {
            logError("updateVideoTransSuccess error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Deletes every row whose session_id equals the recordId argument in one statement. Matching
     * nothing is not an error and still returns true.
     */
    public boolean clearSession(String tableName, String recordId) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            String where = "session_id = ?";
            String[] args = new String[]{recordId};

            db.delete(tableName, where, args);

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("clear error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Deletes every row with this record_id. Returns true even when nothing matched, and false
     * only when the database is unavailable or an error occurs.
     */
    public boolean deleteRecord(String tableName, String recordId) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            db.delete(tableName, "record_id = ?", new String[]{recordId});
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("delete error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * 根据 recordIds、sessionId 批量删除
     *
     * @param reversion 若为 true，则删除掉的是非 recordIds 集合的记录，
     *                  否则，删除掉的是 recordIds 集合中的记录
     */
    public boolean deleteRecords(String tableName, List<String> recordIds, boolean reversion, String sessionId) {
        // Rows outside sessionId are never touched in either mode. A null or empty recordIds
        // returns false before the database is opened, so keep mode with an empty keep-list never
        // clears the session.
        assertNotOnMainThread();
        if (recordIds == null || recordIds.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            // Keep mode builds one statement with a placeholder per id plus one for the session.
            // Ids [a, b] give "record_id NOT IN (?,?) AND session_id = ?" with args [a, b,
            // sessionId]. All ids go into this single statement without batching.
            if (reversion) { // 否定，传递的是保留项，因此，要删除掉的是非 recordIds 集合的记录
                StringBuilder sb = new StringBuilder()
                        .append("record_id")
                        .append(" NOT IN ")
                        .append("(");
                int recordsCount = recordIds.size();
                for (int i = 0; i < recordsCount; i++) {
                    sb.append("?");
                    if (i < recordsCount - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")")
                        .append(" AND ")
                        .append("session_id = ?");

                List<String> argList = new ArrayList<>();
                argList.addAll(recordIds);
                argList.add(sessionId);

                db.delete(tableName, sb.toString(), argList.toArray(new String[0]));
            } else { // 传递的是要删除项，直接删除
                // Delete mode sends at most 500 ids per statement, so each statement binds at most
                // 501 arguments including the session id. counter tracks the current batch and
                // totalCounter the position in the whole list. For 1200 ids the statements cover
                // 500, 500 and 200 ids.
                int totalSize = recordIds.size();
                int batchCount = 500;
                int counter = 0;
                int totalCounter = 0;
                List<String> tempIds = new ArrayList<>();
                for (String strID : recordIds) {
                    counter++;
                    totalCounter++;
                    tempIds.add(strID);
                    // The totalCounter test flushes the final partial batch. Without it, ids after
                    // the last full batch of 500 would never be deleted.
                    if (counter >= batchCount || totalCounter == totalSize) {
                        StringBuilder sb = new StringBuilder()
                                .append("record_id")
                                .append(" IN ")
                                .append("(");
                        int tempIdsSize = tempIds.size();
                        for (int i = 0; i < tempIdsSize; i++) {
                            sb.append("?");
                            if (i < tempIdsSize - 1) {
                                sb.append(",");
                            }
                        }
                        sb.append(")")
                                .append(" AND ")
                                .append("session_id = ?");
                        List<String> argList = new ArrayList<>();
                        argList.addAll(tempIds);
                        argList.add(sessionId);

                        db.delete(tableName, sb.toString(), argList.toArray(new String[0]));

                        tempIds.clear();
                        counter = 0;
                    }
                }
            }

            // All batches share one transaction, so a failure in a later batch also rolls back the
            // deletions of earlier batches.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("delete error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries; a null or empty where counts the whole
     * table. Zero is returned for an empty result, an unavailable database and an error alike.
     */
    public long getRecordCount(String tableName, String where, String[] args) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        try {
            return DatabaseUtils.queryNumEntries(db, tableName, where, args);
        } catch (Exception e) {
            logError("getCount error: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return 0;
    }

    /**
     * Builds "select SUM(col) from table" and appends " where " plus the caller's clause only when
     * that clause is non-empty; args bind its placeholders. colName and tableName are inserted as
     * written, so they must be valid SQL identifiers. Returns 0 when the database is unavailable
     * or the query fails.
     */
    public long sumColumn(String tableName, String colName, String where, String[] args) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        try {
            String sql = "select SUM(" + colName + ") from " + tableName;
            if (!TextUtils.isEmpty(where)) {
                sql += " where " + where;
            }
            return DatabaseUtils.longForQuery(db, sql, args);
        } catch (Exception e) {
            logError("getSum error: " + e.getMessage());
        } finally {
            closeDatabase();
        }
        return 0;
    }

    /**
     * Reads the first row with this record_id and copies four of its columns into a new
     * DownloadProgress. _id goes to setRecordId, batch_id to setProgress, record_create_time to
     * setTotalSize and record_finish_time to setDownloadedSize. Returns null when no row matches,
     * the database is unavailable or the query fails.
     */
    public DownloadProgress queryTimeInfo(String tableName, String recordId) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] columns = getColumns(tableName);
            String[] args = new String[]{recordId};

            cursor = db.query(tableName, columns, "record_id = ?", args, null, null, null, null);
            if (cursor.moveToFirst()) {
                DownloadProgress tempProgress = new DownloadProgress();
                tempProgress.setRecordId(cursor.getLong(cursor.getColumnIndex("_id")));
                tempProgress.setProgress(cursor.getLong(cursor.getColumnIndex("batch_id")));
                tempProgress.setTotalSize(cursor.getLong(cursor.getColumnIndex("record_create_time")));
                tempProgress.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("record_finish_time")));
                return tempProgress;
            }
        } catch (Exception e) {
            logError("getTime error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * 批量插入
     * 使用 事务
     */
    public boolean insertRecords(String tableName, List<FileDownloadRecord> records) {
        // skipQuery=true skips the existing-row lookup, so every record goes straight to
        // insertOrThrow. Any failed insert throws, and the shared transaction then rolls back the
        // whole list. Records inserted before the failure keep the _id and create time set on the
        // object, although their rows are rolled back.
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FileDownloadRecord record : records) {
                insertOrUpdateInner(tableName, db, record, true, false);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("insert error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * Same as insertRecords but uses CONFLICT_IGNORE. A row that violates a constraint is skipped
     * and that record's _id is left as it was, while the rest of the list is still inserted and
     * committed.
     */
    public boolean insertRecordsOnConflict(String tableName, List<FileDownloadRecord> records) {
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FileDownloadRecord record : records) {
                insertOrUpdateInner(tableName, db, record, true, true);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("insertWithOnConflict error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * 插入或更新一条下载记录
     * 使用 事务
     */
    public boolean saveRecord(String tableName, FileDownloadRecord record) {
        // skipQuery=false makes insertOrUpdateInner first update any row with the same record_id
        // and insert only when nothing was updated. The transaction makes the lookup, the update
        // and a possible insert commit together.
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            insertOrUpdateInner(tableName, db, record, false, false);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("insertOrUpdate error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /**
     * 批量插入或更新
     * 使用 事务
     */
    public boolean saveRecords(String tableName, List<FileDownloadRecord> records) {
        // Insert-or-update for each record in one transaction, so one failing record rolls back
        // every record of the call.
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        db.beginTransaction();
        try {
            for (FileDownloadRecord record : records) {
                insertOrUpdateInner(tableName, db, record, false, false);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            logError("insertOrUpdate 11 error: " + e.getMessage());
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ////////////////////// 数据库数据读取基础机制  start ////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * 查询位于表 table 中，其 recordId 为指定值得记录
     */
    public FileDownloadRecord queryRecord(String tableName, String recordId) {
        // Returns the record built from the first row whose record_id matches. p_session_id is
        // read only for folder_records, because only that table's column list includes it. Null
        // means no match, no database or an error.
        assertNotOnMainThread();

        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        FileDownloadRecord record = null;
        try {
            String[] columns = getColumns(tableName);
            String[] args = new String[]{recordId};
            cursor = db.query(tableName, columns, "record_id = ?", args, null, null, null, null);
            boolean needDirectoryColumns = "folder_records".equals(tableName);
            if (cursor.moveToFirst()) {
                record = buildRecord(cursor, needDirectoryColumns);
                return record;
            }
        } catch (Exception e) {
            logError("query error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * Wrapper over SQLiteDatabase.query with the table's full column list. Every clause is passed
     * through unchanged, and null clauses are left out by the platform. Errors are logged, and any
     * rows built before the failure are still returned.
     */
    public List<FileDownloadRecord> queryRecords(String tableName, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        assertNotOnMainThread();

        ArrayList<FileDownloadRecord> rs = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return rs;
        }
        boolean needDirectoryColumns = "folder_records".equals(tableName);
        Cursor cursor = null;
        try {
            String[] columns = getColumns(tableName);
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor.moveToFirst()) {
                do {
                    FileDownloadRecord record = buildRecord(cursor, needDirectoryColumns);
                    rs.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError("query error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return rs;
    }

    /**
     * Returns one map per row, keyed by column name, for the requested columns; null columns means
     * all of them, as in SQLiteDatabase.query. The having clause is always null. Null column
     * values are left out of the map, and a row whose values are all null is dropped, so the list
     * can be shorter than the row count. It catches Throwable rather than only Exception.
     */
    public List<Map<String/*列名*/, Object>> queryRecordMaps(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        assertNotOnMainThread();

        ArrayList<Map<String, Object>> rs = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return rs;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> entry = new HashMap<>();
                    for (int i = 0, count = cursor.getColumnCount(); i < count; i++) {
                        String key = cursor.getColumnName(i);
                        Object value = readCursorValue(cursor, i);
                        if (!TextUtils.isEmpty(key) && value != null) {
                            entry.put(key, value);
                        }
                    }
                    if (!entry.isEmpty()) {
                        rs.add(entry);
                    }
                }
            }
        } catch (Throwable e) {
            logError("query error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return rs;
    }

    /**
     * Collects full paths as parent + separator + file_name. The parent comes from the file_path
     * column when it is set and from meta info otherwise. For example, file_path
     * "/sdcard/Download" and meta file_name "a.mp4" give "/sdcard/Download/a.mp4". A missing
     * file_name leaves a trailing separator, because optString returns an empty string. Rows with
     * empty or unparsable meta JSON are skipped, and the set removes duplicate paths.
     */
    public Set<String> queryFilePaths(String tableName, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        assertNotOnMainThread();
        Set<String> rs = new HashSet<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return rs;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[]{
                    "record_meta_info",
                    "file_path"
            };
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor.moveToFirst()) {
                // Both indexes are looked up once before the loop, since the projection is fixed.
                int indexOfMetainfo = cursor.getColumnIndex("record_meta_info");
                int indexOfFilePath = cursor.getColumnIndex("file_path");
                do {
                    String metaJson = cursor.getString(indexOfMetainfo);
                    if (!TextUtils.isEmpty(metaJson)) {
                        JSONObject metaInfo;
                        try {
                            metaInfo = new JSONObject(metaJson);
                            String filePath = cursor.getString(indexOfFilePath);
                            if (TextUtils.isEmpty(filePath)) {
                                filePath = metaInfo.optString("file_path");
                            }
                            String fileName = metaInfo.optString("file_name");
                            rs.add(filePath + File.separator + fileName);
                        } catch (JSONException ignore) {
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError("queryFilePath error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return rs;
    }

    /**
     * Runs "SELECT <columns> FROM <table> <extra>", where extra is a raw SQL tail such as a WHERE
     * or ORDER BY clause and args bind its placeholders. A null args list throws inside the try
     * and yields an empty list. Unlike most methods here, it skips the thread check. Its row
     * mapping repeats buildRecord field by field, so the two must change together.
     */
    public List<FileDownloadRecord> queryRecordsRaw(String tableName, String extra, List<String> args) {
        ArrayList<FileDownloadRecord> rs = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                return rs;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            String[] columns = getColumns(tableName);
            // Each column is followed by a comma (except the last) and a space, giving "_id,
            // record_id, ... batch_name FROM".
            for (int i = 0; i < columns.length; i++) {
                sb.append(columns[i]);
                if (i != columns.length - 1) {
                    sb.append(",");
                }
                sb.append(" ");
            }
            sb.append("FROM ").append(tableName).append(" ").append(extra);

            cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
            if (cursor.moveToFirst()) {
                boolean needDirectoryColumns = "folder_records".equals(tableName);
                do {
                    FileDownloadRecord record = new FileDownloadRecord();
                    record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
                    record.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                    record.setState(FileDownloadRecord.State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))));
                    record.setDlRefId(cursor.getString(cursor.getColumnIndex("dl_ref_id")));
                    record.setDlRefLib(cursor.getString(cursor.getColumnIndex("dl_ref_lib")));

                    String metaInfoStr = cursor.getString(cursor.getColumnIndex("record_meta_info"));
                    if (!TextUtils.isEmpty(metaInfoStr)) {
                        try {
                            record.setMetaInfo(new JSONObject(metaInfoStr));
                        } catch (JSONException ignore) {
                        }
                    }
                    record.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
                    record.setFinishTime(cursor.getLong(cursor.getColumnIndex("record_finish_time")));
                    record.setFileType(cursor.getInt(cursor.getColumnIndex("file_type")));
                    record.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
                    record.setDlFileSize(cursor.getLong(cursor.getColumnIndex("dl_file_size")));
                    record.setResolution(cursor.getString(cursor.getColumnIndex("dl_resolution")));
                    record.setVideoTransStatus(cursor.getString(cursor.getColumnIndex("video_trans_status")));
                    record.setOriginResolution(cursor.getString(cursor.getColumnIndex("video_max_resolution")));
                    record.setScanState(FileScanState.Companion.fromState(cursor.getInt(cursor.getColumnIndex("scan_state"))));
                    record.setFileNameSuffix(cursor.getString(cursor.getColumnIndex("file_name_suffix")));
                    record.setAudioNoteType(cursor.getString(cursor.getColumnIndex("audio_node_type")));
                    record.setPFid(cursor.getString(cursor.getColumnIndex("record_pfid")));
                    record.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                    record.setSeriesId(cursor.getString(cursor.getColumnIndex("series_id")));
                    record.setRecordVersion(cursor.getInt(cursor.getColumnIndex("record_version")));
                    // file_path and fid are read only for rows with record_version 3 or higher,
                    // which matches when insertOrUpdateInner writes them.
                    if (record.getRecordVersion() >= 3) {
                        record.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                        record.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                    }
                    record.setBatchId(cursor.getLong(cursor.getColumnIndex("batch_id")));
                    record.setBatchName(cursor.getString(cursor.getColumnIndex("batch_name")));

                    String bizExtraStr = cursor.getString(cursor.getColumnIndex("dl_biz_extra"));
                    if (!TextUtils.isEmpty(bizExtraStr)) {
                        try {
                            record.setBizExtra(new JSONObject(bizExtraStr));
                        } catch (JSONException ignore) {
                        }
                    }

                    if (needDirectoryColumns) {
                        record.setParentSessionId(cursor.getString(cursor.getColumnIndex("p_session_id")));
                    }

                    rs.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError("rawQuery error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return rs;
    }

    /**
     * Runs caller-supplied SQL with bound args and turns each row into a column-name map. The
     * null-dropping rules are the same as in queryRecordMaps. After an error, the rows collected
     * so far are returned.
     */
    public List<Map<String, Object>> rawQueryMaps(String sql, String[] args) {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null) {
                return list;
            }
            cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> entry = new HashMap<>();
                    for (int i = 0, count = cursor.getColumnCount(); i < count; i++) {
                        String key = cursor.getColumnName(i);
                        Object value = readCursorValue(cursor, i);
                        if (!TextUtils.isEmpty(key) && value != null) {
                            entry.put(key, value);
                        }
                    }
                    if (!entry.isEmpty()) {
                        list.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            logError("rawQuery error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Builds "SELECT c1, c2 FROM table extra" from the given columns and binds args. An empty
     * columns array returns an empty list before any SQL runs. A null columns array or null args
     * throws inside the try and also yields an empty list.
     */
    public List<Map<String, Object>> rawQueryColumnMaps(String[] columns, String tableName, String extra, List<String> args) {
        List<Map<String, Object>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db == null || columns.length == 0) {
                return list;
            }
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            for (int i = 0; i < columns.length; i++) {
                sql.append(columns[i]);
                if (i != columns.length - 1) {
                    sql.append(",");
                }
                sql.append(" ");
            }
            sql.append("FROM ").append(tableName).append(" ").append(extra);
            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Map<String, Object> entry = new HashMap<>();
                    for (int i = 0, count = cursor.getColumnCount(); i < count; i++) {
                        String key = cursor.getColumnName(i);
                        Object value = readCursorValue(cursor, i);
                        if (!TextUtils.isEmpty(key) && value != null) {
                            entry.put(key, value);
                        }
                    }
                    if (!entry.isEmpty()) {
                        list.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            logError("rawQuery error: " + e.getMessage());
        } finally {
            closeCursor(cursor);
            closeDatabase();
        }
        return list;
    }

    /**
     * Rewrites the stored location of a folder_records directory row in one transaction. When the
     * directory belongs to another session, the locations of its nested files are rewritten too.
     * For any other table, or on the main thread, it returns null without opening the database.
     * The transaction commits only when repairDirectoryRecords returns a list; a null result or an
     * exception ends it unsuccessfully, so every partial update is rolled back.
     */
    @Nullable
    public List<FileDownloadRecord> repairDirectoryPath(String tableName, String sessionId, FileDownloadRecord directoryRecord, String repairedPath, Map<String, String> pathMapping) {
        if (!"folder_records".equals(tableName) || Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return null;
        }

        SQLiteDatabase db = null;
        boolean success = false;
        List<FileDownloadRecord> repairedRecords = null;

        try {
            db = getDatabase();
            if (db != null) {
                db.beginTransaction();
                repairedRecords = repairDirectoryRecords(db, sessionId, directoryRecord, repairedPath, pathMapping);
                if (repairedRecords != null) {
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            logError("repairDirectoryPath error: " + e);
            repairedRecords = null;
        } finally {
            // Ends the transaction and releases the database on every path. A failure while ending
            // turns the result into null even if the repair itself worked.
            success = endTransactionAndClose(db);
        }

        return success ? repairedRecords : null;
    }

    /**
     * Puts a single repaired, non-group folder_records entry back into Queueing. Any other table
     * or record, a null record, or a call on the main thread returns false without opening the
     * database. True requires that requeueRepairedRecord changed exactly one row and that the
     * transaction ended cleanly.
     */
    public boolean retryRepairedRecord(String tableName, FileDownloadRecord record) {
        if (!"folder_records".equals(tableName) || record == null || record.isGroup() || !record.isDirectoryPathRepaired()) {
            return false;
        }
        if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return false;
        }

        SQLiteDatabase db = null;
        boolean requeued = false;
        boolean success = false;
        try {
            db = getDatabase();
            if (db != null) {
                db.beginTransaction();
                requeued = requeueRepairedRecord(db, tableName, record);
                // Marked successful even when no row matched; in that case nothing was written,
                // and requeued already holds the false result.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            logError("retryRepairedRecord error: " + e);
            requeued = false;
        } finally {
            success = endTransactionAndClose(db);
        }
        return success && requeued;
    }

    // <editor-fold defaultstate="collapsed" desc="internal">
    private int writeRecordValues(String table, SQLiteDatabase db, FileDownloadRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", record.getSessionId());
        cv.put("record_state", record.getState().code());
        cv.put("dl_ref_id", record.getDlRefId());
        cv.put("dl_ref_lib", record.getDlRefLib());
        JSONObject metaInfo = record.getMetaInfo();
        if (metaInfo != null) {
            cv.put("record_meta_info", metaInfo.toString());
        }
        String psessionId = record.getParentSessionId();
        if (!TextUtils.isEmpty(psessionId)) {
            cv.put("p_session_id", psessionId);
        }
        long fileSize = record.getFileSize();
        if (fileSize > 0) {
            cv.put("file_size", fileSize);
        }
        long dlFileSize = record.getDlFileSize();
        if (dlFileSize > 0) {
            cv.put("dl_file_size", dlFileSize);
        }
        JSONObject bizExtra = record.getBizExtra();
        if (bizExtra != null) {
            cv.put("dl_biz_extra", bizExtra.toString());
        }
        cv.put("file_type", record.getFileType());
        cv.put("dl_resolution", record.getResolution());
        cv.put("video_trans_status", record.getVideoTransStatus());
        cv.put("video_max_resolution", record.getOriginResolution());
        cv.put("scan_state", record.getScanState().getState());
        cv.put("batch_id", record.getBatchId());
        if (!TextUtils.isEmpty(record.getBatchName())) {
            cv.put("batch_name", record.getBatchName());
        }

        cv.put("record_state_update_time", System.currentTimeMillis());
        if (record.getState() == FileDownloadRecord.State.Downloaded) {
            long current = System.currentTimeMillis();
            cv.put("record_finish_time", current);
            record.setFinishTime(current);
        }
        // An id of -1 means the record has no known _id, so the row is found by record_id instead.
        if (record.getId() != -1) {
            String where = "_id = ?";
            String[] args = new String[]{String.valueOf(record.getId())};
            return db.update(table, cv, where, args);
        }
        String where = "record_id = ?";
        String[] args = new String[]{record.getRecordId()};
        return db.update(table, cv, where, args);
    }

    /**
     * Writes the repaired path, meta info and sort name to the row that matches _id, record_id and
     * session_id together. For non-group records it also resets download progress to dl_file_size
     * 0 and an empty dl_ref_id. The record's meta info must be non-null. Success means exactly one
     * row changed.
     */
    private boolean updateRecordLocation(SQLiteDatabase db, String table, FileDownloadRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("file_path", record.getFilePath());
        cv.put("record_meta_info", record.getMetaInfo().toString());
        cv.put("sort_name", record.getSortName());
        if (!record.isGroup()) {
            cv.put("dl_file_size", 0L);
            cv.put("dl_ref_id", "");
        }
        String where = "_id=? AND record_id=? AND session_id=?";
        String[] args = new String[]{String.valueOf(record.getId()), record.getRecordId(), record.getSessionId()};
        return db.update(table, cv, where, args) == 1;
    }

    /**
     * Moves the row to Queueing with the record's current meta info, path, reference id and
     * downloaded size. It does so only if _id, record_id, session_id and p_session_id all match
     * and the stored state is Downloading or Fail. Rows in any other state are left alone; true
     * means exactly one row changed.
     */
    private boolean requeueRepairedRecord(SQLiteDatabase db, String table, FileDownloadRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("record_state", FileDownloadRecord.State.Queueing.code());
        cv.put("record_state_update_time", System.currentTimeMillis());
        cv.put("record_meta_info", record.getMetaInfo().toString());
        cv.put("file_path", record.getFilePath());
        cv.put("dl_ref_id", record.getDlRefId());
        cv.put("dl_file_size", record.getDownloadedSize());

        String where = "_id=? AND record_id=? AND session_id=? AND p_session_id=? AND record_state IN (?,?)";
        String[] args = new String[]{
                String.valueOf(record.getId()),
                record.getRecordId(),
                record.getSessionId(),
                record.getParentSessionId(),
                String.valueOf(FileDownloadRecord.State.Downloading.code()),
                String.valueOf(FileDownloadRecord.State.Fail.code())
        };
        return db.update(table, cv, where, args) == 1;
    }

    /**
     * Maps a column's SQLite storage class to a Java value: INTEGER to Long, FLOAT to Float, BLOB
     * to byte[], NULL to null, and TEXT or any unknown type to String. The map builders drop null
     * values, so a missing key stands for a NULL column.
     */
    private Object readCursorValue(Cursor cursor, int index) {
        Object value;
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getFloat(index);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getLong(index);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                value = cursor.getBlob(index);
                break;
            case Cursor.FIELD_TYPE_NULL:
                value = null;
                break;
            case Cursor.FIELD_TYPE_STRING:
            default:
                value = cursor.getString(index);
                break;
        }
        return value;
    }

    /**
     * Passes Logger2.checkCondition whether the current thread differs from the main looper's
     * thread. What happens when the check fails is up to Logger2; if the call returns, the caller
     * carries on.
     */
    private void assertNotOnMainThread() {
        Logger2.checkCondition(android.os.Looper.getMainLooper().getThread() != Thread.currentThread(), true, "Should Not call on UI thread!");
    }

    /**
     * Every error from this class goes to one logger named after it, under the "database"
     * category.
     */
    private void logError(String msg) {
        DownloadLog.createLogger("BranoLiaDataBase").logErrorMsg("database", msg);
    }

    /**
     * A close failure is logged rather than rethrown, so it cannot replace the surrounding
     * method's result or its original exception.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                logError("[safeClose] error: " + e.getMessage());
            }
        }
    }

    /**
     * Each call goes through the manager's shared instance. The methods here follow a successful
     * open with closeDatabase in a finally block.
     */
    private SQLiteDatabase getDatabase() {
        return BranoLiaDatabaseManager.Holder.getInstance().openDatabase(context);
    }

    private void closeDatabase() {
        BranoLiaDatabaseManager.Holder.getInstance().closeDatabase();
    }

    /**
     * Final step of the repair methods. It ends an open transaction, which commits only if it was
     * marked successful, and always tries to close the database. Returns false for a null database
     * or when endTransaction throws. A failure to close is only logged and still returns true.
     */
    private boolean endTransactionAndClose(SQLiteDatabase db) {
        if (db == null) {
            return false;
        }
        try {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (Exception e) {
            logError("finishDirectoryRepair error: " + e);
            return false;
        } finally {
            try {
                closeDatabase();
            } catch (Exception e) {
                logError("closeDirectoryRepairDatabase error: " + e);
            }
        }
        return true;
    }

    /**
     * Projection used by every record reader. The folder_records list is the default list plus
     * p_session_id. buildRecord reads p_session_id only when told the table is folder_records, so
     * that flag and this list must agree. A new array is returned on each call.
     */
    private String[] getColumns(String table) {
        if ("folder_records".equals(table)) {
            return new String[]{
                    "_id",
                    "record_id",
                    "session_id",
                    "p_session_id",
                    "record_state",
                    "dl_ref_id",
                    "dl_ref_lib",
                    "record_meta_info",
                    "record_create_time",
                    "record_state_update_time",
                    "record_finish_time",
                    "file_type",
                    "file_size",
                    "dl_file_size",
                    "dl_biz_extra",
                    "dl_resolution",
                    "video_trans_status",
                    "video_max_resolution",
                    "scan_state",
                    "file_name_suffix",
                    "audio_node_type",
                    "fid",
                    "record_pfid",
                    "sort_name",
                    "series_id",
                    "file_path",
                    "record_version",
                    "batch_id",
                    "batch_name"
            };
        }
        return new String[]{
                "_id",
                "record_id",
                "session_id",
                "record_state",
                "dl_ref_id",
                "dl_ref_lib",
                "record_meta_info",
                "record_create_time",
                "record_state_update_time",
                "record_finish_time",
                "file_type",
                "file_size",
                "dl_file_size",
                "dl_biz_extra",
                "dl_resolution",
                "video_trans_status",
                "video_max_resolution",
                "scan_state",
                "file_name_suffix",
                "audio_node_type",
                "fid",
                "record_pfid",
                "sort_name",
                "series_id",
                "file_path",
                "record_version",
                "batch_id",
                "batch_name"
        };
    }

    /**
     * Shared write path for insertRecords, insertRecordsOnConflict, saveRecord and saveRecords,
     * run inside the caller's transaction. With skipQuery false and a non-empty record_id, it
     * reads the stored row, updates by record_id, and inserts only if no row was updated. With
     * skipQuery true, or without a record_id, it always inserts. ignoreOnConflict chooses
     * CONFLICT_IGNORE over insertOrThrow. The record object is updated in place with its create
     * time, finish time and new _id.
     */
    private void insertOrUpdateInner(String table, SQLiteDatabase db, FileDownloadRecord record, boolean skipQuery, boolean ignoreOnConflict) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", record.getSessionId());
        cv.put("record_state", record.getState().code());
        cv.put("dl_ref_id", record.getDlRefId());
        cv.put("dl_ref_lib", record.getDlRefLib());
        JSONObject metaInfo = record.getMetaInfo();
        if (metaInfo != null) {
            cv.put("record_meta_info", metaInfo.toString());
        }
        String psessionId = record.getParentSessionId();
        if (!TextUtils.isEmpty(psessionId)) {
            cv.put("p_session_id", psessionId);
        }
        long fileSize = record.getFileSize();
        if (fileSize > 0) {
            cv.put("file_size", fileSize);
        }
        long dlFileSize = record.getDlFileSize();
        if (dlFileSize > 0) {
            cv.put("dl_file_size", dlFileSize);
        }
        JSONObject bizExtra = record.getBizExtra();
        if (bizExtra != null) {
            cv.put("dl_biz_extra", bizExtra.toString());
        }
        cv.put("file_type", record.getFileType());
        cv.put("dl_resolution", record.getResolution());
        cv.put("video_trans_status", record.getVideoTransStatus());
        cv.put("video_max_resolution", record.getOriginResolution());
        cv.put("scan_state", record.getScanState().getState());
        cv.put("file_name_suffix", record.getFileNameSuffix());
        cv.put("audio_node_type", record.getAudioNoteType());
        cv.put("record_pfid", record.getPFid());
        cv.put("sort_name", record.getSortName());
        cv.put("series_id", record.getSeriesId());
        // Every row written here is stamped version 3, but file_path and fid are written only when
        // the incoming record is already version 3 or higher. A lower-version record leaves those
        // columns unset on insert and unchanged on update.
        cv.put("record_version", 3);
        if (record.getRecordVersion() >= 3) {
            cv.put("file_path", record.getFilePath());
            cv.put("fid", record.getFid());
        }
        cv.put("batch_id", record.getBatchId());
        if (!TextUtils.isEmpty(record.getBatchName())) {
            cv.put("batch_name", record.getBatchName());
        }

        int updateCount = 0;
        String recordId = record.getRecordId();
        if (!TextUtils.isEmpty(recordId) && !skipQuery) {
            Cursor cursor = null;
            try {
                String[] columns = getColumns(table);
                cursor = db.query(table, columns, "record_id = ?", new String[]{recordId}, null, null, null, null);
                // The lookup only decides the timestamps and copies the stored record_create_time
                // into the object. The update below runs whether or not a row was found.
                if (cursor.moveToFirst()) {
                    int recordStateOrdinal = cursor.getInt(cursor.getColumnIndex("record_state"));
                    FileDownloadRecord.State storedState = FileDownloadRecord.State.parseFrom(recordStateOrdinal);
                    // record_state_update_time changes only on a real state change, and
                    // record_finish_time only on a change into Downloaded. Re-saving an unchanged
                    // record therefore keeps its old times.
                    if (record.getState() != storedState) {
                        cv.put("record_state_update_time", System.currentTimeMillis());
                        if (record.getState() == FileDownloadRecord.State.Downloaded) {
                            long current = System.currentTimeMillis();
                            cv.put("record_finish_time", current);
                            record.setFinishTime(current);
                        }
                    }
                    record.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
                }
            } catch (Exception e) {
                // A failed lookup is logged and the update below is still attempted, only without
                // the state timestamps.
                logError("insertOrUpdateInner error: " + e.getMessage());
            } finally {
                closeCursor(cursor);
            }

            updateCount = db.update(table, cv, "record_id = ?", new String[]{recordId});
        }
        // Zero means nothing was updated because skipQuery was set, record_id was empty, or no row
        // had that record_id.
        if (updateCount == 0) {
            // 保证同一毫秒内插入的记录创建时间依次递增
            long create = System.currentTimeMillis();
            // Example: with lastTimestamp 1000 and timeSequence 0, an insert at 1000 gets 1001
            // (sequence 1). A further insert at 1000 or 1001 gets 1002. One at 1005 resets
            // lastTimestamp to 1005 and the sequence to 0. During bursts the values can run ahead
            // of the clock.
            if (create <= lastTimestamp + timeSequence) {
                timeSequence++;
                create = lastTimestamp + timeSequence;
            } else {
                lastTimestamp = create;
                timeSequence = 0;
            }
            cv.put("record_create_time", create);
            record.setCreateTime(create);
            if (record.getState() == FileDownloadRecord.State.Downloaded) {
                long current = System.currentTimeMillis();
                cv.put("record_finish_time", current);
                record.setFinishTime(current);
            }
            // record_id is added only for inserts; updates match on it and never rewrite it.
            cv.put("record_id", record.getRecordId());
            long id;
            if (ignoreOnConflict) {
                id = db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                id = db.insertOrThrow(table, null, cv);
            }
            // -1 comes back when the insert was ignored on conflict, so the object keeps whatever
            // _id it already had.
            if (id != -1) {
                record.setId(id);
            }
        }
    }

    /**
     * Builds a new record from one row of getColumns' projection. Every field is located with
     * getColumnIndex, so the cursor must contain each named column. Meta info and biz extra stay
     * unset when the stored text is empty or not valid JSON. file_path and fid are read only for
     * rows with record_version 3 or above.
     */
    private FileDownloadRecord buildRecord(Cursor cursor, boolean needDirectoryColumns) {
        FileDownloadRecord record = new FileDownloadRecord();
        record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        record.setRecordId(cursor.getString(cursor.getColumnIndex("record_id")));
        record.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
        record.setState(FileDownloadRecord.State.parseFrom(cursor.getInt(cursor.getColumnIndex("record_state"))));
        record.setDlRefId(cursor.getString(cursor.getColumnIndex("dl_ref_id")));
        record.setDlRefLib(cursor.getString(cursor.getColumnIndex("dl_ref_lib")));
        String metaInfoStr = cursor.getString(cursor.getColumnIndex("record_meta_info"));
        if (!TextUtils.isEmpty(metaInfoStr)) {
            try {
                record.setMetaInfo(new JSONObject(metaInfoStr));
            } catch (JSONException ignore) {
            }
        }
        record.setCreateTime(cursor.getLong(cursor.getColumnIndex("record_create_time")));
        record.setFinishTime(cursor.getLong(cursor.getColumnIndex("record_finish_time")));
        record.setFileType(cursor.getInt(cursor.getColumnIndex("file_type")));
        record.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        record.setDlFileSize(cursor.getLong(cursor.getColumnIndex("dl_file_size")));
        record.setResolution(cursor.getString(cursor.getColumnIndex("dl_resolution")));
        record.setVideoTransStatus(cursor.getString(cursor.getColumnIndex("video_trans_status")));
        record.setOriginResolution(cursor.getString(cursor.getColumnIndex("video_max_resolution")));
        record.setScanState(FileScanState.Companion.fromState(cursor.getInt(cursor.getColumnIndex("scan_state"))));
        record.setFileNameSuffix(cursor.getString(cursor.getColumnIndex("file_name_suffix")));
        record.setAudioNoteType(cursor.getString(cursor.getColumnIndex("audio_node_type")));
        record.setPFid(cursor.getString(cursor.getColumnIndex("record_pfid")));
        record.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
        record.setSeriesId(cursor.getString(cursor.getColumnIndex("series_id")));
        record.setRecordVersion(cursor.getInt(cursor.getColumnIndex("record_version")));
        if (record.getRecordVersion() >= 3) {
            record.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            record.setFid(cursor.getString(cursor.getColumnIndex("fid")));
        }
        record.setBatchId(cursor.getLong(cursor.getColumnIndex("batch_id")));
        record.setBatchName(cursor.getString(cursor.getColumnIndex("batch_name")));
        String bizExtraStr = cursor.getString(cursor.getColumnIndex("dl_biz_extra"));
        if (!TextUtils.isEmpty(bizExtraStr)) {
            try {
                record.setBizExtra(new JSONObject(bizExtraStr));
            } catch (JSONException ignore) {
            }
        }
        if (needDirectoryColumns) {
            record.setParentSessionId(cursor.getString(cursor.getColumnIndex("p_session_id")));
        }
        return record;
    }

    /**
     * Performs the repair inside the caller's transaction. It returns the changed records with the
     * directory first, or null to make the caller roll back. It loads the directory row, stores
     * its repaired location, resets its progress and fails it if it was downloading. When the
     * directory's session differs from sessionId, it then rewrites nested file paths in
     * folder_records and in the records table, using pathMapping from old full paths to new ones.
     */
    private List<FileDownloadRecord> repairDirectoryRecords(SQLiteDatabase db, String sessionId, FileDownloadRecord directoryRecord, String repairedPath, Map<String, String> pathMapping) throws Exception {
        // The row must match the id, record_id and session of directoryRecord and have sessionId
        // as its parent session. requireCompleteMetadata makes a row without a file name return
        // null, which aborts the repair.
        List<FileDownloadRecord> directories = queryRecordList(db, "folder_records", "_id=? AND record_id=? AND session_id=? AND p_session_id=?", new String[]{String.valueOf(directoryRecord.getId()), directoryRecord.getRecordId(), directoryRecord.getSessionId(), sessionId}, true);
        if (directories == null || directories.isEmpty()) {
            return null;
        }
        FileDownloadRecord directory = directories.get(0);
        List<FileDownloadRecord> repairedRecords = new ArrayList<>();
        repairedRecords.add(directory);

        String sourcePath = directory.getFilePath();
        // If the directory is already at repairedPath and flagged as repaired, nothing is written
        // and only the directory is returned, so a repeated call changes nothing.
        if (TextUtils.equals(sourcePath, repairedPath) && directory.isDirectoryPathRepaired()) {
            return repairedRecords;
        }
        // The meta info is taken from the caller's record and copied through a JSON string round
        // trip. Later edits on the stored directory object therefore do not touch the caller's
        // JSONObject.
        JSONObject metaInfo = new JSONObject(directoryRecord.getMetaInfo().toString());
        directory.setMetaInfo(metaInfo);
        directory.setFilePath(sourcePath);
        // setRepairedLocation receives the new parent path and the caller's file name; a false
        // result aborts the whole repair.
        if (!directory.setRepairedLocation(repairedPath, directoryRecord.getFileName())) {
            return null;
        }
        directory.setDownloadedSize(0);
        directory.setDlRefId("");
        if (!updateRecordLocation(db, "folder_records", directory)) {
            return null;
        }
        // A directory that was downloading is moved to Fail only while its row is still
        // Downloading. Any count other than one aborts the repair and rolls everything back.
        if (directory.getState() == FileDownloadRecord.State.Downloading) {
            ContentValues pauseCv = new ContentValues();
            pauseCv.put("record_state", FileDownloadRecord.State.Fail.code());
            int pauseCount = db.update("folder_records", pauseCv,
                    "_id=? AND record_state=?",
                    new String[]{String.valueOf(directory.getId()), String.valueOf(FileDownloadRecord.State.Downloading.code())});
            if (pauseCount != 1) {
                return null;
            }
            directory.setState(FileDownloadRecord.State.Fail);
        }

        // Nested files are rewritten only when directoryRecord's session differs from the
        // sessionId argument.
        if (!TextUtils.equals(directoryRecord.getSessionId(), sessionId)) {
            Set<String> parentDirs = new LinkedHashSet<>();
            // Every mapped path, old and new, contributes its parent directory in two forms, with
            // and without a trailing separator, to match either stored form of file_path. For
            // example, "/a/b/c.mp4" adds "/a/b" and "/a/b/". A path without a parent aborts the
            // repair. The LinkedHashSet removes duplicates and keeps insertion order, so the
            // batches are stable.
            for (Map.Entry<String, String> entry : pathMapping.entrySet()) {
                String[] pathList = new String[]{entry.getKey(), entry.getValue()};
                for (String item : pathList) {
                    File fileItem = new File(item);
                    String parentDir = fileItem.getParent();
                    if (parentDir == null) {
                        return null;
                    }
                    parentDirs.add(parentDir);
                    parentDirs.add(parentDir + File.separator);
                }
            }

            // Each query below binds the two session ids plus up to 400 paths, so at most 402
            // arguments. 900 paths are processed in batches of 400, 400 and 100.
            List<String> paths = new ArrayList<>(parentDirs);
            // 分批查询，避免 SQL 参数过多
            for (int index = 0; index < paths.size(); index += 400) {
                List<String> values = new ArrayList<>(Arrays.asList(directoryRecord.getSessionId(), sessionId));
                values.addAll(paths.subList(index, Math.min(index + 400, paths.size())));

                StringBuilder placeholders = new StringBuilder();
                // Counting starts at 2 because the first two values are the session ids, which
                // have their own placeholders.
                for (int i = 2; i < values.size(); i++) {
                    if (i > 2) {
                        placeholders.append(',');
                    }
                    placeholders.append('?');
                }
                // Rows with a null or empty file_path match in any batch, so they are added only
                // to the first query and not loaded again by later batches.
                String nullPathClause = index == 0 ? " OR file_path IS NULL OR file_path=''" : "";
                // Only rows with file_type 1 are selected; session_id must be the directory's
                // session and p_session_id the sessionId argument.
                String selection = "session_id=? AND p_session_id=? AND file_type=1 AND (file_path IN (" + placeholders + ")" + nullPathClause + ")";
                // requireCompleteMetadata is false here, so rows without a file name are logged
                // and skipped rather than aborting the repair.
                List<FileDownloadRecord> nestedRecords = queryRecordList(db, "folder_records", selection, values.toArray(new String[0]), false);
                for (FileDownloadRecord record : nestedRecords) {
                    if (!repairRecordPath(db, "folder_records", record, pathMapping)) {
                        return null;
                    }
                }
            }

            // The records table query binds the directory's session id to record_id and sessionId
            // to session_id, again limited to file_type 1.
            String selection = "record_id=? AND session_id=? AND file_type=1";
            List<FileDownloadRecord> legacyRecords = queryRecordList(db, "records", selection, new String[]{directoryRecord.getSessionId(), sessionId}, false);
            for (FileDownloadRecord record : legacyRecords) {
                // The full paths before and after are compared, so only records whose location
                // actually changed are added to the result. Nested folder_records rows are never
                // added.
                String sourcePathValue = new File(record.getFilePath(), record.getFileName()).getPath();
                if (!repairRecordPath(db, "records", record, pathMapping)) {
                    return null;
                }
                String repairedPathValue = new File(record.getFilePath(), record.getFileName()).getPath();
                if (!TextUtils.equals(sourcePathValue, repairedPathValue)) {
                    repairedRecords.add(record);
                }
            }
        }

        return repairedRecords;
    }

    /**
     * Reader for the repair step. It uses the caller's open database and lets exceptions propagate
     * so the caller's transaction rolls back. With requireCompleteMetadata set, a row with an
     * empty file name makes the whole call return null; otherwise such a row is logged and
     * skipped. The file path comes from the file_path column, or from what the record reports when
     * the column is empty, and is normalized through java.io.File, so "/a/b/" becomes "/a/b". A
     * null dl_ref_id becomes an empty string.
     */
    private List<FileDownloadRecord> queryRecordList(SQLiteDatabase db, String table, String selection, String[] selectionArgs, boolean requireCompleteMetadata) throws Exception {
        List<FileDownloadRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] columns = getColumns(table);
            boolean needDirectoryColumns = "folder_records".equals(table);
            cursor = db.query(table, columns, selection, selectionArgs, null, null, null, null);
            while (cursor.moveToNext()) {
                FileDownloadRecord record = buildRecord(cursor, needDirectoryColumns);
                if (TextUtils.isEmpty(record.getFileName())) {
                    if (requireCompleteMetadata) {
                        return null;
                    }
                    logError("invalid directory metadata: " + record.getRecordId());
                    continue;
                }
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                if (TextUtils.isEmpty(filePath)) {
                    filePath = record.getFilePath();
                }
                record.setFilePath(new File(filePath).getPath());
                if (record.getDlRefId() == null) {
                    record.setDlRefId("");
                }
                records.add(record);
            }
            return records;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Looks up the new full path by the meta key "directory_source_path" (which defaults to the
     * current path), then by the current path itself. The record's meta info must be non-null. No
     * mapping, or a mapping to the same path, counts as success with nothing written. Otherwise
     * the target is split into parent and name, so "/new/x/a.mp4" gives "/new/x" and "a.mp4".
     * False, which aborts the repair, comes from a target without a parent, a rejected
     * setRepairedLocation or an update that did not hit exactly one row.
     */
    private boolean repairRecordPath(SQLiteDatabase db, String table, FileDownloadRecord record, Map<String, String> pathMapping) {
        String currentPath = new File(record.getFilePath(), record.getFileName()).getPath();
        String sourcePath = record.getMetaInfo().optString("directory_source_path", currentPath);
        String repairedPath = pathMapping.get(sourcePath);
        if (repairedPath == null) {
            repairedPath = pathMapping.get(currentPath);
        }
        if (repairedPath == null || TextUtils.equals(currentPath, repairedPath)) {
            return true;
        }
        String repairedParentPath = new File(repairedPath).getParent();
        return repairedParentPath != null && record.setRepairedLocation(repairedParentPath, new File(repairedPath).getName()) && updateRecordLocation(db, table, record);
    }
    // </editor-fold>
}
