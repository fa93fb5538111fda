/*
 * Refreshes a backup task's backup id. It posts JSON to the signed cloud drive base URL with the
 * device model, an optional model alias, the task's backup content and a battery-optimization
 * flag. If the server answers HTTP 200 with code 0 and a non-empty backup_id, a report of the old
 * id, new id, device model and content is posted through ThreadManager. Any exception, including a
 * body that is not JSON, is logged, and the run ends without a report.
 */
package backup;

import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.BrandAliasTable;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import backup.model.CloudConfig;
import backupservice.BackupEnvironment;

public final class BackupIdRefresher implements Runnable {
    /**
     * Read on each run. The old id and the content are captured before the request, so the report
     * pairs the old id with the content that was sent.
     */
    public final CloudConfig backupTask;

    public BackupIdRefresher(CloudConfig backupTask) {
        this.backupTask = backupTask;
    }

    @Override
    public final void run() {
        CloudConfig backupTask = this.backupTask;
        try {
            String url = CloudDriveHelper.signUrl(CloudDriveConfig.getBaseUrl());
            String oldBackupId = backupTask.getBackupId();
            JSONArray backupContent = backupTask.getBackupContent();

            JSONObject requestBody = new JSONObject();
            requestBody.put("device_model", Build.MODEL);
            String deviceModelName = BrandAliasTable.instance.getAlias();
            // The dmn key is sent only when an alias exists.
            if (!TextUtils.isEmpty(deviceModelName)) {
                requestBody.put("dmn", deviceModelName);
            }
            requestBody.put("backup_content", backupContent);
            // Sent as the string "1" or "0", not as a boolean.
            requestBody.put("ignore_battery", BackupEnvironment.isBatteryOptimizationIgnored() ? "1" : "0");

            HttpRequest.Builder request = Http.post(url, requestBody.toString().getBytes());
            request.contentType("application/json");
            // The auth header helper gets the current time in milliseconds, as a string.
            CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));

            HttpResponse response = request.execute();
            String body = CloudDriveHelper.readResponseBody(response);
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[refreshBackupId][" + oldBackupId + "] response:" + body);

            // Parsed before the status is checked, so an error body that is not JSON throws and
            // ends up in the catch.
            JSONObject json = new JSONObject(body);
            String newBackupId = "";
            String deviceModel = "";
            // Any other status or code, or a missing data object, leaves newBackupId empty, and
            // the report is skipped.
            if (response.statusCode() == 200) {
                int code = json.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        newBackupId = data.optString("backup_id");
                        deviceModel = data.optString("device_model");
                    }
                }
            }

            if (!TextUtils.isEmpty(newBackupId)) {
                // Copies for the lambda, because the locals are reassigned and so are not
                // effectively final.
                String finalNewBackupId = newBackupId;
                String finalDeviceModel = deviceModel;
                ThreadManager.post(2, () -> {
                    BookStatParams.reportBackupId(oldBackupId, finalNewBackupId, finalDeviceModel, backupContent);
                });
            }
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is lost.
            ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[refreshBackupId] error: " + e.getLocalizedMessage());
        }
    }
}
