package com.bririlin.kmp.kmp_clouddrive.video

/**
 * 多层次Tab.
 *
 * @param layerId 层次标识
 * @param tabs 可选的Tab
 * @param selectedTab 已选中的Tab
 */
data class TabLayer(
    val layerId: String? = null,
    val tabs: List<PanelTabInfo>,
    val selectedTab: PanelTabInfo? = null,
)
