/*
 * Maps the automatic-brightness status to a UI pair: isOn follows the status, and enable is always
 * true.
 */
package app.display

data class AutoBrightnessState(val status: BrightnessStatus = BrightnessStatus.Disabled) {
    data class UiState(val isOn: Boolean, val enable: Boolean)

    fun toUiState(): UiState {
        return UiState(
            isOn = when (status) {
                BrightnessStatus.Disabled -> false
                BrightnessStatus.Enabled -> true
            },
            enable = true
        )
    }
}
