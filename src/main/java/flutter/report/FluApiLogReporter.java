/*
 * Adds app and source tags to an API log entry's map and, subject to a sampling check, sends it as
 * a "fluapi" JSON log through the reporter from EfsReporterProvider. Nothing is sent when no
 * reporter is available.
 */
package flutter.report;

import com.efs.sdk.base.protocol.record.AbsRecordLog;
import com.efs.sdk.base.protocol.record.EfsJSONLog;
import com.alrivik.webcore.EfsReporterProvider;

import app.flutter.clouddisk.CloudDiskConfig;

import cms.CmsConfig;

import java.util.Map;

public class FluApiLogReporter {
    public FluApiLogReporter() {
    }

    public static void report(ApiLogEntry entry) {
        Map<String, Object> eventMap = entry.toMap();
        String appName = CloudDiskConfig.appName;
        eventMap.put("w_bid", appName);
        eventMap.put("log_src", "flutter");
        eventMap.put("wk_src", "native_request");
        Object businessId = eventMap.get("w_bid");
        Object moduleType = eventMap.get("category");
        if (EfsReporterProvider.getReporter() != null) {
            Map<String, Object> sdkConfig = EfsReporterProvider.getReporter().getAllSdkConfig();

            double baseRate = 0.0;
            Object rate = sdkConfig.get("flu_fluapi_sampling_rate");
            if (rate != null) {
                baseRate = Double.parseDouble(rate.toString());
            }

            double sceneRate = 0.0;
            Object sceneConfig = sdkConfig.get("flu_" + "fluapi" + "_sampling_rate@" + businessId);
            if (sceneConfig != null) {
                sceneRate = Double.parseDouble(sceneConfig.toString());
            }

            // Rates are percentages compared against a random number in [0, 100); the CMS rate
            // defaults to "80", and a non-numeric value from either source makes parseDouble
            // throw.
            String percent = CmsConfig.getString("cloud_alvania_api_upload_sampling_rate", "80");
            double uploadRate = Double.parseDouble(percent);

            double randNum = Math.random() * 100.0D;
            // The CMS rate wins whenever it is non-zero: with 80, a draw of 50 sends and 90 does
            // not. Only when it is 0 does the SDK base rate apply, and with both at 0 every entry
            // is sent.
            if (uploadRate != 0.0 && randNum < uploadRate || baseRate != 0.0 && uploadRate == 0.0 && randNum < baseRate
                    || baseRate == 0.0 && uploadRate == 0.0) {
                AbsRecordLog recordLog = new EfsJSONLog("fluapi");
                recordLog.putMap(eventMap);
                if (EfsReporterProvider.getReporter() != null) {
                    EfsReporterProvider.getReporter().send(recordLog);
                }
            }
        }

    }
}
