/*
 * Computes the posture detection state with hysteresis from the reminder status, gravity sensor
 * status and tilt. It reads the current state from the store and dispatches a
 * DetectionStatusReducer only when the result changes.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareSensorStatus
import reminder.config.EyeCareConfigProvider
import kotlinx.coroutines.flow.FlowCollector
import app.display.PanelStatus
import app.display.PostureStatus
import eyecare.DetectionStatusReducer

/**
 * 状态检测与迟滞  ->  检测状态更新
 * */
class PostureStateCollector(private val controller: EyeCarePageController)
    : FlowCollector<Triple<PostureStatus, EyeCareSensorStatus, Double?>> {

    override suspend fun emit(value: Triple<PostureStatus, EyeCareSensorStatus, Double?>) {
        val(postureStatus, gravityStatus, tiltDegree) = value
        val currentDetectionStatus = controller.store.state.value.eyeCareState.postureReminderState.detectionStatus
        // 1. 基于迟滞 获取检测状态
        val newDetectionStatus = when (postureStatus) {
            PostureStatus.Enabled -> {
                // Config is loaded on each emission, but only while the reminder is enabled.
                val config = EyeCareConfigProvider.loadConfig().postureReminder
                // An inactive sensor, or a tilt that is null, infinite, NaN or outside 0 to 180
                // degrees, unblocks instead of warning.
                if ((gravityStatus == EyeCareSensorStatus.Active
                        && tiltDegree != null
                        && !tiltDegree.isInfinite()
                        && !tiltDegree.isNaN()
                        && tiltDegree in 0.0..180.0)
                ) {
                    when (currentDetectionStatus) {
                        // A block lasts until tilt exceeds dismissAboveAngleDegrees; e.g. with
                        // trigger 30 and dismiss 40, tilt 35 keeps a block but does not start one.
                        PanelStatus.Blocked -> if (tiltDegree > config.dismissAboveAngleDegrees) {
                            PanelStatus.Unblocked
                        } else {
                            PanelStatus.Blocked
                        }
                        // Idle behaves like Unblocked here, so a fresh start uses the trigger
                        // bound.
                        PanelStatus.Idle, PanelStatus.Unblocked -> if (tiltDegree < config.triggerBelowAngleDegrees) {
                            PanelStatus.Blocked
                        } else {
                            PanelStatus.Unblocked
                        }
                    }
                } else {
                    PanelStatus.Unblocked
                }
            }
            else -> {
                // A reminder that is not Enabled resets detection to Idle.
                PanelStatus.Idle
            }
        }

        // Equal states are skipped so no redundant reducer is dispatched.
        if (newDetectionStatus != currentDetectionStatus) {
            controller.store.dispatch(DetectionStatusReducer(newDetectionStatus))
        }
    }
}
