/*
 * Maps the blue-light-reduction status to a UI pair: isOn follows the status, and the control is
 * reported enabled in every status.
 */
package app.display

data class BlueLightReductionState(
    val status: BlueLightReductionStatus = BlueLightReductionStatus.Disabled
) {
    data class UiState(val isOn: Boolean, val enable: Boolean)

    fun toUiState(): UiState {
        return UiState(
            isOn = when (status) {
                BlueLightReductionStatus.Disabled -> false
                BlueLightReductionStatus.Enabled -> true
            },
            enable = true
        )
    }
}
