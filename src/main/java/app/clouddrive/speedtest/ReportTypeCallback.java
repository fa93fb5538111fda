/*
 * Speed-test result callback that logs a reportSpeedStat event tagged with the test type given at
 * construction for every result, null included. Unlike ReportSuccessCallback, it stores no
 * timestamp.
 */
package app.clouddrive.speedtest;

import com.uc.framework.fileupdown.download.DownloadLog;

import kotlin.Unit;

import functional.Callback2;

import org.json.JSONObject;

public final class ReportTypeCallback implements Callback2 {
    public final String testType;

    public ReportTypeCallback(String testType) {
        this.testType = testType;
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        DownloadLog.createLogger("UserSpeedTestPlugin").logEvent("reportSpeedStat", "testType", this.testType);
        return Unit.INSTANCE;
    }
}
