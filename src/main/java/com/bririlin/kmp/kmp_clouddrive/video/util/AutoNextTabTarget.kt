/*
 * Holds a TabInfo for the next tab together with a tab name string.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

data class AutoNextTabTarget(
    val nextTab: TabInfo,
    val tabName: String
)
