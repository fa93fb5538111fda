/*
 * Derives a distance Reading from the store's face state and feeds it back to the store through
 * DistanceStateCollector, suspending while it collects. Face-state changes are deduplicated, then
 * mapped to Idle when there is no active face sample, NoValue when the tracker gives no result, or
 * Value with centimetres and the frame timestamp.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareFaceStatus
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.display.Reading

/**
 * 人脸状态 -> 观看距离
 * */
suspend fun observeDistance(controller: EyeCarePageController) {
    val store = controller.store
    val observeFaceFlow =
        store.state.map { it.eyeCareFaceState }.distinctUntilChanged()
    val distanceFlow = observeFaceFlow.map { faceState ->
        val frame = faceState.sample
        val hasFace = faceState.status == EyeCareFaceStatus.Active && frame != null
        // An inactive status and a null sample both count as no face.
        if (!hasFace) {
            // 无人脸时重置跟踪状态
            controller.faceIdTracker.reset()
            Reading.Idle.INSTANCE
        } else {
            val cameraFrame = frame
            val distanceCm = controller.faceIdTracker.stableFaceId(cameraFrame)
            // A null tracker result becomes NoValue but still carries the frame timestamp.
            if (distanceCm == null) {
                Reading.NoValue(cameraFrame.timestampNs)
            } else {
                Reading.Value(distanceCm, cameraFrame.timestampNs)
            }
        }
    }.distinctUntilChanged()
    distanceFlow.collect(DistanceStateCollector(controller))
}
