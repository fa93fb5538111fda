/*
 * Turns each viewing-distance snapshot (reminder status, measured centimetres, threshold) into a
 * blocked, unblocked or idle detection state with hysteresis. It reads the current state from the
 * controller's store and dispatches a VideoDetectionStatusReducer only when the result differs.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import reminder.config.ViewingDistanceThreshold
import kotlinx.coroutines.flow.FlowCollector
import app.display.BlockState2
import app.display.ViewingDistanceStatus
import eyecare.VideoDetectionStatusReducer

/**
 * 状态检测与迟滞  ->  检测状态更新
 * */
class DistanceDetectionCollector(private val controller: EyeCarePageController)
    : FlowCollector<Triple<ViewingDistanceStatus, Int?, ViewingDistanceThreshold>> {

    override suspend fun emit(value: Triple<ViewingDistanceStatus, Int?, ViewingDistanceThreshold>) {
        val(distanceStatus, distanceCm, threshold) = value
        // The previous detection status decides which threshold applies, and that choice is what
        // gives the hysteresis.
        val currentDetectionStatus = controller.store.state.value.eyeCareState.viewingDistanceReminderState.detectionStatus
        // 1. 基于迟滞
        val newDetectionStatus = when (distanceStatus) {
            ViewingDistanceStatus.Enabled -> {
                // A missing or non-positive distance is treated as nothing measured and always
                // unblocks.
                if (distanceCm == null || distanceCm <= 0) {
                    // 未检测到的情况不应该有警告
                    BlockState2.Unblocked.INSTANCE
                } else when (currentDetectionStatus) {
                    // Once blocked, the block is released only above dismissAboveCm; e.g. with
                    // trigger 30 and dismiss 35, a reading of 32 keeps a block but does not start
                    // one.
                    BlockState2.Blocked.INSTANCE -> if (distanceCm > threshold.dismissAboveCm) {
                        BlockState2.Unblocked.INSTANCE
                    } else {
                        BlockState2.Blocked.INSTANCE
                    }
                    else -> if (distanceCm < threshold.triggerBelowCm) {
                        BlockState2.Blocked.INSTANCE
                    } else {
                        BlockState2.Unblocked.INSTANCE
                    }
                }
            }
            else -> {
                // Any status other than Enabled resets detection to Idle, even from Blocked.
                BlockState2.Idle.INSTANCE
            }
        }

        // Equal states are skipped so the store is not updated for no change.
        if (newDetectionStatus != currentDetectionStatus) {
            // dispatch
            controller.store.dispatch(VideoDetectionStatusReducer(newDetectionStatus))
        }
    }
}
