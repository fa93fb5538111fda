/*
 * Aggregates the per-feature eye-care states into one immutable value, each defaulting to its own
 * freshly built instance. toUiState projects the five reminder and adjustment states into a
 * UiState for display, while algorithmState and eyeCareBlockState stay internal and are not
 * carried across.
 */
package app.display

data class EyeCareState(
    val blueLightReductionState: BlueLightReductionState = BlueLightReductionState(),
    val autoBrightnessState: AutoBrightnessState = AutoBrightnessState(),
    val viewingDistanceReminderState: ViewingDistanceReminderState = ViewingDistanceReminderState(),
    val postureReminderState: PostureReminderState = PostureReminderState(),
    val viewingDurationReminderState: ViewingDurationReminderState = ViewingDurationReminderState(),
    val algorithmState: EyeCareAlgorithmState = EyeCareAlgorithmState(),
    val eyeCareBlockState: EyeCareBlockState = EyeCareBlockState(),
) {
    /**
     * Two sub-states expose a ready uiState property, while the other three convert through their
     * own toUiState calls; each call builds a new UiState, so a copied state needs a fresh call.
     */
    fun toUiState(): UiState = UiState(
        blueLightReductionState = blueLightReductionState.toUiState(),
        autoBrightnessState = autoBrightnessState.toUiState(),
        viewingDistanceReminderState = viewingDistanceReminderState.uiState,
        postureReminderState = postureReminderState.uiState,
        viewingDurationReminderState = viewingDurationReminderState.toUiState(),
    )

    /**
     * Mirrors the five display-facing fields of the outer state, one per feature.
     */
    data class UiState(
        val blueLightReductionState: BlueLightReductionState.UiState,
        val autoBrightnessState: AutoBrightnessState.UiState,
        val viewingDistanceReminderState: ViewingDistanceReminderState.UiState,
        val postureReminderState: PostureReminderState.UiState,
        val viewingDurationReminderState: ViewingDurationReminderState.UiState,
    )
}
