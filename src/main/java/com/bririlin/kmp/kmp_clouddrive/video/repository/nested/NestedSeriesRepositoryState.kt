/*
 * Holds as one value the play lists keyed by tab, the series tab tree, the paging flags, and the
 * tab, play list and item now playing, where currPlayItem may be null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.nested

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

data class NestedSeriesRepositoryState(
    val tabListMap: Map<TabInfo, PlayListState>,
    val seriesTabInfos: TabListInfo?,
    val hasPrePage: Boolean,
    val hasPlayingPage: Boolean,
    val isCurrentPagePlayingPage: Boolean,
    val currPlayTab: TabInfo,
    val currPlayListState: PlayListState,
    val currPlayItem: PlayItem?
)
