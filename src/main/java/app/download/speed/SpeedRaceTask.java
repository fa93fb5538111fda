/*
 * Reports a speed-race value for one download record to SpeedRaceStats and logs that value.
 */
package app.download.speed;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;

import zg1.SpeedRaceStats;

public final class SpeedRaceTask implements Runnable {
    public final FileDownloadRecord record;
    public final String sourcePath;

    public SpeedRaceTask(FileDownloadRecord fileDownloadRecord, String str) {
        this.record = fileDownloadRecord;
        this.sourcePath = str;
    }

    @Override
    public final void run() {
        // The value is looked up by the record's session and record ids when the task runs, not
        // when it is built.
        long sessionLong = FileDownloadManager.getInstance().getSessionLong(record.getSessionId(), record.getRecordId());
        // Negative values are not reported, but they are still logged.
        if (sessionLong >= 0) {
            SpeedRaceStats raceStats = SpeedRaceStats.reportSpeedRelated;
            FileDownloadRecord fileDownloadRecord = record;
            raceStats.reportSpeedRace(fileDownloadRecord, sessionLong, sourcePath);
        }
        ULog.i("CDDownloadSpeedGather", "onSpeedRaceAfter downloadSpeed is : " + sessionLong);
    }
}
