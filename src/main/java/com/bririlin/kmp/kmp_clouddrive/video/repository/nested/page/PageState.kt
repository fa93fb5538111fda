package com.bririlin.kmp.kmp_clouddrive.video.repository.nested.page

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * What is loaded of one tab of a nested series page: its items, whether more lie before or after
 * them, whether the first request for the tab has finished, the sub-series the tab holds, and the
 * collection's numbering type, name and ownership.
 */
data class PageState(
    val items: List<PlayItem> = emptyList(),
    val hasMoreBefore: Boolean = false,
    val hasMoreAfter: Boolean = false,
    val requestFinished: Boolean = false,
    val subSeries: List<TabInfo> = emptyList(),
    val episodeNumType: Int? = null,
    val collectionName: String? = null,
    val isOwner: Boolean = false,
)
