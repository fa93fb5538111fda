/*
 * Wraps one entry of a mixed list of play items, sub-series tabs and recommendations, tagged by a
 * type string that defaults to "data". anthologyKey builds a string key from whichever payload the
 * type selects, while equals and hashCode compare type and all three payloads.
 */
package com.alrivik.feature.player.panel.video

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

class AnthologyUIInfo(
    val type: String = "data",
    val playItem: PlayItem? = null,
    val tabInfo: TabInfo? = null,
    val recommendItem: RecommendItemModel? = null,
) {
    /**
     * For example, type "sub_series" with tabId 5 gives "sub_series_5". For "rec_series" or
     * "rec_video", the series id is used, then the first file's fid, and the key is just "rec_"
     * when both are missing. Any other type goes to PlayItemKeys.buildPrefixedKey.
     */
    val anthologyKey: String
        get() = when (type) {
            "sub_series" -> "sub_series_${tabInfo?.tabId ?: ""}"
            "rec_title" -> "rec_title"
            "rec_series", "rec_video" -> "rec_${recommendItem?.seriesInfo?.seriesId ?: recommendItem?.files?.firstOrNull()?.fid ?: ""}"
            else -> PlayItemKeys.buildPrefixedKey(type, playItem)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnthologyUIInfo) return false

        if (type != other.type) return false
        if (playItem != other.playItem) return false
        if (tabInfo != other.tabInfo) return false
        if (recommendItem != other.recommendItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (playItem?.hashCode() ?: 0)
        result = 31 * result + (tabInfo?.hashCode() ?: 0)
        result = 31 * result + (recommendItem?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AnthologyUIInfo(type=$type, data=$playItem, tabInfo=$tabInfo, recommend=$recommendItem)"
    }
}
