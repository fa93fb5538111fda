package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * Tab信息
 */
data class PanelTabInfo(
    val data: TabInfo,
)
