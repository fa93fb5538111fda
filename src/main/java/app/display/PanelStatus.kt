/*
 * Enumerates three panel states as singleton objects, so a when over them can be exhaustive.
 */
package app.display

sealed class PanelStatus {
    data object Idle : PanelStatus()
    data object Blocked : PanelStatus()
    data object Unblocked : PanelStatus()
}
