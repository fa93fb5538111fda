package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

/**
 * The tab autoplay goes on to after the current one; NextTabResolver decides it with the player
 * settings' switches.
 */
object AutoNextTabFinder {
    fun findNextTab(
        pageParams: CloudPlayerPageParams,
        tabListInfo: TabListInfo?,
        currentTab: TabInfo,
    ): AutoNextTabTarget? = NextTabResolver.resolveNextTab(pageParams, tabListInfo, currentTab)
}
