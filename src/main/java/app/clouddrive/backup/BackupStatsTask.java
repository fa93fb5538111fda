/*
 * Asks BackupRecordStore for record counts grouped by backup_status and cloud_status for the tag
 * and items, sums them into duplicate, cloud-delete and status-2 totals, and replies to the JS
 * callback with those four counts. The fourth, filter_fail_cnt, depends on the limit: a positive
 * limit uses countFinishedRecords, otherwise it repeats the status-2 total.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupRecordStore;

import jsapi.JsApiCallback;

import com.uc.base.jssdk.JSApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BackupStatsTask implements Runnable {
    public final CloudDriveBackupJsApi owner;
    public final String tag;
    public final List items;
    public final long limit;
    public final JsApiCallback callback;

    public BackupStatsTask(CloudDriveBackupJsApi owner, String tag, List items, long limitValue, JsApiCallback callback) {
        this.owner = owner;
        this.tag = tag;
        this.items = items;
        this.limit = limitValue;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BackupRecordStore recordStore = BackupRecordStore.getInstance();
        String tag = this.tag;
        List items = this.items;
        long totalSuccess = 0;
        long totalFail = 0;
        long totalDuplicate = 0;
        // Each row needs Long values under "backup_status", "cloud_status" and "count"; a missing
        // key fails on unboxing.
        for (Map<String, Object> r : (ArrayList<Map<String, Object>>) recordStore.getStatusCountsByCloud(tag, items)) {
            long backupStatus = (Long) r.get("backup_status");
            long cloudStatus = (Long) r.get("cloud_status");
            long count = (Long) r.get("count");
            // Status 1 counts only when cloud_status is 1. Rows with status 1 and another
            // cloud_status, or with any status other than 1, 2 or 3, are dropped.
            if (1 == backupStatus) {
                if (cloudStatus == 1) {
                    totalFail += count;
                }
            } else if (3 == backupStatus) {
                totalDuplicate += count;
            } else if (2 == backupStatus) {
                totalSuccess += count;
            }
        }
        long filterFail = 0;
        // The extra store query runs only when there are status-2 records and a positive limit;
        // otherwise filterFail stays 0.
        if (totalSuccess > 0) {
            long limitValue = limit;
            if (limitValue > 0) {
                filterFail = BackupRecordStore.getInstance().countFinishedRecords(tag, items, limitValue);
            }
        } else {
            filterFail = 0;
        }
        HashMap resultMap = new HashMap();
        resultMap.put("duplicate_cnt", totalDuplicate);
        resultMap.put("cloud_delete_cnt", totalFail);
        // The status-2 total is sent under the key "fail_cnt".
        resultMap.put("fail_cnt", totalSuccess);
        if (limit > 0) {
            resultMap.put("filter_fail_cnt", filterFail);
        } else {
            resultMap.put("filter_fail_cnt", totalSuccess);
        }
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, new JSONObject(resultMap));
        callback.respond(result);
    }
}
