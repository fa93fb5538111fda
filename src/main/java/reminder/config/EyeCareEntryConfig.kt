/*
 * Chooses which entry points offer eye care; both default on.
 */
package reminder.config

data class EyeCareEntryConfig(
    val panelTopEnabled: Boolean = true,
    val resolutionPanelEnabled: Boolean = true
)
