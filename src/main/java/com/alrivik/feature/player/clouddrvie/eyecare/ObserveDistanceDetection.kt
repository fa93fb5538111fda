/*
 * Pairs the viewing-distance reminder status and latest measured distance from the store with the
 * controller's screen diagonal. It resolves the threshold for that diagonal from config and passes
 * the triple to DistanceDetectionCollector, suspending while it collects.
 */
package com.alrivik.feature.player.clouddrvie.eyecare

import reminder.config.EyeCareConfigProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import app.display.Reading
import app.display.ViewingDistanceStatus

/**
 * 状态检测与迟滞
 * */
suspend fun observeDistanceDetection(controller: EyeCarePageController) {
    val distanceStateFlow: Flow<Pair<ViewingDistanceStatus, Int?>> = controller.store.state
        .map { state ->
            val reminderState = state.eyeCareState.viewingDistanceReminderState
            val status = reminderState.status
            // Only a Value reading yields a distance; Idle and NoValue become null, which the
            // collector treats as unblocked.
            val distanceCm = when (val viewingDistance = state.eyeCareState.algorithmState.viewingDistance) {
                is Reading.Value -> viewingDistance.distanceCm
                else -> null
            }
            status to distanceCm
        }
        .distinctUntilChanged()

    val diagonalInchesFlow = controller.diagonalInchesFlow

    // combine emits only after both flows have produced a value, then again whenever either one
    // changes.
    combine(distanceStateFlow, diagonalInchesFlow) { instantState, diagonalInches ->
        val status = instantState.first
        val distanceCm = instantState.second
        // loadConfig is called on every combined emission, not once up front.
        val config = EyeCareConfigProvider.loadConfig()
        val threshold = config.viewingDistanceReminder.getConfigForDistance(diagonalInches)
        Triple(status, distanceCm, threshold)
    }.distinctUntilChanged().collect(DistanceDetectionCollector(controller))

}
