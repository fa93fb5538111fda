/*
 * On/off status of the posture reminder, mapped directly to UiState.isOn.
 */
package app.display

sealed class PostureStatus {
    /** 功能未开启。 */
    data object Disabled : PostureStatus()

    /** 功能已开启。 */
    data object Enabled : PostureStatus()
}
