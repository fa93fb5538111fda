/*
 * Converts each received page state into a (displayStatus, screenOrientation) pair and forwards it
 * downstream.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusMapCollector<T>(
    private val downstream: FlowCollector<Pair<DisplayStatus, ScreenOrientation>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This cast throws ClassCastException if anything other than a CloudPlayerPageState
        // arrives, whatever T is.
        val cur = value as CloudPlayerPageState
        downstream.emit(cur.displayStatus to cur.screenOrientation)
    }
}
