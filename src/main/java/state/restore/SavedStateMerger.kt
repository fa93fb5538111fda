/*
 * Rebuilds an EyeCareState from a saved one. Each of five feature sub-states is kept only when the
 * config is effective and that feature is enabled; otherwise a freshly constructed default takes
 * its place. restore works on a copy of savedState, so its other fields keep their saved values,
 * and restoreIfEnabled makes each per-field choice.
 */
@file:JvmName("SavedStateMerger")

package state.restore

import app.display.AutoBrightnessState
import app.display.BlueLightReductionState
import app.display.EyeCareState
import app.display.PostureReminderState
import app.display.ViewingDistanceReminderState
import app.display.ViewingDurationReminderState
import reminder.config.EyeCareConfig

/** 状态恢复合并器 —— 按功能开关决定恢复哪些状态 */
fun restore(savedState: EyeCareState, config: EyeCareConfig): EyeCareState {
    // When isEffective is false, all five sub-states are reset, whatever the feature flags say.
    val isEffective = config.isEffective
    val features = config.features
    return savedState.copy(
        blueLightReductionState = restoreIfEnabled(
            isEffective && features.blueLightReductionEnabled,
            savedState.blueLightReductionState,
            BlueLightReductionState()
        ),
        autoBrightnessState = restoreIfEnabled(
            isEffective && features.autoBrightnessEnabled,
            savedState.autoBrightnessState,
            AutoBrightnessState()
        ),
        postureReminderState = restoreIfEnabled(
            isEffective && features.postureReminderEnabled,
            savedState.postureReminderState,
            PostureReminderState()
        ),
        viewingDistanceReminderState = restoreIfEnabled(
            isEffective && features.viewingDistanceReminderEnabled,
            savedState.viewingDistanceReminderState,
            ViewingDistanceReminderState()
        ),
        viewingDurationReminderState = restoreIfEnabled(
            isEffective && features.viewingDurationReminderEnabled,
            savedState.viewingDurationReminderState,
            ViewingDurationReminderState()
        )
    )
}

/**
 * Both candidates are built before the call, so a default instance is constructed even when the
 * saved value is kept; e.g. featureEnabled false returns that default.
 */
private inline fun <reified T> restoreIfEnabled(
    featureEnabled: Boolean,
    saved: T,
    default: T
): T = if (featureEnabled) saved else default
