/*
 * On/off status of the viewing distance reminder, read by uiState for isOn.
 */
package app.display

sealed class ViewingDistanceStatus {
    /** 功能未开启。 */
    data object Disabled : ViewingDistanceStatus()

    /** 功能已开启。 */
    data object Enabled : ViewingDistanceStatus()
}
