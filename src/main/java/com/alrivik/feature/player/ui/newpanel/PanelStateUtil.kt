/*
 * Reports whether any eye-care feature is active: blue-light reduction, auto brightness, distance
 * or posture reminder switched on, or a viewing-duration reminder set to anything but Off.
 */
@file:JvmName("PanelStateUtil")

package com.alrivik.feature.player.ui.newpanel

import app.display.EyeCareState
import app.display.ReminderOption

fun hasActiveState(eyeCareState: EyeCareState): Boolean {
    val uiState = eyeCareState.toUiState()
    return uiState.blueLightReductionState.isOn
        || uiState.autoBrightnessState.isOn
        || uiState.viewingDistanceReminderState.isOn
        || uiState.postureReminderState.isOn
        || uiState.viewingDurationReminderState.option != ReminderOption.Off
}
