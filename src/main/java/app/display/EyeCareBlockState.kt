/*
 * Holds the panel status to show, which defaults to the Hidden instance.
 */
package app.display

data class EyeCareBlockState(
    val showingPanelStatus: SensorEvent2 = SensorEvent2.Hidden.INSTANCE,
)
