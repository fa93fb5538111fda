/*
 * Reports a video compass open event to StatAgent and attaches the page's origin, final and iframe
 * URLs and its title from WebPageInfo, in insertion order.
 */
package video.compass

import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.webwindow.webview.WebPageInfo
import java.util.LinkedHashMap

object VideoCompassStat {

    fun reportVideoCompassOpen(delegate: WebPageInfo) {
        val monitorData: MutableMap<String, String> = LinkedHashMap()

        // ev_ct carries the same event name that is passed to StatAgent.onCustomEvent.
        monitorData["ev_ct"] = "video_compass"
        monitorData["origin_url"] = delegate.originUrl
        monitorData["final_url"] = delegate.finalUrl
        monitorData["iframe_rl"] = delegate.iframeUrl
        monitorData["title"] = delegate.title
        delegate.toString()

        // Event id 19999 and action open are fixed, and the label is built from open, 0 and 0 with
        // StrUtil.concat3.
        StatAgent.onCustomEvent(
            "video_compass",
            19999,
            "open",
            null,
            null, StrUtil.concat3("open", "0", "0"),
            monitorData
        )
    }
}
