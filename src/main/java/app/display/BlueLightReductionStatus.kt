/*
 * Two-state status, Disabled or Enabled, read by BlueLightReductionState.
 */
package app.display

sealed class BlueLightReductionStatus {
    data object Disabled : BlueLightReductionStatus()
    data object Enabled : BlueLightReductionStatus()
}
