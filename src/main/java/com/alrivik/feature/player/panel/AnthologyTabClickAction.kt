/*
 * Tab-click callback that passes the tab to AnthologyPanelContent.onTabItemSelected, the same
 * handling as the tab-select action.
 */
package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import functional.Callback2

class AnthologyTabClickAction(
    val content: AnthologyPanelContent
) : Callback2<PanelTabInfo, Unit> {

    override fun invoke(item: PanelTabInfo) {
        content.onTabItemSelected(item)
    }
}
