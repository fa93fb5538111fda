/*
 * Writes to ULog only while the cms_video_compass_ulog_enable switch is on, which defaults to
 * true.
 */
package video.compass

import cms.CmsConfig
import com.uc.sdk.ulog.ULog

object VideoCompassLogger {
    fun log(msg: String) {
        if (CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)) {
            ULog.i("VideoCompassLogger", msg)
        }
    }
}
