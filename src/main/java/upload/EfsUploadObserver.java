/*
 * Turns each upload callback into one flat string map and hands it to the reporter. Every callback
 * starts from base(), which sets the stage name and the optional file and sub-business fields,
 * then adds its own fields and ends in send(). send() merges the caller's extra info and builds
 * the record. Named text fields whose value is null are dropped by put() rather than sent.
 */
package upload;

import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.record.EfsJSONLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports each stage of a log upload to the monitoring reporter, as one "ulog_upload" record per
 * stage. With {@code fixKeyPrefix} the extra fields are sent under "wk_"-prefixed keys, unless
 * they have that prefix already.
 */
public class EfsUploadObserver implements UploadObserver {

    static final String LOG_TYPE = "ulog_upload";

    private final EfsReporter reporter;
    /**
     * Applies only to extraInfo keys; fixed fields such as stage, http_status and file_size are
     * never prefixed.
     */
    private final boolean fixKeyPrefix;

    public EfsUploadObserver(EfsReporter reporter, boolean fixKeyPrefix) {
        this.reporter = reporter;
        this.fixKeyPrefix = fixKeyPrefix;
    }

    @Override
    public void onUploadTriggered(String ulogFilename, String subBizName, String mockSuccessReason) {
        Map<String, String> fields = base("triggered", ulogFilename, subBizName);
        put(fields, "mock_success_reason", mockSuccessReason);
        send(fields, null);
    }

    @Override
    public void onUploadStart(String ulogFilename, String subBizName, Map<String, String> extraInfo) {
        send(base("start", ulogFilename, subBizName), extraInfo);
    }

    @Override
    public void onLogNotFound(String ulogFilename, String subBizName, Map<String, String> extraInfo) {
        send(base("not_found", ulogFilename, subBizName), extraInfo);
    }

    @Override
    public void onUploadFailed(File zipFile, String ulogFilename, String subBizName, int httpStatusCode, Map<String, String> extraInfo) {
        Map<String, String> fields = base("failed", ulogFilename, subBizName);
        // The status is written even when it is 0 or negative, unlike the text fields that put()
        // skips on null.
        fields.put("http_status", String.valueOf(httpStatusCode));
        if (zipFile != null) {
            // File.length() gives 0 for a file that no longer exists, so a deleted zip reports
            // size 0 instead of leaving the field out.
            fields.put("file_size", String.valueOf(zipFile.length()));
        }
        send(fields, extraInfo);
    }

    @Override
    public void onUploadCanceled(String ulogFilename, String subBizName, String mockSuccessReason, String canceledReason) {
        Map<String, String> fields = base("canceled", ulogFilename, subBizName);
        put(fields, "mock_success_reason", mockSuccessReason);
        put(fields, "canceled_reason", canceledReason);
        send(fields, null);
    }

    @Override
    public void onUploadSuccess(File zipFile, String ulogFilename, String subBizName, Map<String, String> extraInfo) {
        Map<String, String> fields = base("success", ulogFilename, subBizName);
        if (zipFile != null) {
            fields.put("file_size", String.valueOf(zipFile.length()));
        }
        send(fields, extraInfo);
    }

    @Override
    public void onUploadEvent(String ulogFilename, String subBizName, Map<String, String> extraInfo) {
        send(base("event", ulogFilename, subBizName), extraInfo);
    }

    private static Map<String, String> base(String stage, String ulogFilename, String subBizName) {
        Map<String, String> fields = new HashMap<>();
        fields.put("stage", stage);
        put(fields, "ulog_file", ulogFilename);
        put(fields, "sub_biz", subBizName);
        return fields;
    }

    private static void put(Map<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    private void send(Map<String, String> fields, Map<String, String> extraInfo) {
        // Without a reporter the record is dropped silently and the map built by the caller is
        // discarded.
        if (reporter == null) {
            return;
        }
        if (extraInfo != null) {
            for (Map.Entry<String, String> e : extraInfo.entrySet()) {
                // A null key would throw on startsWith, so such entries are skipped; null values
                // are still put in.
                if (e.getKey() == null) {
                    continue;
                }
                // With fixKeyPrefix, "net" becomes "wk_net" while "wk_net" stays as it is. Extras
                // go in after the base fields, so without the prefix an extra "stage" key would
                // overwrite the stage name.
                String key = fixKeyPrefix && !e.getKey().startsWith("wk_") ? "wk_" + e.getKey() : e.getKey();
                fields.put(key, e.getValue());
            }
        }
        EfsJSONLog log = new EfsJSONLog(LOG_TYPE);
        log.putMap(fields);
        reporter.send(log);
    }
}
