/*
 * Refreshes the full-screen play speed view when the item's play speed info or projection, or the
 * page's member type, changes; each source drops its own repeats before the two are combined.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class PlaySpeedAndMemberBinder(
    private val manipulator: FullScreenManipulator
) {
    suspend fun run() {
        val playSpeedFlow = manipulator.itemStore.stateFlow()
            .map { it.playSpeedInfo to it.projection }.distinctUntilChanged()
        val memberTypeFlow = manipulator.pageStore.stateFlow()
            .map { it.memberType }.distinctUntilChanged()
        // combine waits until both flows have emitted once; the pair it builds is ignored and only
        // triggers the refresh.
        FlowCollectHelper.collectFlow(
            combine(playSpeedFlow, memberTypeFlow) { playSpeed, memberType -> playSpeed to memberType },
            FlowCollector {
                manipulator.refreshPlaySpeedView()
            }
        )
    }
}
