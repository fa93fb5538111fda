/*
 * Pulls the effective play speed out of each page state's global play settings and emits it, null
 * included.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaySpeedMapCollector<T>(
    private val downstream: FlowCollector<Float?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a CloudPlayerPageState makes this cast throw.
        val cur = value as CloudPlayerPageState
        downstream.emit(cur.globalPlaySettingState.playSpeedState.effectiveSpeed.value)
    }
}
