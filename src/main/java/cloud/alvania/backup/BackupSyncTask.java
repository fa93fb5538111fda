/*
 * Reports one backup task's status to the cloud drive sync endpoint on a background thread. The
 * JSON body carries the task identity, status, message, code and the device's total and used
 * storage. For finished, failed or partly finished statuses it also adds finish counts and sizes
 * taken from the backup file list. The body is posted with auth headers, and every exception is
 * caught so that a failed sync ends silently.
 */
package cloud.alvania.backup;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveConfig;

import app.filetype.MemoryInfo;
import backup.BackupTaskState;
import backup.model.CloudConfig;

import java.util.Arrays;

import org.json.JSONObject;

public final class BackupSyncTask implements Runnable {

    public final String backupId;
    public final long startTime;
    public final String backupType;
    public final int backupStatus;
    public final String message;
    public final int code;

    public BackupSyncTask(String backupId, long startTime, String backupType, int backupStatus, String message, int code) {
        this.backupId = backupId;
        this.startTime = startTime;
        this.backupType = backupType;
        this.backupStatus = backupStatus;
        this.message = message;
        this.code = code;
    }

    @Override
    public final void run() {
        String backupId = this.backupId;
        long startTime = this.startTime;
        String backupType = this.backupType;
        int backupStatus = this.backupStatus;
        String message = this.message;
        int code = this.code;
        try {
            String config = CloudDriveConfig.config;
            String requestUrl = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/backup/task/sync?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
            long capacity = MemoryInfo.getTotalSize();
            long available = MemoryInfo.getAvailableSize();
            JSONObject body = new JSONObject();
            body.put("backup_id", backupId);
            body.put("start_at", startTime);
            body.put("backup_type", backupType);
            body.put("backup_status", backupStatus);
            body.put("msg", message);
            body.put("code", code);
            body.put("capacity", capacity);
            // Used storage is total minus available; for example, 64 GB total with 20 GB free
            // reports 44 GB.
            body.put("use_capacity", capacity - available);
            body.toString();
            // Codes 4, 3 and 5 are what toStatusCode gives for Finish, Fail and PartFinish.
            if (backupStatus == 4 || backupStatus == 3 || backupStatus == 5) {
                long taskFinishCount = 0;
                long taskFinishSize = 0;
                long taskFinishCount2 = 0;
                long taskFinishSize2 = 0;
                // The per-type fields come from the entry whose type equals backupType and stay 0
                // if none matches. The total fields accumulate over every entry.
                for (BackupTaskState backupTaskState : BackupFacade.getBackupFileList(Arrays.asList(CloudConfig.ALL_TYPES), true)) {
                    long taskFinishCount3 = backupTaskState.getTaskFinishCount();
                    long taskFinishSize3 = backupTaskState.getTaskFinishSize();
                    taskFinishSize2 += taskFinishCount3;
                    taskFinishCount2 += taskFinishSize3;
                    if (TextUtils.equals(backupTaskState.getBackupType(), backupType)) {
                        taskFinishCount = taskFinishCount3;
                        taskFinishSize = taskFinishSize3;
                    }
                }
                body.put("last_backup_file_cnt", taskFinishCount);
                body.put("last_backup_file_size", taskFinishSize);
                body.put("last_backup_total_file_cnt", taskFinishSize2);
                body.put("last_backup_total_file_size", taskFinishCount2);
            }


            HttpRequest.Builder builderPost = Http.post(requestUrl, body.toString().getBytes());
            builderPost.contentType("application/json");
            // Auth headers are generated with the current time in milliseconds.
            CloudDriveHelper.addAuthHeaders(builderPost, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = builderPost.execute();
            CloudDriveHelper.readResponseBody(response);
            response.statusCode();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }
}
