/*
 * Reads the posture reminder status, gravity sensor status and screen tilt from the store, drops
 * consecutive duplicates, and hands each triple to PostureStateCollector, suspending while it
 * collects.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.display.PostureStatus

/**
 * 状态检测与迟滞
 * */
suspend fun observePosture(controller: EyeCarePageController) {
    val postureStateFlow: Flow<Triple<PostureStatus, EyeCareSensorStatus, Double?>> =
        controller.store.state.map { state ->
            val postureReminderState = state.eyeCareState.postureReminderState
            val status = postureReminderState.status
            val sensorState = state.eyeCareSensorState
            // Tilt is part of the triple, so a change in tilt alone reaches the collector.
            val triple = Triple(status, sensorState.gravityStatus, sensorState.screenTiltDegrees)
            triple
        }
    postureStateFlow.distinctUntilChanged().collect( PostureStateCollector(controller) )
}
