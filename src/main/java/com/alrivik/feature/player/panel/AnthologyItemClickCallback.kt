/*
 * Forwards each tab item click, received as a Callback2 call, to
 * AnthologyPanelContent.onTabItemSelected.
 */
package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import functional.Callback2

class AnthologyItemClickCallback(
    private val panelContent: AnthologyPanelContent
): Callback2<PanelTabInfo, Unit> {

    override fun invoke(item: PanelTabInfo) {
        panelContent.onTabItemSelected(item)
    }
}
