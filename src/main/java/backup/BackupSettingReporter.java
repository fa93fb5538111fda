/*
 * Sends the task's backup settings to the signed cloud drive base URL as JSON: the device model,
 * an optional model alias, the backup content and a battery-optimization flag. Nothing is sent
 * when the backup content is empty. The response body is only logged, and any exception is caught
 * and logged, so the run never passes a result back to callers.
 */
package backup;

import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.BrandAliasTable;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import backup.model.CloudConfig;
import backupservice.BackupEnvironment;

public final class BackupSettingReporter implements Runnable {
    public final CloudConfig backupTask;

    public BackupSettingReporter(CloudConfig backupTask) {
        this.backupTask = backupTask;
    }

    @Override
    public final void run() {
        JSONArray backupContent = backupTask.getBackupContent();
        // An empty content array skips the request entirely, without logging anything.
        if(backupContent.length() > 0) {
            try {
                String url = CloudDriveHelper.signUrl(CloudDriveConfig.getBaseUrl());
                JSONObject requestBody = new JSONObject();
                requestBody.put("device_model", Build.MODEL);
                String deviceModelName = BrandAliasTable.instance.getAlias();
                // dmn is added only when the alias is not empty.
                if (!TextUtils.isEmpty(deviceModelName)) {
                    requestBody.put("dmn", deviceModelName);
                }
                requestBody.put("backup_content", backupContent);
                requestBody.put("ignore_battery", BackupEnvironment.isBatteryOptimizationIgnored() ? "1" : "0");

                // The body string is built once, so the logged text matches the bytes that are
                // sent.
                String body = requestBody.toString();
                ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] request body: " + body);

                HttpRequest.Builder request = Http.post(url, body.getBytes());
                request.contentType("application/json");
                // The auth headers get the current time in milliseconds, as a string.
                CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));

                // The request is executed inside this log call. The response is read for the log,
                // but its status is never checked.
                ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] response:" + CloudDriveHelper.readResponseBody(request.execute()));
            } catch (Exception e) {
                ULog.i("CLOUD_DRIVE_BACKUP_SettingHelper", "[reportSettingRequest] error: " + e.getLocalizedMessage());
            }
        }
    }
}
