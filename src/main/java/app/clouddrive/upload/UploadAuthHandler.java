/*
 * Obtains an upload authorization key for one upload record by posting the record's task id and
 * auth meta string as JSON to the auth URL of an UploadConfig2. The config defaults to
 * CloudDriveUploadConfig and can be replaced through setConfig. Before the request, part
 * statistics are derived from the meta and the record. A reply with code 0 yields data.auth_key,
 * and any other outcome throws. A finally block reports the attempt with its timings and closes
 * the response.
 */
package app.clouddrive.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bririlin.sdk.android.oss.common.utils.ServerTimeUtils;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.upload.UploadAuthHelper;

import java.util.HashMap;

import org.json.JSONObject;

import app.clouddrive.upload3.UploadTraceManager;

public class UploadAuthHandler implements uploadstep.CredentialProvider {

    private UploadConfig2 config;
    /**
     * Keyed by record id and kept across calls, so per-record elapsed time can be computed as a
     * difference.
     */
    private final HashMap<String, Long> lastTotalTimes = new HashMap<String, Long>(); // 每条记录上次的总耗时.

    public UploadAuthHandler() {
        config = new CloudDriveUploadConfig();
    }

    /**
     * Reads the query after the first '?', splits it on '&' and '=', and returns the value of the
     * first partNumber pair that parses as an int. For example, "...?partNumber=3&x=y" gives 3.
     * Without a '?', without such a pair, or with an unparsable value, it returns -1.
     * "partNumber=" splits to one element and is ignored.
     */
    private int parsePartNumber(String authMeta) {
        String partNumber = "partNumber";
        int authMetaIndex = authMeta.indexOf("?");
        if (authMetaIndex >= 0) {
            authMeta = authMeta.substring(authMetaIndex + 1);
            String params[] = authMeta.split("&");
            for (String param : params) {
                String[] values = param.split("=");
                if (values.length == 2) {
                    if (values[0].equals(partNumber)) {
                        try {
                            return Integer.parseInt(values[1]);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public String getAuthKey(FileUploadRecord uploadRecord, String authMeta) throws Exception {
        String authKey = null;
        int code = -1;
        String message = "";
        HttpResponse response = null;
        long uploadTime = -1;

        int currentPartNumber = -1;
        int totalPartNumber = -1;

        long partSize = -1;

        Long lastTotalTime;

        long executionDuration = 0;
        boolean success = false;

        try {
            String url = config.getAuthUrl();
            // Rounds up so a short final part counts: total 10 MB with 4 MB parts gives ceil(2.5)
            // = 3 parts.
            int partNumber = (int) Math.ceil(uploadRecord.getTotalSize() / (double) uploadRecord.getPartSize());
            totalPartNumber = partNumber;
            partSize = uploadRecord.getPartSize();

            // The meta decides what gets reported. A GET meta reports part 0 with no part size. A
            // POST meta reports no part size and leaves the part at -1. Any other meta parses
            // partNumber from its query.
            if (!TextUtils.isEmpty(authMeta)) {
                if (authMeta.contains("GET")) {
                    currentPartNumber = 0;
                    partSize = -1;
                } else if (authMeta.contains("POST")) {
                    partSize = -1;
                } else {
                    currentPartNumber = parsePartNumber(authMeta);

                    if (currentPartNumber == partNumber) {
                        // The last part carries only the remainder: with 10 MB, 4 MB parts and 3
                        // parts, it is 10 - 4 * 2 = 2 MB.
                        partSize = uploadRecord.getTotalSize() - partSize * (partNumber - 1);
                    }
                }
            }

            // uploadTime is the growth in the record's total time since the previous call. For
            // example, totals of 500 and then 1200 report 500 and then 700. When the total is not
            // positive, both the map and uploadTime (-1) are left alone.
            lastTotalTime = lastTotalTimes.get(uploadRecord.getRecordId());
            if (uploadRecord.getTotalTime() > 0) {
                long total = lastTotalTime == null ? 0 : lastTotalTime;
                uploadTime = uploadRecord.getTotalTime() - total;

                lastTotalTimes.put(uploadRecord.getRecordId(), uploadRecord.getTotalTime());
            }

            JSONObject data = new JSONObject();
            data.put("task_id", uploadRecord.getTaskId());
            data.put("auth_meta", authMeta);
            final String body = data.toString();

            final HttpRequest.Builder builder = Http.post(url, body.getBytes());
            builder.contentType("application/json");

            UploadAuthHelper.addRecordAuthHeaders(builder, String.valueOf(System.currentTimeMillis()), uploadRecord);

            UploadTraceManager.addTraceHeaders(builder, uploadRecord);

            // uptimeMillis is monotonic and brackets only execute(), so reading the body is not
            // counted in executionDuration.
            long startTime = SystemClock.uptimeMillis();
            response = builder.execute();
            executionDuration = SystemClock.uptimeMillis() - startTime;

            String res = CloudDriveHelper.readResponseBody(response);
            int statusCode = response.statusCode();

            if (!TextUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);
                int resultCode = json.getInt("code");
                if (resultCode == 0) {
                    success = true;
                } else {
                    // Code 43004 carries a server timestamp in seconds, which is stored in
                    // milliseconds via ServerTimeUtils. The exception below is still thrown
                    // afterwards.
                    if (resultCode == 43004) {
                        long timestamp = json.optLong("timestamp");
                        if (timestamp > 0) {
                            ServerTimeUtils.setServerTime(timestamp * 1000);
                        }
                    }

                    message = json.optString("message");
                    code = resultCode;
                    throw new ErrorCodeException(code, "auth-" + message);
                }

                JSONObject datas = json.getJSONObject("data");
                authKey = datas.getString("auth_key");
            } else {
                message = "data is empty";
                code = statusCode;
                // An empty body throws with code 0, while the HTTP status goes into the message
                // and the reported code.
                throw new ErrorCodeException(0, "auth-data is empty" + "-" + code + "-" + response.error().getMessage());
            }
            return authKey;
        } finally {
            // This runs on success and on every exception, reporting whatever values were reached.
            // The headers are read before the response is closed.
            CloudDriveStats.PerformanceStats.reportUploadAuth(uploadRecord, success, code, message, currentPartNumber, totalPartNumber, partSize, uploadTime, executionDuration, response != null?response.headers():null);
            if (response != null) {
                response.close();
            }
        }
    }

    public void setConfig(UploadConfig2 config) {
        // A null config is ignored, so the previous config stays in use.
        if (config != null) {
            this.config = config;
        }
    }
}
