package backupcache;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backup.BackupDatabase;
import backup.model.BackupFileRecord;

/**
 * An in-memory copy of the backed-up files of the current account, keyed by file path, so that
 * file lists can show a file's backup state without a database read. Refreshed when the backup
 * setting is applied and cleared when backup stops.
 */
public final class BackupRecordCache {

    public static final BackupRecordCache INSTANCE = new BackupRecordCache();

    private volatile String accountId;
    private volatile Map<String, BackupFileRecord> records = Collections.emptyMap();

    private BackupRecordCache() {
    }

    /** Loads the account's records with status "backed up" from the backup store. */
    public void refresh(String accountId) {
        Map<String, BackupFileRecord> map = new ConcurrentHashMap<>();
        if (accountId != null) {
            for (BackupFileRecord record : BackupDatabase.getInstance().queryRecords(accountId, BackupFileRecord.STATUS_SUCCESS)) {
                if (record.getFilePath() != null) {
                    map.put(record.getFilePath(), record);
                }
            }
        }
        this.accountId = accountId;
        this.records = map;
    }

    public void clear() {
        accountId = null;
        records = Collections.emptyMap();
    }

    /** The cached record of the file, or null when it is not backed up or the cache is empty. */
    public BackupFileRecord getRecord(String filePath) {
        return filePath == null ? null : records.get(filePath);
    }
}
