/*
 * Two-state status, Disabled or Enabled, read by AutoBrightnessState.
 */
package app.display

sealed class BrightnessStatus {
    data object Disabled : BrightnessStatus()
    data object Enabled : BrightnessStatus()
}
