package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.view.View
import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * Callback that reports a CMS pop impression and then shows the given view
 * as the only child of the container.
 *
 * @param container The container to attach the view to.
 */
class BannerAttachAction(
    private val container: HeadBannerContainerView,
) : (View) -> Unit {

    /**
     * The impression is reported before the view is attached, and removeAllViews keeps the new
     * view the only child.
     */
    override fun invoke(view: View) {
        reportCmsImpression()
        container.removeAllViews()
        container.addView(view)
    }

    private fun reportCmsImpression() {
        val pageName = "page_clouddrive_home"
        val spm = "a2s0k.homepage.act.cms_pop"
        val eventName = "act_cms_pop_display"
        val eventDetail: String? = null

        // "a2s0k.homepage.act.cms_pop" splits into four parts and only indexes 1 to 3 are passed.
        // A value with fewer than four dot-separated parts would throw here.
        val parts = spm.split(".")
        val paramMap = CloudDriveStats.getCommonParams()
        paramMap.putAll(CloudDriveStats.getExtraParams())
        paramMap["pop_title"] = "basic"
        CloudDriveStats.statEvent(
            pageName,
            parts[1],
            parts[2],
            parts[3],
            eventName,
            eventDetail,
            paramMap,
        )
    }
}
