package branolia.database;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

/**
 * Storage of file-download records, one table per download session kind
 * ({@link BranoLiaDataBase} keeps them in SQLite).
 */
public interface DownloadRecordStore {

    boolean upsertRecord(String tableName, FileDownloadRecord record);

    boolean saveRecords(String tableName, List<FileDownloadRecord> records);

    boolean deleteRecord(String tableName, String recordId);

    FileDownloadRecord queryRecord(String tableName, String recordId);

    List<FileDownloadRecord> queryRecords(String tableName, String selection, String[] selectionArgs,
                                          String groupBy, String having, String orderBy, String limit);

    long getRecordCount(String tableName, String where, String[] args);
}
