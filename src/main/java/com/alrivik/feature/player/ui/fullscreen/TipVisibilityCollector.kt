/*
 * Turns a Boolean flow into the visibility of the traffic-unicom tip on the manipulator's tip
 * layer. A true value shows the tip and records an exposure stat when EditorStatSource.build
 * returns a source, and a false value hides the tip.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.clouddrive.video.EditorStatSource
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import kotlinx.coroutines.flow.FlowCollector
import ui.StatDispatcher

/**
 * FlowCollector that shows or hides the traffic-unicom tip from a Boolean flow.
 */
internal class TipVisibilityCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        with(manipulator) {
            if (value) {
                tipLayer.showTrafficUnicomTip()
                // Each true emission records its own exposure, even if the tip is already showing.
                val source = EditorStatSource.build(pageStore, itemStore)
                if (source != null) {
                    StatDispatcher.instance.statExpose(
                        UtEventIds.TRAFFIC_UNICOM_TIP,
                        KmpVideoUtStatHelper.buildBaseParams(source)
                    )
                }
            } else {
                tipLayer.hideTrafficUnicomTip()
            }
        }
    }
}
