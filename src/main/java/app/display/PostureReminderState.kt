/*
 * Holds the posture reminder's status and detection status, and derives a UI switch state from
 * status alone.
 */
package app.display

data class PostureReminderState(
    val status: PostureStatus = PostureStatus.Disabled,
    val detectionStatus: PanelStatus = PanelStatus.Idle,
) {
    data class UiState(
        val isOn: Boolean,
        val enable: Boolean,
    )

    /**
     * Rebuilt on every read; enable is always true, so only status changes the result.
     */
    val uiState get() = UiState(
        isOn = when (status) {
            PostureStatus.Disabled -> false
            PostureStatus.Enabled -> true
        },
        enable = true
    )
}
