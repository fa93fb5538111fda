/*
 * Counts backup outcomes for one backup id and a list of file types, then answers a JS call with
 * the totals. It reads grouped status rows from BackupDatabase and sums the counts per outcome. It
 * runs a second query for filtered fails only when needed.
 */
package cloud.alvania.backup;

import com.uc.base.jssdk.JSApiResult;

import backup.BackupDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BackupStatusCountTask implements Runnable {

    public final CloudDriveJsApi owner;
    public final String backupId;
    public final List fileTypes;
    public final long limit;
    public final jsapi.JsApiCallback callback;

    public BackupStatusCountTask(CloudDriveJsApi o, String id, List types, long limit, jsapi.JsApiCallback cb) {
        this.owner = o;
        this.backupId = id;
        this.fileTypes = types;
        this.limit = limit;
        this.callback = cb;
    }

    @Override
    public final void run() {
        BackupDatabase db = BackupDatabase.getInstance();
        long duplicateCount = 0L;
        long cloudDeletedCount = 0L;
        long failCount = 0L;
        List<Map<String, Object>> records = db.queryStatusCounts(this.backupId, this.fileTypes);
        for (Map<String, Object> record : records) {
            // Each row must hold Long values under these keys. Unboxing a missing value throws
            // NullPointerException, and another numeric type fails the cast.
            long backupStatus = (long) record.get("backup_status");
            long cloudStatus = (long) record.get("cloud_status");
            long count = (long) record.get("count");
            // A status of 1 counts only when cloud_status is also 1. Statuses 3 and 2 add to the
            // duplicate and fail totals, and other statuses are ignored. For example, rows
            // (1,1,4), (1,0,9), (3,*,2) and (2,*,5) give 4 cloud-deleted, 2 duplicate and 5
            // failed.
            if (1L == backupStatus) {
                if (cloudStatus == 1) {
                    cloudDeletedCount += count;
                }
            } else if (3L == backupStatus) {
                duplicateCount += count;
            } else if (2L == backupStatus) {
                failCount += count;
            }
        }
        long filteredFailCount = 0L;
        // The extra query is skipped when nothing failed or when no limit is given.
        if (failCount > 0L && this.limit > 0L) {
            filteredFailCount = BackupDatabase.getInstance().countFilteredFails(this.backupId, this.fileTypes, this.limit);
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("duplicate_cnt", duplicateCount);
        resultMap.put("cloud_delete_cnt", cloudDeletedCount);
        resultMap.put("fail_cnt", failCount);
        // With no positive limit, filter_fail_cnt repeats fail_cnt.
        if (this.limit > 0L) {
            resultMap.put("filter_fail_cnt", filteredFailCount);
        } else {
            resultMap.put("filter_fail_cnt", failCount);
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject(resultMap));
        this.callback.onResult(result);
    }
}
