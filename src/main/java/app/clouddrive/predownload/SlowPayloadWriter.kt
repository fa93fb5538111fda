package app.clouddrive.predownload

import com.uc.framework.fileupdown.download.FileDownloadRecord
import download.speed.DownloadSpeedMonitor
import org.json.JSONObject

/**
 * Adds the slow-speed test ("dl_slow") to a pre-download request body: the test type, the URL
 * that was slow, the speed measured on it before the race and the sites of this record.
 */
class SlowPayloadWriter(private val json: JSONObject) {
    fun write(record: FileDownloadRecord) {
        json.put("test_type", record.testType)
        json.put("old_dl_url", record.url)
        json.put("speed_before_race", record.speedBeforeRace)
        json.put("dl_site", DownloadSpeedMonitor.getRecordJson(record.recordId))
    }
}
