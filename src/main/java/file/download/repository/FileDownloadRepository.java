/*
 * Builds SQL selections and bind-argument lists over one download-record table and hands them to a
 * BranoLiaDataBase, mostly scoped to one session id. Query methods return record lists, counts,
 * sums or column maps. State methods move a session's records between record states and scan
 * states in bulk. Add and insert methods stamp session id, record id, state, scan state and batch
 * id onto the records before writing. Several page queries take an anchor record, whose values
 * from queryTimeInfo become cursor bounds, and the table name given to the constructor goes with
 * each store call.
 */
package file.download.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.DownloadFileType;
import com.uc.framework.fileupdown.download.model.FileScanState;

import branolia.database.DownloadProgress;
import branolia.database.DownloadRecordStore;
import branolia.database.BranoLiaDataBase;
import app.util.sort.DirectoryManager;
import app.download2.RecordStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Session-scoped queries and state changes over one download-record table. Every call goes to the
 * BranoLiaDataBase built in the constructor, so the casts of recordStore below depend on that field
 * never holding another DownloadRecordStore.
 */
public class FileDownloadRepository implements RecordStore {
    private final DownloadRecordStore recordStore;
    /**
     * Table name passed to each store call; it is fixed for the life of the repository.
     */
    private final String tableName;

    public FileDownloadRepository(Context context, String tableName) {
        // A new BranoLiaDataBase is built for each repository from the given context, not shared
        // between repositories.
        this.recordStore = new BranoLiaDataBase(context);
        this.tableName = tableName;
    }

    // Sort priority of a record state; lower values come first.
    static int statePriority(FileDownloadRecord.State state) {
        // Downloading ranks first, then Queueing, Suspend, Fail, Pause and Downloaded. Because the
        // checks use ==, a null state falls through every test.
        if (state == FileDownloadRecord.State.Downloading) {
            return 0;
        }
        if (state == FileDownloadRecord.State.Queueing) {
            return 1;
        }
        if (state == FileDownloadRecord.State.Suspend) {
            return 2;
        }
        if (state == FileDownloadRecord.State.Fail) {
            return 3;
        }
        if (state == FileDownloadRecord.State.Pause) {
            return 4;
        }
        // Any state not listed, such as Transforming or Converting, or null, gets
        // Integer.MAX_VALUE and sorts after Downloaded.
        return state == FileDownloadRecord.State.Downloaded ? 5 : Integer.MAX_VALUE;
    }

    /**
     * Order clause on _id: true gives "_id DESC" and false gives "_id ASC". The create-time pages
     * in queryRecordsPage and queryRecordsByStatesAndTime order by this instead of by
     * record_create_time.
     */
    private String idOrder(boolean z) {
        return "_id".concat(z ? " DESC" : " ASC");
    }

    /**
     * Keyset page of one session's records in a single state. anchorRecordId names an anchor record
     * whose time info supplies the cursor. byFinishTime picks finish time over create time, and
     * descending picks descending order, with the cursor bound pointing the same way. A limit of
     * zero or more becomes the limit; a negative limit means no limit.
     */
    public List<FileDownloadRecord> queryRecordsPage(String sessionId, FileDownloadRecord.State state, String anchorRecordId, int limit, boolean byFinishTime, boolean descending) {
        // An empty or null session id gives an immutable empty list without touching the store.
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // Zero means no anchor bound. It stays zero when anchorRecordId is empty or has no time
        // info.
        long j = 0;
        long j2 = 0;
        if (!TextUtils.isEmpty(anchorRecordId)) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            // getTotalSize is read as the anchor's create time and getDownloadedSize as its finish
            // time. The lookup takes only the table and the record id, with no session condition.
            DownloadProgress queryTimeInfo = ((BranoLiaDataBase) downloadRecordStore).queryTimeInfo(this.tableName, anchorRecordId);
            if (queryTimeInfo != null) {
                j = queryTimeInfo.getTotalSize();
                j2 = queryTimeInfo.getDownloadedSize();
            }
        }
        // state.code() is called here, so state must not be null.
        String str3 = "session_id = ? AND record_state = ?";
        String[] strArr = {sessionId, String.valueOf(state.code())};
        String str4;
        if (byFinishTime) {
            if (j2 > 0) {
                // Descending pages continue below the anchor and ascending pages above it. For
                // example, descending true with finish time 1700 gives "record_finish_time < ?" bound to
                // "1700".
                str3 = str3 + (" AND record_finish_time" + (descending ? " < ?" : " > ?"));
                // The argument array is rebuilt so its third entry lines up with the placeholder
                // just appended.
                strArr = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(j2)};
            }
            // Finish-time order applies whether or not an anchor bound was added.
            str4 = "record_finish_time" + (descending ? " DESC" : " ASC");
        } else {
            if (j > 0) {
                str3 = str3 + (" AND record_create_time" + (descending ? " < ?" : " > ?"));
                strArr = new String[]{sessionId, String.valueOf(state.code()), String.valueOf(j)};
            }
            // Create-time pages bound on record_create_time but order by _id, so the bound column
            // and the order column differ.
            str4 = idOrder(descending);
        }
        // A limit of 0 is passed on as "0" rather than dropped, unlike most other queries here,
        // which drop limits of zero or less; -1 becomes null.
        String valueOf = limit >= 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore2 = this.recordStore;
        return ((BranoLiaDataBase) downloadRecordStore2).queryRecords(this.tableName, str3, strArr, null, null, str4, valueOf);
    }

    /**
     * Page of one session's records in any state of states, bounded by the exclusive times startTime
     * and endTime. byCreateTime selects record_create_time with _id order; otherwise
     * record_finish_time order is used. descending selects descending order. A null or empty states
     * means every state, excludeFolders drops folders, and a limit above zero limits the rows.
     */
    public List<FileDownloadRecord> queryRecordsByStatesAndTime(String sessionId, FileDownloadRecord.State[] states, long startTime, long endTime, boolean byCreateTime, String anchorRecordId, int limit, boolean descending, boolean excludeFolders) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // Bind arguments are appended in the same order as their placeholders: session, state
        // codes, start time, end time, folder type.
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        String str3 = "session_id = ?";
        if (states != null && states.length > 0) {
            str3 = str3 + " AND record_state IN ";
            for (int i2 = 0; i2 < states.length; i2++) {
                // For example, states {Downloading, Queueing} yield "record_state IN (?,?)", with
                // the two codes appended after the session id.
                str3 = i2 == 0 ? str3 + "(" : str3 + ",";
                str3 = str3 + "?";
                arrayList.add(String.valueOf(states[i2].code()));
                if (i2 == states.length - 1) {
                    str3 = str3 + ")";
                }
            }
        }
        String str4 = str3;
        if (!TextUtils.isEmpty(anchorRecordId)) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            DownloadProgress queryTimeInfo = ((BranoLiaDataBase) downloadRecordStore).queryTimeInfo(this.tableName, anchorRecordId);
            if (queryTimeInfo != null) {
                // The anchor sets the bound on the side the page moves toward: the upper bound
                // endTime for descending pages, the lower bound startTime otherwise. A startTime or
                // endTime passed in on that side is overwritten.
                if (descending) {
                    endTime = byCreateTime ? queryTimeInfo.getTotalSize() : queryTimeInfo.getDownloadedSize();
                } else {
                    startTime = byCreateTime ? queryTimeInfo.getTotalSize() : queryTimeInfo.getDownloadedSize();
                }
            }
        }
        // A zero or negative time adds no bound, so startTime 0 and endTime 0 leave the page open
        // on both sides unless an anchor supplies one.
        if (startTime > 0) {
            str4 = str4 + " AND " + (byCreateTime ? "record_create_time" : "record_finish_time") + " > ?";
            arrayList.add(String.valueOf(startTime));
        }
        if (endTime > 0) {
            str4 = str4 + " AND " + (byCreateTime ? "record_create_time" : "record_finish_time") + " < ?";
            arrayList.add(String.valueOf(endTime));
        }
        if (excludeFolders) {
            str4 = str4 + " AND file_type != ?";
            // Excludes only the FOLDER type code; every other file type stays in.
            arrayList.add(String.valueOf(DownloadFileType.FOLDER.getFileType()));
        }
        // The order follows the column chosen by byCreateTime; create-time pages order by _id.
        String orderBy = byCreateTime ? idOrder(descending) : "record_finish_time" + (descending ? " DESC" : " ASC");
        String valueOf = limit > 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore2 = this.recordStore;
        String str5 = this.tableName;
        // The list becomes the argument array only after every clause is appended, which keeps
        // placeholder and value order aligned.
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore2).queryRecords(str5, str4, strArr, null, null, orderBy, valueOf);
    }

    /**
     * Counts with the same filters as queryRecordsByStatesAndTime, without anchor or limit.
     * byCreateTime picks the time column and excludeFolders drops folders.
     */
    public long countRecordsByStatesAndTime(String sessionId, FileDownloadRecord.State[] states, long startTime, long endTime, boolean byCreateTime, boolean excludeFolders) {
        if (TextUtils.isEmpty(sessionId)) {
            // An empty or null session id counts as zero without a query.
            return 0L;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        String str2 = "session_id = ?";
        if (states != null && states.length > 0) {
            str2 = str2 + " AND record_state IN ";
            for (int i = 0; i < states.length; i++) {
                str2 = i == 0 ? str2 + "(" : str2 + ",";
                str2 = str2 + "?";
                arrayList.add(String.valueOf(states[i].code()));
                if (i == states.length - 1) {
                    str2 = str2 + ")";
                }
            }
        }
        String str3 = str2;
        // Both times are exclusive and each is skipped at zero or below; no anchor can move them
        // in this method.
        if (startTime > 0) {
            str3 = str3 + " AND " + (byCreateTime ? "record_create_time" : "record_finish_time") + " > ?";
            arrayList.add(String.valueOf(startTime));
        }
        if (endTime > 0) {
            str3 = str3 + " AND " + (byCreateTime ? "record_create_time" : "record_finish_time") + " < ?";
            arrayList.add(String.valueOf(endTime));
        }
        if (excludeFolders) {
            str3 = str3 + " AND file_type != ?";
            arrayList.add(String.valueOf(DownloadFileType.FOLDER.getFileType()));
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str4 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        // The count comes from getRecordCount with the composed selection and arguments.
        return ((BranoLiaDataBase) downloadRecordStore).getRecordCount(str4, str3, strArr);
    }

    /**
     * Transforming records of one session at the given resolution, in _id order. count is the row
     * count. Unless offset ≥ 0 and count > 0, no limit is applied.
     */
    public List<FileDownloadRecord> queryTransformingByResolution(String sessionId, String resolution, int offset, int count) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        String str3 = "session_id = ? AND record_state = ? AND dl_resolution = ?";
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        // The state is fixed to Transforming, so only offset, count and resolution vary between
        // calls.
        arrayList.add(String.valueOf(FileDownloadRecord.State.Transforming.code()));
        arrayList.add(resolution);
        String str4 = "_id" + " ASC";
        String str5 = null;
        if (offset >= 0 && count > 0) {
            // SQLite "offset,count" form. For example, offset 40 and count 20 give "40,20", which is rows
            // 41 to 60.
            str5 = offset + "," + count;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str6 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str6, str3, strArr, null, null, str4, str5);
    }

    /**
     * Records of one session whose record_id is in recordIds. An empty session id or a null or empty
     * id list returns an empty list without querying.
     */
    public List<FileDownloadRecord> queryRecordsByIds(String sessionId, List<String> recordIds) {
        if (TextUtils.isEmpty(sessionId) || recordIds == null || recordIds.isEmpty()) {
            return Collections.emptyList();
        }
        StringBuilder sb = new StringBuilder("session_id = ? AND record_id IN (");
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        // For example, ids [a, b, c] build "record_id IN (?,?,?)", with a comma after each
        // placeholder but the last.
        for (int i = 0; i < recordIds.size(); i++) {
            sb.append("?");
            if (i != recordIds.size() - 1) {
                sb.append(",");
            }
            arrayList.add(recordIds.get(i));
        }
        sb.append(")");
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String sb2 = sb.toString();
        String str2 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        // No order and no limit are passed, so row order is whatever the store returns.
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str2, sb2, strArr, null, null, null, null);
    }

    /**
     * Page ordered by batch_id descending, then _id ascending. anchorRecordId names an anchor; its
     * getProgress is used as its batch_id and its getRecordId as its _id. afterAnchor true continues
     * after the anchor in that order, and afterAnchor false goes before it. filesOnly keeps only
     * plain files.
     */
    public List<FileDownloadRecord> queryBatchRecords(String sessionId, FileDownloadRecord.State[] states, String anchorRecordId, boolean afterAnchor, int limit, boolean filesOnly) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        String str3 = "session_id = ?";
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        if (states != null && states.length > 0) {
            str3 = str3 + " AND record_state IN ";
            for (int i2 = 0; i2 < states.length; i2++) {
                // For example, states {Pause} give "record_state IN (?)"; a null or empty array
                // adds no state filter.
                str3 = i2 == 0 ? str3 + "(" : str3 + ",";
                str3 = str3 + "?";
                arrayList.add(String.valueOf(states[i2].code()));
                if (i2 == states.length - 1) {
                    str3 = str3 + ")";
                }
            }
        }
        String str4 = str3;
        if (!TextUtils.isEmpty(anchorRecordId)) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            DownloadProgress queryTimeInfo = ((BranoLiaDataBase) downloadRecordStore).queryTimeInfo(this.tableName, anchorRecordId);
            if (queryTimeInfo != null) {
                // AND binds tighter than OR, so the going-forward form reads as (batch_id = ? AND
                // _id > ?) OR batch_id < ?. For example, an anchor with batch 500 and _id 12
                // matches rows of batch 500 after _id 12 and every row with a smaller batch id,
                // which are exactly the rows that follow it in batch_id DESC, _id ASC order.
                str4 = afterAnchor ? str4 + " AND (batch_id = ? AND _id > ? OR batch_id < ?)" : str4 + " AND (batch_id = ? AND _id < ? OR batch_id > ?)";
                // Three values for the three placeholders: the anchor's batch value, its id, then
                // its batch value again.
                arrayList.add(String.valueOf(queryTimeInfo.getProgress()));
                arrayList.add(String.valueOf(queryTimeInfo.getRecordId()));
                arrayList.add(String.valueOf(queryTimeInfo.getProgress()));
            }
        }
        String str5 = str4;
        if (filesOnly) {
            str5 = str5 + " AND file_type = ?";
            // Keeps rows equal to the FILE type code, unlike the FOLDER inequality used by
            // queryRecordsByStatesAndTime.
            arrayList.add(String.valueOf(DownloadFileType.FILE.getFileType()));
        }
        String valueOf = limit > 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore2 = this.recordStore;
        String str6 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        // This fixed order is the one the anchor clause above is written against; changing it
        // breaks the cursor.
        return ((BranoLiaDataBase) downloadRecordStore2).queryRecords(str6, str5, strArr, null, null, "batch_id DESC, _id ASC", valueOf);
    }

    /**
     * Downloading and Queueing records of a session, newest _id first. A limit above zero limits the
     * count.
     */
    public List<FileDownloadRecord> queryActiveRecords(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // The two state codes fill the IN (?,?) placeholders after the session id.
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Downloading.code()), String.valueOf(FileDownloadRecord.State.Queueing.code())};
        String orderBy = idOrder(true);
        String valueOf = limit > 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str2, "session_id = ? AND record_state IN (?,?)", strArr, null, null, orderBy, valueOf);
    }

    /**
     * Downloading or Converting records of the session in _id order with no limit. An empty or
     * null session id returns null, not an empty list.
     */
    public List<FileDownloadRecord> queryDownloadingOrConverting(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Downloading.code()), String.valueOf(FileDownloadRecord.State.Converting.code())};
        String str2 = "_id" + " ASC";
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str3 = this.tableName;
        List<FileDownloadRecord> records = ((BranoLiaDataBase) downloadRecordStore).queryRecords(str3, "session_id = ? AND (record_state = ? OR record_state = ?)", strArr, null, null, str2, null);
        // An empty store result is replaced by an immutable empty list.
        if (records.isEmpty()) {
            return Collections.emptyList();
        }
        return records;
    }

    /**
     * Downloaded records of the session whose file_path contains any of pathFragments, returned as
     * maps of record_id and file_path. The characters % and _ inside a fragment keep their LIKE
     * meaning.
     */
    public List<Map<String, Object>> searchRecordsByPath(String sessionId, List<String> pathFragments) {
        ArrayList arrayList = new ArrayList();
        // pathFragments must not be null; only its emptiness is checked.
        if (TextUtils.isEmpty(sessionId) || pathFragments.isEmpty()) {
            return arrayList;
        }
        // The selection carries its own leading WHERE because it goes to rawQueryColumnMaps,
        // unlike the bare selections given to queryRecords.
        StringBuilder sb = new StringBuilder("WHERE ");
        sb.append("session_id = ? AND ");
        sb.append("record_state = ? AND ");
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(sessionId);
        arrayList2.add(String.valueOf(FileDownloadRecord.State.Downloaded.code()));
        // For example, fragments [a, b] give "(file_path LIKE ? OR file_path LIKE ?)" bound to
        // "%a%" and "%b%".
        for (int i = 0; i < pathFragments.size(); i++) {
            if (i == 0) {
                sb.append("(");
            } else {
                sb.append(" OR ");
            }
            sb.append("file_path LIKE ?");
            arrayList2.add("%" + pathFragments.get(i) + "%");
            if (i == pathFragments.size() - 1) {
                sb.append(")");
            }
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        // Only these two columns are read, so each returned map holds record_id and file_path.
        String[] strArr = {"record_id", "file_path"};
        String sb2 = sb.toString();
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).rawQueryColumnMaps(strArr, str2, sb2, arrayList2);
    }

    /**
     * Counts the session's records in any state other than Downloaded; an empty session id gives
     * 0.
     */
    public long countUnfinishedRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Downloaded.code())};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).getRecordCount(str2, "session_id = ? AND record_state != ?", strArr);
    }

    /**
     * Unfinished records of the session, sorted in memory by RecordStateComparator; the limit is
     * applied after sorting, not in SQL, so every unfinished row is loaded first.
     */
    public List<FileDownloadRecord> queryUnfinishedRecords(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Downloaded.code())};
        String str2 = "_id" + " ASC";
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str3 = this.tableName;
        List<FileDownloadRecord> records = ((BranoLiaDataBase) downloadRecordStore).queryRecords(str3, "session_id = ? AND record_state != ?", strArr, null, null, str2, null);
        // Collections.sort is stable, so records of equal priority keep the _id ASC order from the
        // query.
        Collections.sort(records, new RecordStateComparator());
        // subList returns a view backed by the sorted list. For example, limit 10 with 4 records
        // returns all 4.
        return (limit <= 0 || records.isEmpty()) ? records : records.subList(0, Math.min(limit, records.size()));
    }

    /**
     * Records of one session with file_type fileType. A null or empty states means every state except
     * Downloaded; otherwise the given states are ORed. A limit above zero limits the count.
     */
    public List<FileDownloadRecord> queryRecordsByFileType(String sessionId, FileDownloadRecord.State[] states, int fileType, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // The trailing AND is completed by one of the two state branches below.
        String str2 = "session_id = ? AND file_type = ? AND ";
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        arrayList.add(String.valueOf(fileType));
        // A null or empty states array replaces the whole selection with a Downloaded exclusion.
        if (states == null || states.length <= 0) {
            str2 = "session_id = ? AND file_type = ? AND record_state != ?";
            arrayList.add(String.valueOf(FileDownloadRecord.State.Downloaded.code()));
        } else {
            for (int i3 = 0; i3 < states.length; i3++) {
                // For example, states {Pause, Fail} give "(record_state = ? OR record_state = ?)"
                // after the file type condition.
                str2 = i3 == 0 ? str2 + "(" : str2 + " OR ";
                str2 = str2 + "record_state = ?";
                arrayList.add(String.valueOf(states[i3].code()));
                if (i3 == states.length - 1) {
                    str2 = str2 + ")";
                }
            }
        }
        String str3 = "_id" + " ASC";
        String str4 = null;
        if (limit > 0) {
            // A limit above zero becomes its decimal string; zero or less means no limit.
            str4 = limit + "";
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str5 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str5, str2, strArr, null, null, str3, str4);
    }

    /**
     * Same selection as queryRecordsByFileType without the session condition, so it spans every
     * session in the table; a null or empty states array again excludes Downloaded.
     */
    public List<FileDownloadRecord> queryFileRecords(FileDownloadRecord.State[] states, int fileType, int limit) {
        String selection = "file_type = ? AND ";
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(fileType));
        if (states == null || states.length <= 0) {
            selection = "file_type = ? AND record_state != ?";
            arrayList.add(String.valueOf(FileDownloadRecord.State.Downloaded.code()));
        } else {
            for (int i3 = 0; i3 < states.length; i3++) {
                selection = i3 == 0 ? selection + "(" : selection + " OR ";
                selection = selection + "record_state = ?";
                arrayList.add(String.valueOf(states[i3].code()));
                if (i3 == states.length - 1) {
                    selection = selection + ")";
                }
            }
        }
        String str2 = "_id" + " ASC";
        String str3 = null;
        if (limit > 0) {
            str3 = limit + "";
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str4 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str4, selection, strArr, null, null, str2, str3);
    }

    /**
     * Moves the session's Suspend records to Queueing. skipScanState true leaves scan states alone;
     * otherwise SCAN_SUSPEND also becomes SCAN_QUEUEING.
     */
    public void resumeSuspended(String sessionId, boolean skipScanState) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        FileDownloadRecord.State state = FileDownloadRecord.State.Suspend;
        FileDownloadRecord.State state2 = FileDownloadRecord.State.Queueing;
        BranoLiaDataBase branoLiaDataBase = (BranoLiaDataBase) downloadRecordStore;
        String str2 = this.tableName;
        // Record states are moved before scan states, in two separate store calls.
        branoLiaDataBase.updateState(str2, sessionId, state, state2);
        if (!skipScanState) {
            // Only SCAN_SUSPEND rows move; other scan states are left as they are.
            branoLiaDataBase.updateScanState(str2, sessionId, FileScanState.SCAN_SUSPEND, FileScanState.SCAN_QUEUEING);
        }
    }

    /**
     * Moves Downloading, Queueing, Suspend and Transforming records to Pause. Unless skipScanState
     * is true, SCAN_QUEUEING and SCANNING scans become SCAN_SUSPEND.
     */
    public void pauseActive(String sessionId, boolean skipScanState) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        FileDownloadRecord.State[] stateArr = {FileDownloadRecord.State.Downloading, FileDownloadRecord.State.Queueing, FileDownloadRecord.State.Suspend, FileDownloadRecord.State.Transforming};
        FileDownloadRecord.State state = FileDownloadRecord.State.Pause;
        BranoLiaDataBase branoLiaDataBase = (BranoLiaDataBase) downloadRecordStore;
        String str2 = this.tableName;
        // One updateStates call moves all four source states to Pause.
        branoLiaDataBase.updateStates(str2, sessionId, stateArr, state);
        if (!skipScanState) {
            // Scans that are queued or running are suspended, not paused, so their scan state
            // differs from the record state set above.
            FileScanState[] fileScanStateArr = {FileScanState.SCAN_QUEUEING, FileScanState.SCANNING};
            FileScanState fileScanState = FileScanState.SCAN_SUSPEND;
            ((BranoLiaDataBase) downloadRecordStore).updateScanStates(str2, sessionId, fileScanStateArr, fileScanState);
        }
    }

    /**
     * Column maps for a caller-supplied selection; every argument goes unchanged to
     * queryRecordMaps with this table.
     */
    public List<Map<String, Object>> queryMaps(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str5 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordMaps(str5, columns, selection, selectionArgs, groupBy, orderBy, limit);
    }

    /**
     * Pass-through with caller-supplied selection, arguments, order and limit.
     */
    public List<FileDownloadRecord> queryRecords(String selection, String[] selectionArgs, String orderBy, String limit) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str4 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str4, selection, selectionArgs, null, null, orderBy, limit);
    }

    /**
     * Children of any parent id in parentIds within session sessionId, sorted by sort_name.
     * stateCodes filters by raw state codes, suffixes by file_name_suffix, and fid by fid; each
     * filter is skipped when empty. limit is the row count.
     */
    public List<FileDownloadRecord> queryChildrenByFilters(String fid, String sessionId, List<String> parentIds, List<String> suffixes, int[] stateCodes, long offset, int limit) {
        // parentIds and suffixes must not be null; only their emptiness is checked.
        if (TextUtils.isEmpty(sessionId) || parentIds.isEmpty()) {
            // Returns a new mutable list here, unlike the immutable empty list of the other query
            // methods.
            return new ArrayList();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE session_id = ?");
        sb.append(" AND record_pfid IN (");
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        // For example, parents [p1, p2] give "record_pfid IN (?,?)" with both ids appended after
        // the session id.
        for (int i2 = 0; i2 < parentIds.size(); i2++) {
            sb.append("?");
            if (i2 != parentIds.size() - 1) {
                sb.append(",");
            }
            arrayList.add(String.valueOf(parentIds.get(i2)));
        }
        sb.append(")");
        if (stateCodes != null && stateCodes.length > 0) {
            sb.append(" AND ");
            sb.append("record_state");
            sb.append(" IN (");
            // stateCodes are raw integers, bound as their decimal strings without going through
            // FileDownloadRecord.State.
            for (int i3 = 0; i3 < stateCodes.length; i3++) {
                sb.append("?");
                if (i3 != stateCodes.length - 1) {
                    sb.append(",");
                }
                arrayList.add(String.valueOf(stateCodes[i3]));
            }
            sb.append(")");
        }
        if (!suffixes.isEmpty()) {
            sb.append(" AND ");
            sb.append("file_name_suffix");
            sb.append(" IN (");
            // Suffixes are matched exactly with IN, not with LIKE.
            for (int i4 = 0; i4 < suffixes.size(); i4++) {
                sb.append("?");
                if (i4 != suffixes.size() - 1) {
                    sb.append(",");
                }
                arrayList.add(suffixes.get(i4));
            }
            sb.append(")");
        }
        if (fid != null && !TextUtils.isEmpty(fid)) {
            sb.append(" AND ");
            sb.append("fid = ?");
            arrayList.add(fid);
        }
        // ORDER BY and LIMIT are written into the raw string itself, since queryRecordsRaw takes
        // no separate order or limit.
        sb.append(" ORDER BY sort_name ASC");
        // The offset is written only when positive. For example, offset 40 and limit 20 give
        // "LIMIT 40, 20", and offset 0 gives "LIMIT 20". Without a positive limit, neither is applied.
        if (limit > 0) {
            sb.append(" LIMIT ");
            if (offset > 0) {
                sb.append(offset);
                sb.append(", ");
            }
            sb.append(limit);
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String sb2 = sb.toString();
        String str3 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordsRaw(str3, sb2, arrayList);
    }

    /**
     * One page of children, higher file_type values first, then by sort_name. page is a zero-based
     * page index.
     */
    public List<FileDownloadRecord> queryChildrenPage(String sessionId, List<String> parentIds, int page, int[] stateCodes, int pageSize) {
        // parentIds must not be null; only its emptiness is checked.
        if (TextUtils.isEmpty(sessionId) || parentIds.isEmpty()) {
            return new ArrayList();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE ");
        sb.append("session_id = ?");
        sb.append(" AND record_pfid IN (");
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        for (int i3 = 0; i3 < parentIds.size(); i3++) {
            sb.append("?");
            if (i3 != parentIds.size() - 1) {
                sb.append(",");
            }
            arrayList.add(String.valueOf(parentIds.get(i3)));
        }
        sb.append(")");
        if (stateCodes != null && stateCodes.length > 0) {
            sb.append(" AND ");
            sb.append("record_state");
            sb.append(" IN (");
            for (int i4 = 0; i4 < stateCodes.length; i4++) {
                sb.append("?");
                if (i4 != stateCodes.length - 1) {
                    sb.append(",");
                }
                arrayList.add(String.valueOf(stateCodes[i4]));
            }
            sb.append(")");
        }
        // Rows with higher file_type codes come first, then rows sort by sort_name within each
        // type.
        sb.append(" ORDER BY file_type DESC, sort_name ASC");
        // A pageSize of zero or less returns every matching row and ignores page.
        if (pageSize > 0) {
            sb.append(" LIMIT ");
            // For example, page 2 with pageSize 25 gives "LIMIT 50, 25", which is rows 51 to 75;
            // page 0 writes "LIMIT 0, 25".
            sb.append(page * pageSize);
            sb.append(", ");
            sb.append(pageSize);
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String sb2 = sb.toString();
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordsRaw(str2, sb2, arrayList);
    }

    /**
     * Page of one series in session sessionId, sorted by sort_name. stateCodes filters by raw state
     * codes, fid by fid, and excludeFolders drops folders. page is a zero-based page index.
     */
    public List<FileDownloadRecord> querySeriesRecords(String fid, String sessionId, String seriesId, boolean excludeFolders, int[] stateCodes, int page, int pageSize) {
        // seriesId must not be null; an empty one returns a new empty list.
        if (TextUtils.isEmpty(sessionId) || seriesId.isEmpty()) {
            return new ArrayList();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE ");
        sb.append("session_id = ?");
        sb.append(" AND ");
        sb.append("series_id = ?");
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        arrayList.add(seriesId);
        if (stateCodes != null && stateCodes.length > 0) {
            sb.append(" AND ");
            sb.append("record_state");
            sb.append(" IN (");
            for (int i3 = 0; i3 < stateCodes.length; i3++) {
                sb.append("?");
                if (i3 != stateCodes.length - 1) {
                    sb.append(",");
                }
                arrayList.add(String.valueOf(stateCodes[i3]));
            }
            sb.append(")");
        }
        // A null or empty fid adds no fid condition.
        if (fid != null && !TextUtils.isEmpty(fid)) {
            sb.append(" AND ");
            sb.append("fid = ?");
            arrayList.add(fid);
        }
        if (excludeFolders) {
            sb.append(" AND ");
            sb.append("file_type != ?");
            arrayList.add(String.valueOf(DownloadFileType.FOLDER.getFileType()));
        }
        sb.append(" ORDER BY sort_name ASC");
        // Same paging as queryChildrenPage: offset page * pageSize, and no LIMIT when pageSize is
        // zero or less.
        if (pageSize > 0) {
            sb.append(" LIMIT ");
            sb.append(page * pageSize);
            sb.append(", ");
            sb.append(pageSize);
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String sb2 = sb.toString();
        String str4 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordsRaw(str4, sb2, arrayList);
    }

    /**
     * Applies the directory repair in directoryResult to the stored records, then copies the
     * repaired fields into the in-memory records. fileDownloadRecord receives path, meta info,
     * state, reference id, size and sort name. fileDownloadRecord2, when it belongs to session
     * sessionId, receives five path-related meta keys, the path and the sort name. Returns false
     * when the store returns null or copying throws.
     */
    public boolean synchronizeRepairedLocations(String sessionId, FileDownloadRecord fileDownloadRecord, DirectoryManager.Result directoryResult, FileDownloadRecord fileDownloadRecord2) {
        // The LinkedHashMap maps each original directory path to its actual path, in getChanged
        // order.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (DirectoryManager.DirectoryPair directoryPair : directoryResult.getChanged()) {
            // A repeated original path keeps the last actual path put for it.
            linkedHashMap.put(directoryPair.getOriginal().getPath(), directoryPair.getActual().getPath());
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        // The returned records are matched back to the two in-memory records; a null result means
        // nothing is copied and false is returned.
        List<FileDownloadRecord> repairDirectoryPath = ((BranoLiaDataBase) downloadRecordStore).repairDirectoryPath(str2, sessionId, fileDownloadRecord, directoryResult.getDirectory().getPath(), linkedHashMap);
        if (repairDirectoryPath != null) {
            try {
                for (FileDownloadRecord fileDownloadRecord3 : repairDirectoryPath) {
                    // A match needs the same numeric id and record id, and then the same session
                    // id; a row that fails the session test falls through to the second check
                    // below.
                    if (fileDownloadRecord3.getId() == fileDownloadRecord.getId() && TextUtils.equals(fileDownloadRecord3.getRecordId(), fileDownloadRecord.getRecordId())) {
                        if (TextUtils.equals(fileDownloadRecord3.getSessionId(), fileDownloadRecord.getSessionId())) {
                            fileDownloadRecord.setMetaInfo(fileDownloadRecord3.getMetaInfo());
                            fileDownloadRecord.setFilePath(fileDownloadRecord3.getFilePath());
                            fileDownloadRecord.setState(fileDownloadRecord3.getState());
                            fileDownloadRecord.setDlRefId(fileDownloadRecord3.getDlRefId());
                            fileDownloadRecord.setDownloadedSize(fileDownloadRecord3.getDownloadedSize());
                            fileDownloadRecord.setSortName(fileDownloadRecord3.getSortName());
                            // continue skips the fileDownloadRecord2 check for a row already
                            // copied into fileDownloadRecord.
                            continue;
                        }
                    }
                    // fileDownloadRecord2 is updated only when its record id matches the row and
                    // both it and the row belong to sessionId.
                    if (fileDownloadRecord2 != null && TextUtils.equals(fileDownloadRecord3.getRecordId(), fileDownloadRecord2.getRecordId()) && TextUtils.equals(fileDownloadRecord3.getSessionId(), sessionId) && TextUtils.equals(fileDownloadRecord2.getSessionId(), sessionId)) {
                        // Only these five meta keys are copied; other meta entries of
                        // fileDownloadRecord2 stay as they were.
                        String[] strArr = {"file_path", "file_name", "file_name_modified", "directory_source_path", "directory_path_repaired"};
                        for (int i = 0; i < 5; i++) {
                            String str3 = strArr[i];
                            fileDownloadRecord2.getMetaInfo().put(str3, fileDownloadRecord3.getMetaInfo().get(str3));
                        }
                        fileDownloadRecord2.setFilePath(fileDownloadRecord3.getFilePath());
                        fileDownloadRecord2.setSortName(fileDownloadRecord3.getSortName());
                    }
                }
                // True once the loop finishes, even when no row matched either record.
                return true;
            } catch (Exception e) {
                // A thrown exception is logged against fileDownloadRecord and turned into false;
                // fields already copied before it keep their new values.
                DownloadLog.createLogger("FileDownloadRepository").logInfoRecord(fileDownloadRecord, "synchronizeRepairedLocationFailed", e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Moves Pause and Fail records to Queueing. Unless skipScanState is true, SCAN_SUSPEND,
     * SCAN_PAUSE and SCAN_FAIL scans are all set to SCAN_SUSPEND.
     */
    public void resumeFailedAndPaused(String sessionId, boolean skipScanState) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        FileDownloadRecord.State[] stateArr = {FileDownloadRecord.State.Pause, FileDownloadRecord.State.Fail};
        FileDownloadRecord.State state = FileDownloadRecord.State.Queueing;
        BranoLiaDataBase branoLiaDataBase = (BranoLiaDataBase) downloadRecordStore;
        String str2 = this.tableName;
        // One updateStates call moves both Pause and Fail to Queueing.
        branoLiaDataBase.updateStates(str2, sessionId, stateArr, state);
        if (!skipScanState) {
            FileScanState fileScanState = FileScanState.SCAN_SUSPEND;
            // SCAN_SUSPEND is both a source and the target, so rows already in it keep their scan
            // state.
            FileScanState[] fileScanStateArr = {fileScanState, FileScanState.SCAN_PAUSE, FileScanState.SCAN_FAIL};
            ((BranoLiaDataBase) downloadRecordStore).updateScanStates(str2, sessionId, fileScanStateArr, fileScanState);
        }
    }

    /**
     * Requeues one record. A null record, or one lacking session id, record id or ref lib, is
     * refused with false. A non-group record with a repaired directory path goes through
     * retryRepairedRecord and is set to Queueing in memory only if that succeeds; any other record
     * is set to Queueing first and then saved with saveRecord.
     */
    public boolean restartRecord(FileDownloadRecord fileDownloadRecord) {
        if (fileDownloadRecord == null || TextUtils.isEmpty(fileDownloadRecord.getSessionId()) || TextUtils.isEmpty(fileDownloadRecord.getRecordId()) || TextUtils.isEmpty(fileDownloadRecord.getDlRefLib())) {
            return false;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str = this.tableName;
        if (!fileDownloadRecord.isGroup() && fileDownloadRecord.isDirectoryPathRepaired()) {
            boolean restarted = ((BranoLiaDataBase) downloadRecordStore).retryRepairedRecord(str, fileDownloadRecord);
            if (restarted) {
                fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
            }
            return restarted;
        }
        // The in-memory state is set before saving, so it stays Queueing even when saveRecord
        // returns false.
        fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
        return ((BranoLiaDataBase) downloadRecordStore).saveRecord(str, fileDownloadRecord);
    }

    /**
     * Moves Downloading records, then Queueing records, to Suspend. Unless skipScanState is true,
     * SCAN_QUEUEING and SCANNING scans become SCAN_SUSPEND.
     */
    public void resumeAllDownloading(String sessionId, boolean skipScanState) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        FileDownloadRecord.State state = FileDownloadRecord.State.Downloading;
        FileDownloadRecord.State state2 = FileDownloadRecord.State.Suspend;
        BranoLiaDataBase branoLiaDataBase = (BranoLiaDataBase) downloadRecordStore;
        String str2 = this.tableName;
        branoLiaDataBase.updateState(str2, sessionId, state, state2);
        FileDownloadRecord.State state3 = FileDownloadRecord.State.Queueing;
        // state2 is reused here, so Queueing records end in the same Suspend state as the
        // Downloading ones.
        branoLiaDataBase.updateState(str2, sessionId, state3, state2);
        if (!skipScanState) {
            // These are the same scan moves as in pauseActive.
            FileScanState[] fileScanStateArr = {FileScanState.SCAN_QUEUEING, FileScanState.SCANNING};
            FileScanState fileScanState = FileScanState.SCAN_SUSPEND;
            ((BranoLiaDataBase) downloadRecordStore).updateScanStates(str2, sessionId, fileScanStateArr, fileScanState);
        }
    }

    /**
     * Writes through upsertRecord and returns whether the write succeeded. A record without
     * session id, record id or ref lib is skipped and gives false.
     */
    public boolean updateRecord(FileDownloadRecord fileDownloadRecord) {
        if (fileDownloadRecord == null || TextUtils.isEmpty(fileDownloadRecord.getSessionId()) || TextUtils.isEmpty(fileDownloadRecord.getRecordId()) || TextUtils.isEmpty(fileDownloadRecord.getDlRefLib())) {
            return false;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).upsertRecord(str, fileDownloadRecord);
    }

    /**
     * Removes from list, in place, each record lacking session id, record id or ref lib, then
     * passes the remaining records to saveRecords. The caller's list is changed.
     */
    public void deleteInvalidRecords(List<FileDownloadRecord> list) {
        ArrayList<FileDownloadRecord> arrayList = new ArrayList();
        for (FileDownloadRecord fileDownloadRecord : list) {
            if (TextUtils.isEmpty(fileDownloadRecord.getSessionId()) || TextUtils.isEmpty(fileDownloadRecord.getRecordId()) || TextUtils.isEmpty(fileDownloadRecord.getDlRefLib())) {
                arrayList.add(fileDownloadRecord);
            }
        }
        // removeAll compares with equals, so a kept record equal to a dropped one also leaves the
        // list.
        list.removeAll(arrayList);
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).saveRecords(str, list);
    }

    /**
     * Passes list to updateSortNames on this table and returns its result.
     */
    public boolean deleteRecords(List<FileDownloadRecord> list) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).updateSortNames(str, list);
    }

    /**
     * sessionId is bound first to match the selection order.
     * count(1) yields a single row, so the loop reads one value.
     */
    public boolean hasRecordsForFid(String fid, String sessionId) {
        String[] strArr = {"count(1) as count"};
        String str3 = "session_id = ? AND fid = ?";
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        arrayList.add(fid);
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str4 = this.tableName;
        String[] strArr2 = (String[]) arrayList.toArray(new String[0]);
        // The count value is cast to Long, so the store must return that column as a Long.
        Iterator<Map<String, Object>> it = ((BranoLiaDataBase) downloadRecordStore).queryRecordMaps(str4, strArr, str3, strArr2, null, null, null).iterator();
        long j = 0;
        while (it.hasNext()) {
            j = ((Long) it.next().get("count")).longValue();
        }
        // True when at least one row of the session has this fid.
        return j > 0;
    }

    /**
     * Writes the record's video trans status through updateVideoTransSuccess, keyed by record id;
     * only when that returns true is the in-memory state set to Queueing.
     */
    public boolean requeueVideoTrans(FileDownloadRecord fileDownloadRecord) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String recordId = fileDownloadRecord.getRecordId();
        String videoTransStatus = fileDownloadRecord.getVideoTransStatus();
        String str = this.tableName;
        if (!((BranoLiaDataBase) downloadRecordStore).updateVideoTransSuccess(str, recordId, videoTransStatus)) {
            return false;
        }
        fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
        return true;
    }

    /**
     * Passes the session id to clearSession; an empty or null session id does nothing.
     */
    public void deleteBySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).clearSession(str2, sessionId);
    }

    /**
     * Copies records from session fromSessionId into session toSessionId, changing each record in
     * place. Each gets the new session, parent session fromSessionId, a fresh UUID record id and
     * UNDEFINED scan state.
     * Suspend is kept; other states become Queueing.
     */
    public void copyRecords(String fromSessionId, String toSessionId, List<FileDownloadRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Both lists receive the same group records: arrayList is written with
        // insertRecordsOnConflict, and arrayList2 is used only to take them out of list.
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (FileDownloadRecord fileDownloadRecord : list) {
            fileDownloadRecord.setSessionId(toSessionId);
            fileDownloadRecord.setParentSessionId(fromSessionId);
            // Each copy gets a new random id, so no copy reuses a source record id.
            fileDownloadRecord.setRecordId(UUID.randomUUID().toString());
            if (fileDownloadRecord.getState() != FileDownloadRecord.State.Suspend) {
                fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
            }
            fileDownloadRecord.setScanState(FileScanState.UNDEFINED);
            if (fileDownloadRecord.isGroup()) {
                arrayList.add(fileDownloadRecord);
                // Group records are stored as Downloaded, overriding the Queueing or Suspend state
                // set above.
                fileDownloadRecord.setState(FileDownloadRecord.State.Downloaded);
                arrayList2.add(fileDownloadRecord);
            }
        }
        if (arrayList2.size() > 0) {
            // After this, the caller's list holds only the non-group copies.
            list.removeAll(arrayList2);
        }
        // Non-group records are inserted with insertRecords before the groups go through
        // insertRecordsOnConflict.
        if (list.size() > 0) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            String str3 = this.tableName;
            ((BranoLiaDataBase) downloadRecordStore).insertRecords(str3, list);
        }
        if (arrayList.size() > 0) {
            DownloadRecordStore downloadRecordStore2 = this.recordStore;
            String str4 = this.tableName;
            ((BranoLiaDataBase) downloadRecordStore2).insertRecordsOnConflict(str4, arrayList);
        }
    }

    /**
     * Stamps one record with a batch id from the current time, the session, a fresh UUID record
     * id, Queueing and UNDEFINED scan state, then saves it with saveRecord. Any record id it had
     * is replaced.
     */
    public void addRecord(String sessionId, FileDownloadRecord fileDownloadRecord) {
        if (fileDownloadRecord == null) {
            return;
        }
        fileDownloadRecord.setBatchId(System.currentTimeMillis());
        fileDownloadRecord.setSessionId(sessionId);
        fileDownloadRecord.setRecordId(UUID.randomUUID().toString());
        fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
        fileDownloadRecord.setScanState(FileScanState.UNDEFINED);
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).saveRecord(str2, fileDownloadRecord);
    }

    public void addRecords(String sessionId, List<FileDownloadRecord> list) {
        if (list == null) {
            return;
        }
        // One timestamp for the whole list, so records added together share a batch id, the value
        // queryBatchRecords orders and pages by.
        long currentTimeMillis = System.currentTimeMillis();
        for (FileDownloadRecord fileDownloadRecord : list) {
            fileDownloadRecord.setSessionId(sessionId);
            // An existing record id is kept, unlike addRecord, which replaces it.
            if (TextUtils.isEmpty(fileDownloadRecord.getRecordId())) {
                fileDownloadRecord.setRecordId(UUID.randomUUID().toString());
            }
            if (fileDownloadRecord.getState() != FileDownloadRecord.State.Suspend) {
                fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
            }
            // A group record with file scan enabled gets a scan state matching its record state:
            // SCAN_SUSPEND for Suspend, SCAN_QUEUEING otherwise.
            if (fileDownloadRecord.isGroup() && fileDownloadRecord.isFileScanEnable()) {
                fileDownloadRecord.setScanState(fileDownloadRecord.getState() == FileDownloadRecord.State.Suspend ? FileScanState.SCAN_SUSPEND : FileScanState.SCAN_QUEUEING);
            } else {
                fileDownloadRecord.setScanState(FileScanState.UNDEFINED);
            }
            fileDownloadRecord.setBatchId(currentTimeMillis);
        }
        // Groups and plain records go together through insertRecords, unlike copyRecords and
        // addRecordsWithState, which split them.
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).insertRecords(str2, list);
    }

    /**
     * Only Pause and Suspend are kept as given; any other state, null included, becomes Queueing.
     * Group records then become Downloaded and go through insertRecordsOnConflict, while the rest
     * go through insertRecords. No batch id is set.
     */
    public void addRecordsWithState(String sessionId, List<FileDownloadRecord> list, FileDownloadRecord.State state) {
        if (list == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (FileDownloadRecord fileDownloadRecord : list) {
            fileDownloadRecord.setSessionId(sessionId);
            if (TextUtils.isEmpty(fileDownloadRecord.getRecordId())) {
                fileDownloadRecord.setRecordId(UUID.randomUUID().toString());
            }
            if (state == FileDownloadRecord.State.Pause || state == FileDownloadRecord.State.Suspend) {
                fileDownloadRecord.setState(state);
            } else {
                fileDownloadRecord.setState(FileDownloadRecord.State.Queueing);
            }
            fileDownloadRecord.setScanState(FileScanState.UNDEFINED);
            // The group state Downloaded overrides whatever state was chosen above.
            if (fileDownloadRecord.isGroup()) {
                arrayList.add(fileDownloadRecord);
                fileDownloadRecord.setState(FileDownloadRecord.State.Downloaded);
                arrayList2.add(fileDownloadRecord);
            }
        }
        if (arrayList2.size() > 0) {
            list.removeAll(arrayList2);
        }
        if (list.size() > 0) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            String str2 = this.tableName;
            ((BranoLiaDataBase) downloadRecordStore).insertRecords(str2, list);
        }
        if (arrayList.size() > 0) {
            DownloadRecordStore downloadRecordStore2 = this.recordStore;
            String str3 = this.tableName;
            ((BranoLiaDataBase) downloadRecordStore2).insertRecordsOnConflict(str3, arrayList);
        }
    }

    /**
     * Sets sessionId, fills in missing record ids and writes through insertRecordsOnConflict. An
     * empty list returns false without writing.
     */
    public boolean insertRecords(String sessionId, List<FileDownloadRecord> list) {
        // list must not be null; only its size is checked.
        if (list.size() <= 0) {
            return false;
        }
        for (FileDownloadRecord fileDownloadRecord : list) {
            fileDownloadRecord.setSessionId(sessionId);
            if (TextUtils.isEmpty(fileDownloadRecord.getRecordId())) {
                fileDownloadRecord.setRecordId(UUID.randomUUID().toString());
            }
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).insertRecordsOnConflict(str2, list);
    }

    /**
     * Passes the session id to deleteRecord; an empty or null session id does nothing.
     */
    public void deleteAllRecords(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).deleteRecord(str2, sessionId);
    }

    /**
     * Does nothing for a null or empty id list; reversion and sessionId go to deleteRecords
     * unchanged.
     */
    public void deleteRecordsByIds(List<String> recordIds, boolean reversion, String sessionId) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        ((BranoLiaDataBase) downloadRecordStore).deleteRecords(str2, recordIds, reversion, sessionId);
    }

    /**
     * The set is filled by queryFilePaths over the session's rows; an empty or null session id
     * gives a new empty set.
     */
    public Set<String> queryIdSet(String sessionId) {
        HashSet hashSet = new HashSet();
        if (TextUtils.isEmpty(sessionId)) {
            return hashSet;
        }
        String[] strArr2 = {sessionId};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryFilePaths(str2, "session_id = ?", strArr2, null, null, null, null);
    }

    /**
     * Per-state aggregates for the session's FILE records: row count, SUM(file_size) as size and
     * SUM(dl_file_size) as dl_size, grouped by record_state. The session id is bound without an
     * emptiness check.
     */
    public List<Map<String, Object>> queryStatistics(String sessionId) {
        String[] strArr = {"record_state", "count(*) as count", "SUM(file_size) as size", "SUM(dl_file_size) as dl_size"};
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        arrayList.add(String.valueOf(DownloadFileType.FILE.getFileType()));
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        String[] strArr2 = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordMaps(str2, strArr, "session_id = ? AND file_type = ?", strArr2, "record_state", null, null);
    }

    /**
     * Records whose meta info text contains metaFragment. The characters % and _ in it act as LIKE
     * wildcards.
     */
    public List<FileDownloadRecord> queryByMetaInfo(String sessionId, String metaFragment) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // For example, metaFragment "abc" is bound as "%abc%".
        String[] strArr = {sessionId, "%" + metaFragment + "%"};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str3 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str3, "session_id = ? AND record_meta_info LIKE ?", strArr, null, null, null, null);
    }

    /**
     * Sum of dl_file_size over every record of the session, folders included; an empty or null
     * session id gives 0.
     */
    public long sumDownloadSize(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String[] strArr = {sessionId};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).sumColumn(str2, "dl_file_size", "session_id = ?", strArr);
    }

    /**
     * Downloaded non-folder records whose parent session is parentSessionId and that finished
     * strictly between startTime and endTime, oldest first.
     */
    public List<FileDownloadRecord> queryFinishedBetween(String parentSessionId, long startTime, long endTime) {
        if (TextUtils.isEmpty(parentSessionId)) {
            return Collections.emptyList();
        }
        String str2 = "p_session_id = ? AND record_state = ? AND record_finish_time > ? AND record_finish_time < ? AND file_type != ?";
        // startTime and endTime are bound as given, so a zero bound is not skipped as it is in
        // queryRecordsByStatesAndTime.
        String[] strArr = {parentSessionId, String.valueOf(FileDownloadRecord.State.Downloaded.code()), String.valueOf(startTime), String.valueOf(endTime), String.valueOf(DownloadFileType.FOLDER.getFileType())};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str3 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str3, str2, strArr, null, null, "record_finish_time ASC", null);
    }

    /**
     * Returns each fid from fids that has at least one record in the session. GROUP BY makes each
     * fid appear once.
     */
    public List<String> queryDistinctFids(String sessionId, List<String> fids) {
        ArrayList arrayList = new ArrayList();
        // fids must not be null; only its emptiness is checked.
        if (TextUtils.isEmpty(sessionId) || fids.isEmpty()) {
            return arrayList;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("WHERE ");
        sb.append("session_id = ?");
        sb.append(" AND fid IN (");
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(sessionId);
        for (int i = 0; i < fids.size(); i++) {
            sb.append("?");
            if (i != fids.size() - 1) {
                sb.append(",");
            }
            arrayList2.add(String.valueOf(fids.get(i)));
        }
        sb.append(")");
        sb.append(" GROUP BY ");
        sb.append("fid");
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String[] strArr = {"fid"};
        String sb2 = sb.toString();
        String str2 = this.tableName;
        // The cast requires rawQueryColumnMaps to return an ArrayList.
        ArrayList<Map<String, Object>> rawQueryColumnMaps = (ArrayList) ((BranoLiaDataBase) downloadRecordStore).rawQueryColumnMaps(strArr, str2, sb2, arrayList2);
        if (rawQueryColumnMaps.isEmpty()) {
            return arrayList;
        }
        for (Map<String, Object> map : rawQueryColumnMaps) {
            // Each map holds only the fid column, read back as a String.
            arrayList.add((String) map.get("fid"));
        }
        return arrayList;
    }

    /**
     * Row with the highest _id in the whole table, with no session filter, or null when the table
     * is empty. The raw string has no WHERE, so queryRecordsRaw gets only the order and limit.
     */
    @Nullable
    public FileDownloadRecord queryLatestRecord() {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str = this.tableName;
        ArrayList arrayList = new ArrayList();
        List<FileDownloadRecord> queryRecordsRaw = ((BranoLiaDataBase) downloadRecordStore).queryRecordsRaw(str, "ORDER BY _id DESC LIMIT 1", arrayList);
        if (queryRecordsRaw.isEmpty()) {
            return null;
        }
        return queryRecordsRaw.get(0);
    }

    /**
     * Downloaded records of the session whose meta info contains any of metaFragments. An anchor
     * anchorRecordId keeps only rows created before its getTotalSize value.
     */
    public List<FileDownloadRecord> queryDownloadedByMetaInfo(String sessionId, List<String> metaFragments, String anchorRecordId, int limit) {
        String str3;
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        // -1 marks that no anchor bound applies; it stays so when the anchor is missing or has no
        // time info.
        long j = -1;
        String str4 = "session_id = ? AND record_state = ?";
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        arrayList.add(String.valueOf(FileDownloadRecord.State.Downloaded.code()));
        if (metaFragments != null && !metaFragments.isEmpty()) {
            String str5 = "session_id = ? AND record_state = ? AND ";
            for (int i2 = 0; i2 < metaFragments.size(); i2++) {
                // For example, fragments [a, b] give "(record_meta_info LIKE ? OR record_meta_info
                // LIKE ?)" bound to "%a%" and "%b%".
                str5 = i2 == 0 ? str5 + "(" : str5 + " OR ";
                str5 = str5 + "record_meta_info LIKE ?";
                arrayList.add("%" + metaFragments.get(i2) + "%");
                if (i2 == metaFragments.size() - 1) {
                    str5 = str5 + ")";
                }
            }
            str4 = str5;
        }
        if (!TextUtils.isEmpty(anchorRecordId)) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            DownloadProgress queryTimeInfo = ((BranoLiaDataBase) downloadRecordStore).queryTimeInfo(this.tableName, anchorRecordId);
            if (queryTimeInfo != null) {
                j = queryTimeInfo.getTotalSize();
            }
        }
        // Three cases: with an anchor bound, newest _id first; without one but with a positive
        // limit, newest _id first; otherwise no order at all.
        if (j > 0) {
            str3 = str4 + " AND record_create_time < ?";
            arrayList.add(String.valueOf(j));
            // From here str4 holds the order clause and str3 the selection.
            str4 = idOrder(true);
        } else if (limit > 0) {
            str3 = str4;
            str4 = idOrder(true);
        } else {
            str3 = str4;
            str4 = null;
        }
        String valueOf = limit > 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore2 = this.recordStore;
        String str6 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore2).queryRecords(str6, str3, strArr, null, null, str4, valueOf);
    }

    /**
     * Same filters and ordering as queryDownloadedByMetaInfo across all sessions: no session
     * condition and no empty-session early return.
     */
    public List<FileDownloadRecord> queryDownloadedMatching(List<String> metaFragments, String anchorRecordId, int limit) {
        String str2;
        long j = -1;
        String str3 = "record_state = ?";
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(FileDownloadRecord.State.Downloaded.code()));
        if (metaFragments != null && !metaFragments.isEmpty()) {
            String str4 = "record_state = ? AND ";
            for (int i2 = 0; i2 < metaFragments.size(); i2++) {
                str4 = i2 == 0 ? str4 + "(" : str4 + " OR ";
                str4 = str4 + "record_meta_info LIKE ?";
                arrayList.add("%" + metaFragments.get(i2) + "%");
                if (i2 == metaFragments.size() - 1) {
                    str4 = str4 + ")";
                }
            }
            str3 = str4;
        }
        if (!TextUtils.isEmpty(anchorRecordId)) {
            DownloadRecordStore downloadRecordStore = this.recordStore;
            DownloadProgress queryTimeInfo = ((BranoLiaDataBase) downloadRecordStore).queryTimeInfo(this.tableName, anchorRecordId);
            if (queryTimeInfo != null) {
                j = queryTimeInfo.getTotalSize();
            }
        }
        if (j > 0) {
            str2 = str3 + " AND record_create_time < ?";
            arrayList.add(String.valueOf(j));
            str3 = idOrder(true);
        } else if (limit > 0) {
            str2 = str3;
            str3 = idOrder(true);
        } else {
            str2 = str3;
            str3 = null;
        }
        String valueOf = limit > 0 ? String.valueOf(limit) : null;
        DownloadRecordStore downloadRecordStore2 = this.recordStore;
        String str5 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore2).queryRecords(str5, str2, strArr, null, null, str3, valueOf);
    }

    /**
     * Counts the session's Queueing records; an empty or null session id gives 0.
     */
    public long countQueueing(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Queueing.code())};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).getRecordCount(str2, "session_id = ? AND record_state = ?", strArr);
    }

    /**
     * Oldest Queueing records first, with limit always passed. Returns null for an empty
     * session id.
     */
    public List<FileDownloadRecord> queryQueueingPage(String sessionId, int limit) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String str2 = "session_id = ? AND record_state = ?";
        String[] strArr = {sessionId, String.valueOf(FileDownloadRecord.State.Queueing.code())};
        String str3 = "_id" + " ASC";
        // The limit is passed even when zero or negative, as "0" or "-1".
        String valueOf = String.valueOf(limit);
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str4 = this.tableName;
        List<FileDownloadRecord> records = ((BranoLiaDataBase) downloadRecordStore).queryRecords(str4, str2, strArr, null, null, str3, valueOf);
        // An empty store result is replaced by an immutable empty list.
        if (records.isEmpty()) {
            return Collections.emptyList();
        }
        return records;
    }

    /**
     * Looks up recordId through queryRecord with no session condition.
     */
    public FileDownloadRecord queryRecordById(String recordId) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecord(str2, recordId);
    }

    /**
     * Records at the given resolution whose meta info contains metaFragment, in _id order. Returns
     * null for an empty session id.
     */
    public List<FileDownloadRecord> queryByResolutionAndMeta(String sessionId, String metaFragment, String resolution) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String[] strArr = {sessionId, resolution, "%" + metaFragment + "%"};
        String str4 = "_id" + " ASC";
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str5 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str5, "session_id = ? AND dl_resolution = ? AND record_meta_info LIKE ?", strArr, null, null, str4, null);
    }

    /**
     * Counts the session's records in one state; state must not be null, since its code fills the
     * second placeholder.
     */
    public long countByState(String sessionId, FileDownloadRecord.State state) {
        if (TextUtils.isEmpty(sessionId)) {
            return 0L;
        }
        String[] strArr = {sessionId, String.valueOf(state.code())};
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str2 = this.tableName;
        return ((BranoLiaDataBase) downloadRecordStore).getRecordCount(str2, "session_id = ? AND record_state = ?", strArr);
    }

    /**
     * A null state matches every state of the session. offset and count are applied only when
     * offset ≥ 0 and count > 0.
     */
    public List<FileDownloadRecord> queryRecordsByState(String sessionId, FileDownloadRecord.State state, int offset, int count) {
        if (TextUtils.isEmpty(sessionId)) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(sessionId);
        String str2 = "session_id = ?";
        if (state != null) {
            str2 = "session_id = ? AND record_state = ?";
            arrayList.add(String.valueOf(state.code()));
        }
        String str3 = "_id" + " ASC";
        String str4 = null;
        if (offset >= 0 && count > 0) {
            // For example, offset 0 and count 50 give "0,50", the first 50 rows in _id order.
            str4 = offset + "," + count;
        }
        DownloadRecordStore downloadRecordStore = this.recordStore;
        String str5 = this.tableName;
        String[] strArr = (String[]) arrayList.toArray(new String[0]);
        return ((BranoLiaDataBase) downloadRecordStore).queryRecords(str5, str2, strArr, null, null, str3, str4);
    }

    /**
     * RecordStore entry point; it hands the same arguments to queryRecordMaps as queryMaps does.
     */
    @Override
    public List<Map<String, Object>> query(String[] columns, String selection, String[] selectionArgs,
                                           String groupBy, String orderBy, String limit) {
        DownloadRecordStore downloadRecordStore = this.recordStore;
        return ((BranoLiaDataBase) downloadRecordStore).queryRecordMaps(this.tableName, columns, selection, selectionArgs, groupBy, orderBy, limit);
    }
}
