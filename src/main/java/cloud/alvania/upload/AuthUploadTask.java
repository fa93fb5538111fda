/*
 * Requests an upload authorization key for one part or stage of a file upload and records
 * performance stats for every attempt. fetchAuthKey works out part metadata from the record and
 * the authMeta string, posts a JSON body to the auth URL from urlProvider, and returns
 * data.auth_key when the response code is 0; any other outcome throws. The per-record timing map
 * is shared across calls, so each call's part duration is measured from the previous call for the
 * same record.
 */
package cloud.alvania.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import uploadapi.UploadAuthProvider;
import clouddrive.upload2.UploadTraceManager;

import org.json.JSONObject;

public class AuthUploadTask implements UploadAuthProvider {

    /**
     * Keyed by record id, holds the record's total time as of the previous auth call, so the next
     * call can take the difference.
     */
    private final HashMap<String, Long> taskStartTimes = new HashMap<>();

    /**
     * Defaults to the remote-configured URLs; setUrlProvider or a subclass can swap it.
     */
    protected ParamProvider urlProvider = new CloudDriveUrlConfig();

    /**
     * Takes the text after the first "?", splits it on "&" and "=", and returns the value of the
     * first "partNumber" pair that parses as an int. It returns -1 if there is no "?" or no such
     * pair; for "u?id=a&partNumber=3" it returns 3.
     */
    private int parsePartNumber(String url) {
        int index = url.indexOf("?");
        if (index < 0) {
            return -1;
        }
        String queryStr = url.substring(index + 1);
        String[] queryArg = queryStr.split("&");
        for (String arg : queryArg) {
            String[] keyValue = arg.split("=");
            if (keyValue.length == 2 && keyValue[0].equals("partNumber")) {
                try {
                    return Integer.parseInt(keyValue[1]);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        return -1;
    }

    /**
     * authMeta decides part info. Containing "GET" (checked first) gives part 0; containing "POST"
     * gives part -1; both of these set size -1. Anything else is parsed for partNumber.
     */
    @Override
    public String fetchAuthKey(FileUploadRecord record, String authMeta) throws Exception {
        HttpResponse response = null;
        int errorCode = -1;
        String error = "";
        boolean isSuccess = false;
        long partDuration = -1, requestDuration = 0;
        int fileTotalPartCount = -1;
        int partNumber = -1;
        long partSize = -1;
        try {
            String url = urlProvider.getAuthUrl();

            // Example: total 25 MB with 10 MB parts gives ceil(2.5) = 3 parts.
            fileTotalPartCount = (int) Math.ceil(record.getTotalSize() * 1.0d / record.getPartSize());

            partSize = record.getPartSize(); // 默认等同于配置大小
            if (!TextUtils.isEmpty(authMeta)) {
                if (authMeta.contains("GET")) {
                    partNumber = 0;
                    partSize = -1;
                } else if (authMeta.contains("POST")) {
                    partNumber = -1;
                    partSize = -1;
                } else {
                    partNumber = parsePartNumber(authMeta);
                    // Only when the parsed number equals the part count is the size recomputed;
                    // with the numbers above, part 3 is 25 - 10*2 = 5 MB.
                    if (partNumber == fileTotalPartCount) { // 最后一个分片的大小
                        partSize = record.getTotalSize() - (record.getPartSize() * (fileTotalPartCount - 1));
                    }
                }
            }

            Long taskStartTime = taskStartTimes.get(record.getRecordId());
            // With totalTime 1200 then 3000 for one record, partDuration is 1200, then 1800. When
            // totalTime is not positive, it stays -1 and the map is left unchanged.
            if (record.getTotalTime() > 0) {
                partDuration = record.getTotalTime() - (taskStartTime == null ? 0 : taskStartTime);
                taskStartTimes.put(record.getRecordId(), record.getTotalTime());
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("task_id", record.getTaskId());
            jsonObject.put("auth_meta", authMeta);
            jsonObject.toString();
            HttpRequest.Builder builder = Http.post(url, jsonObject.toString().getBytes());
            builder.contentType("application/json");
            // The header timestamp is wall-clock milliseconds, while the duration below uses
            // uptime and covers only execute(), not the body read.
            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
            UploadTraceManager.addTraceHeaders(builder, record);
            long start = SystemClock.uptimeMillis();
            response = builder.execute();
            long end = SystemClock.uptimeMillis();
            requestDuration = end - start;

            String err = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            if (!TextUtils.isEmpty(err)) {

                JSONObject data = new JSONObject(err);
                int code = data.getInt("code");
                // isSuccess is set before returning so the finally block records the call as a
                // success.
                if (code == 0) {
                    isSuccess = true;
                    JSONObject uploadInfo = data.getJSONObject("data");
                    String authKey = uploadInfo.getString("auth_key");
                    return authKey;
                }

                // The server's timestamp is in seconds and is converted to milliseconds before
                // being passed on.
                if (code == 43004) {
                    long timestampSeconds = data.optLong("timestamp");
                    if (timestampSeconds > 0) {
                        com.bririlin.sdk.android.oss.common.utils.c_2.c(timestampSeconds * 1000);
                    }
                }
                error = data.optString("message");
                errorCode = code;
                throw new ErrorCodeException(errorCode, "auth-" + error);
            } else {
                error = "data is empty";
                errorCode = statusCode;
                throw new ErrorCodeException(0, "auth-data is empty-" + errorCode + "-" + response.error().getMessage());
            }
        } finally {
            // Runs on success, on thrown server errors, and on any earlier exception. In that last
            // case the fields keep their -1 or empty defaults, and the headers are null if no
            // response arrived.
            CloudDriveStats.PerformanceStats.recordAuthStats(record, isSuccess, errorCode, error, partNumber, fileTotalPartCount, partSize, partDuration, requestDuration, response != null ? response.headers() : null);
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * A null provider is ignored and the current one is kept.
     */
    public void setUrlProvider(ParamProvider provider) {
        if (provider != null) {
            urlProvider = provider;
        }
    }
}
