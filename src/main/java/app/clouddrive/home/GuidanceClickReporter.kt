/*
 * Reports a click on the cloud drive home guidance element as a stats event. It merges common and
 * page parameters with the five given fields.
 */
package app.clouddrive.home

import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * 云盘首页新手引导点击埋点上报
 */
object GuidanceClickReporter {
    fun reportGuidanceClick(
        id: String,
        is_welfare: String,
        type: String,
        action: String,
        position: String
    ) {
        val eventId = "a2s0k.homepage.nu_guidance.click"
        // Splitting gives four segments. Indexes 1 to 3 (homepage, nu_guidance, click) are passed
        // as the area arguments, and the first segment is not sent.
        val pvArea = eventId.split(".")

        val args = CloudDriveStats.getCommonParams()
        // Later puts override earlier keys, so page params win over common ones and the explicit
        // fields win over both.
        args.putAll(CloudDriveStats.getPageParams())
        args["id"] = id
        args["is_welfare"] = is_welfare
        args["type"] = type
        args["action"] = action
        args["position"] = position

        CloudDriveStats.reportEvent(
            "page_clouddrive_home",
            pvArea[1],
            pvArea[2],
            pvArea[3],
            "nu_guidance_click",
            null,
            args
        )
    }
}
