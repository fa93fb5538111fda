package app.clouddrive.predownload

import com.uc.framework.fileupdown.download.FileDownloadRecord
import download.speed.DownloadSpeedMonitor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds the hot-download test ("dl_pre") to a pre-download request body: the test type, the
 * download summary the speed monitor has counted and the sites it measured.
 */
class PrePayloadWriter(private val json: JSONObject) {
    fun write(record: FileDownloadRecord) {
        json.put("test_type", record.testType)
        // Block 0 may be absent: the summary then reports size 0, no successes and no speeds.
        val block = DownloadSpeedMonitor.getBlock(0)
        json.put("dl_summary", JSONObject().apply {
            put("data_size", block?.dlSize ?: 0L)
            put("succ_pv", block?.successConnectsPv ?: 0)
            put("speed", JSONArray().apply {
                block?.speedList?.forEach { put(it) }
            })
        })
        json.put("dl_site", DownloadSpeedMonitor.getSpeedJsonArray())
    }
}
