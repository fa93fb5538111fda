/*
 * Speed-test result callback. A non-null JSON result stores the start time as the speed-test
 * timestamp and logs a reportSpeedStat event with test type dl_st. A null result, as
 * ErrorCompleteTask sends, does nothing.
 */
package app.clouddrive.speedtest;

import com.uc.framework.fileupdown.download.DownloadLog;

import kotlin.Unit;

import functional.Callback2;

import org.json.JSONObject;

/**
 * 测速结果非空时记录时间并上报统计
 */
public final class ReportSuccessCallback implements Callback2 {
    public final long startTime;

    public ReportSuccessCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final Object invoke(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        if(jsonObject != null) {
            SpeedTestClient.setSpeedTestTimestamp(this.startTime);
            DownloadLog.createLogger("UserSpeedTestPlugin").logEvent("reportSpeedStat", "testType", "dl_st");
        }
        return Unit.INSTANCE;
    }
}
