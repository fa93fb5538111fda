/*
 * Watches the page state and calls the controller's cancel() once any eye-care feature is both
 * allowed by the loaded config and switched on in the current eye-care state.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import app.display.BlueLightReductionStatus
import app.display.BrightnessStatus
import app.display.PostureStatus
import app.display.ViewingDistanceStatus
import app.display.ReminderOption
import reminder.config.EyeCareConfigProvider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun EyeCareGuideController.observeSettings() {
    pageStore.stateFlow.map {
        // The config is loaded again on every page state emission, so a config change is only seen
        // when the page state next emits.
        val config = EyeCareConfigProvider.loadConfig().features
        val eyeCareState = it.eyeCareState
        // Each entry pairs a config flag with the matching live status. The duration reminder
        // counts as on for any option other than Off.
        for (entry in listOf(
            config.blueLightReductionEnabled && eyeCareState.blueLightReductionState.status == BlueLightReductionStatus.Enabled,
            config.autoBrightnessEnabled && eyeCareState.autoBrightnessState.status == BrightnessStatus.Enabled,
            config.viewingDistanceReminderEnabled && eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled,
            config.postureReminderEnabled && eyeCareState.postureReminderState.status == PostureStatus.Enabled,
            config.viewingDurationReminderEnabled && eyeCareState.viewingDurationReminderState.option != ReminderOption.Off,
        )) {
            if (entry) return@map true
        }
        return@map false
    }.distinctUntilChanged()
        .collect {
            // Because of distinctUntilChanged, cancel() runs once per switch to true rather than
            // on every emission while a feature stays on. A first emission of true calls it at
            // once.
            if (it) cancel()
        }
}
