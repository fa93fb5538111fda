/*
 * Holds the page-level and item-level stats providers together.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import cloudplayer.state.ItemStatsProvider
import cloudplayer.state.PageStatsProvider

class PlayerStats(
    val pageStat: PageStatsProvider,
    val itemStat: ItemStatsProvider,
)
