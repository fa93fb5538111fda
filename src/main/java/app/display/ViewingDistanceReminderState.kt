/*
 * Mirrors the posture reminder state, but its detection status is a BlockState2 that defaults to
 * the shared Idle instance.
 */
package app.display

data class ViewingDistanceReminderState(
    val status: ViewingDistanceStatus = ViewingDistanceStatus.Disabled,
    val detectionStatus: BlockState2 = BlockState2.Idle.INSTANCE,
) {
    data class UiState(
        val isOn: Boolean,
        val enable: Boolean,
    )

    /**
     * Each access builds a new UiState; the sealed when needs no else branch, so a new status
     * subtype must be handled here.
     */
    val uiState
        get() = UiState(
            isOn = when (status) {
                ViewingDistanceStatus.Disabled -> false
                ViewingDistanceStatus.Enabled -> true
            },
            enable = true
        )
}
