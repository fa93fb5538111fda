/*
 * Holds the choice of what plays after the current video: none yet, an item from a play list tab,
 * or a recommendation. The set of cases is sealed, so a `when` over them needs no else branch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

sealed interface NextEpisodeState {
    data object Idle : NextEpisodeState
    data class InPlayList(     // 在播放列表
        val playItem: PlayItem, val tabInfo: TabInfo
    ) : NextEpisodeState

    data class Recommend(   // 推荐项
        val item: RecommendItemModel
    ) : NextEpisodeState
}
