/*
 * Finds the episode to auto-play after the current one. The nested tab tree is flattened
 * depth-first into its leaves, the current tab is found by tabId, and the leaf after it is
 * returned as an AutoNextTabTarget, or null when no move applies. The default flags read
 * PlayerSettings on each call, and callers can pass explicit values instead.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

/**
 * 自动连播剧集解析器
 *
 * 负责判断是否存在下一个剧集。
 */
object NextTabResolver {

    /** 递归展平 tabs 树（叶子节点 = 可播放剧集） */
    private fun flattenTabs(tabs: List<TabInfo>): List<TabInfo> {
        val out = mutableListOf<TabInfo>()
        fun walk(list: List<TabInfo>) {
            list.forEach { tab ->
                val isLeaf = tab.subTabs.isEmpty()
                // Leaves are appended in tree order, so the leaves of sibling groups end up joined
                // one after another in the flat list.
                if (isLeaf) out.add(tab) else walk(tab.subTabs)
            }
        }

        walk(tabs)
        return out
    }

    /**
     * 解析当前剧集的下一个 Tab。
     * @return 下一 Tab 信息，如果没有则返回 null
     */
    fun resolveNextTab(
        pageParams: CloudPlayerPageParams,
        anthologyDetail: TabListInfo?,
        currentTab: TabInfo,
        autoNextEpisodeEnabled: Boolean = PlayerSettings.isNextEpisodeEnabled() || PlayerSettings.isSingleTapCached(),
        autoNextLongPressEnabled: Boolean = !PlayerSettings.isNextEpisodeEnabled() && PlayerSettings.isLongpressCached(),
        checkBSubType: Boolean = !PlayerSettings.isNextEpisodeEnabled()
    ): AutoNextTabTarget? {
        // A null detail, series info or dirLevel, or a level outside 1..3, means the content is
        // not treated as a series.
        val isSeries = anthologyDetail?.seriesInfo?.dirLevel?.let { it in 1..3 } ?: false
        if (autoNextEpisodeEnabled && isSeries &&
            (!checkBSubType || pageParams.bSubType == BSubType.CLOUD_DRIVE_DUANJU_PLAYER)
        ) {
            val tabs = flattenTabs(anthologyDetail?.tabs ?: emptyList())
            if (tabs.size > 1) {
                val idx = tabs.indexOfFirst { it.tabId == currentTab.tabId }
                // The last episode only moves on when long-press auto-next is on, and then the
                // modulo wraps to the start: with size 4 and idx 3 the next index is 0.
                if (idx >= 0 && (idx != tabs.lastIndex || autoNextLongPressEnabled)) {
                    val next = tabs[(idx + 1) % tabs.size]
                    // Returns nothing when the chosen tab has the same id as the current one,
                    // which can happen when tabIds repeat.
                    if (next.tabId != currentTab.tabId) {
                        return AutoNextTabTarget(next, next.name.orEmpty())
                    }
                }
            }
        }
        return null
    }

}
