/*
 * Builds a speed-test statistics payload from the download speed monitor and, when run, posts it
 * to the cloud drive speed-test endpoint. The task holds the callback and the errCode and errMsg
 * fields that SpeedTestClient.handleSpeedTestResponse fills in, so two overlapping runs of one
 * task would write the same fields.
 */
package app.clouddrive.speedtest

import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import download.speed.DownloadSpeedMonitor
import download.speed.DownloadSummary
import functional.Callback2
import org.json.JSONArray
import org.json.JSONObject

class SpeedTestTask(
    val client: SpeedTestClient,
    val testType: String,
    val callback: Callback2<in JSONObject?, *>
) : Runnable {
    /**
     * -1 means no response has been handled yet; the handler sets it to the HTTP status or to the
     * server's code.
     */
    var errCode: Int = -1
    var errMsg: String = ""

    override fun run() {
        val each1 = JSONObject()
        val each2 = JSONObject()
        each1.put("test_type", testType)
        each1.put("stat_period", DownloadSpeedMonitor.getSpeedSampleCount())
        val netType: Int = NetworkUtil.f()
        // The integer from NetworkUtil.f() maps to a label: 0, 5, 6 and 7 each have their own, and
        // any other value reports others.
        if (netType == 0) {
            each1.put("net_type", "no_network")
        } else if (netType == 5) {
            each1.put("net_type", "wifi")
        } else if (netType == 6) {
            each1.put("net_type", "4g")
        } else if (netType == 7) {
            each1.put("net_type", "5g")
        } else {
            each1.put("net_type", "others")
        }
        each1.put("stat_ve", "1.0")
        each1.put("ab_tag", SpeedTestManager.getAbTag())
        // Only block 0 is summarised; when it is null, data_size and succ_pv fall back to 0.
        val summary: DownloadSummary? = DownloadSpeedMonitor.getBlock(0)
        each2.put("data_size", if (summary != null) summary.dlSize else 0L)
        each2.put("succ_pv", if (summary != null) summary.successConnectsPv else 0)
        val speedList: List<Long>? = if (summary != null) summary.speedList else null
        if (speedList == null) { emptyList<Long>() }
        val speedArray = JSONArray()
        // With a null speed list the forEach is skipped, so speed is sent as an empty array.
        speedList?.forEach { speedArray.put(it.toLong()) }
        each2.put("speed", speedArray)
        each1.put("dl_summary", each2)
        each1.put("dl_site", DownloadSpeedMonitor.getSpeedJsonArray())
        val each3 = JSONObject()
        each3.put("a_version", ApolloInitializer.apolloVersion)
        each3.put("finish_task_cnt", DownloadSpeedMonitor.getDequeCount())
        each1.put("extend_info", each3)
        // Each request starts with a fresh error state
        errMsg = ""
        errCode = -1
        // The handler receives this task so it can record the outcome on errCode and errMsg before
        // invoking callback.
        client.postJsonRequest("/1/clouddrive/sptest/init", each1) { response ->
            SpeedTestClient.handleSpeedTestResponse(client, this@SpeedTestTask, response)
        }
    }
}
