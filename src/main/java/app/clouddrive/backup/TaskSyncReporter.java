/*
 * Sends a backup task's status to the cloud-drive sync endpoint, signing the URL and adding auth
 * headers, with device storage totals in the JSON body. For statuses 4, 3 and 5 it also attaches
 * file counts and sizes summed from the current backup items. Helpers map Task.State to the
 * numeric status that is sent and an error type to a fixed pause message. The async entry skips
 * FILE_DIR tasks and posts the request via ThreadManager.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import app.clouddrive.BackupItem;

import backupmodel.BackupTask;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.thread.ThreadManager;

import fileutil.StorageStats;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Reports task state to server.
 */
public class TaskSyncReporter {

    private static final BackupLogger.TaggedLogger LOG =
            BackupLogger.forClass("TaskSyncMgr");

    /**
     * Runs the HTTP call inline; every exception, from signing to reading the response, is logged
     * and dropped, so callers get no result or failure signal.
     */
    public static void reportTaskSync(String backupId, long startAt, String backupType,
                                       int status, String extra, int subCode) {
        BackupLogger.TaggedLogger tl = LOG;
        try {
            String url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost
                    + "/1/clouddrive/backup/task/sync?uc_param_str=dtmtutpcsnnnvebipfdnprfr");

            long capacity = StorageStats.getTotalSpace();
            // Used capacity is the total minus the free bytes reported by StorageStats.
            long useCapacity = capacity - StorageStats.getFreeSpace();

            JSONObject json = new JSONObject();
            json.put("backup_id", backupId);
            json.put("start_at", startAt);
            json.put("backup_type", backupType);
            json.put("backup_status", status);
            json.put("msg", extra);
            json.put("code", subCode);
            json.put("capacity", capacity);
            json.put("use_capacity", useCapacity);

            tl.debug("sendRequest", "url", url, "body", json);

            // Codes 4, 3 and 5 are what toBackupStatusCode gives for Finish, Fail and PartFinish.
            if (status == 4 || status == 3 || status == 5) {
                List<BackupItem> items = BackupFacade.getBackupItems(
                        Arrays.asList(BackupTask.ALL_TYPES), true);
                long lastCnt = 0, lastSize = 0, againCnt = 0, againSize = 0;
                // The totals add every item; the last_ pair keeps the item whose type equals
                // backupType, the last match winning and 0 when none match. Example: IMAGE with 10
                // files and VIDEO with 4, with backupType VIDEO, gives 4 and a total of 14.
                for (BackupItem item : items) {
                    long cnt = item.getFileCount();
                    long size = item.getFileSize();
                    againCnt += cnt;
                    againSize += size;
                    if (TextUtils.equals(item.getBackupType(), backupType)) {
                        lastCnt = cnt;
                        lastSize = size;
                    }
                }
                json.put("last_backup_file_cnt", lastCnt);
                json.put("last_backup_file_size", lastSize);
                json.put("last_backup_total_file_cnt", againCnt);
                json.put("last_backup_total_file_size", againSize);
            }

            HttpRequest.Builder req = Http.post(url, json.toString().getBytes());
            req.contentType("application/json");
            // The auth headers are given the current time in milliseconds as a string.
            CloudDriveHelper.addAuthHeaders(req, String.valueOf(System.currentTimeMillis()));
            HttpResponse resp = req.execute();
            String data = CloudDriveHelper.readResponseBody(resp);
            tl.debug("getResponse", "code", resp.statusCode(), "data", data);
        } catch (Exception e) {
            tl.error("sendRequest", e.toString());
        }
    }

    /**
     * Waiting and Running share code 1; a state outside the listed ones, or null, yields -1.
     */
    public static int toBackupStatusCode(Task.State state) {
        if (state == Task.State.Paused) return 2;
        if (state == Task.State.Finish) return 4;
        if (state == Task.State.Fail) return 3;
        if (state == Task.State.Waiting || state == Task.State.Running) return 1;
        if (state == Task.State.PartFinish) return 5;
        return -1;
    }

    /**
     * Error types 0, 1, 2, 4 and 6 each have their own message; any other value, such as 3 or 5,
     * gets the generic one.
     */
    public static String getPauseReason(int errorType) {
        return errorType == 0 ? "\u624b\u52a8\u6682\u505c\u4e2d" :
                errorType == 1 ? "\u6682\u505c\u4e2d\uff0c\u5f53\u524d\u4e3a\u975eWi-Fi\u73af\u5883" :
                errorType == 2 ? "\u6682\u505c\u4e2d\uff0c\u624b\u673a\u7535\u91cf\u4f4e\u4e8e20%" :
                errorType == 4 ? "\u6682\u505c\u4e2d\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001" :
                errorType == 6 ? "\u6682\u505c\u4e2d\uff0c\u5df2\u8bbe\u7f6e\u591c\u95f4\u5907\u4efd" :
                "\u6682\u505c\u4e2d";
    }

    public static void reportTaskSyncAsync(String backupId, long startAt, String backupType,
                                            int status, String extra, int subCode) {
        // FILE_DIR tasks are never reported.
        if ("FILE_DIR".equals(backupType)) return;
        ThreadManager.post(0, () ->
                reportTaskSync(backupId, startAt, backupType, status, extra, subCode));
    }
}
