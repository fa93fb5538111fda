/*
 * Holds the reminder's interval, timer status, counted time and detection status as one immutable
 * value, and derives a smaller UI view.
 */
package app.display

/**
 * 观看时长提醒的内部状态
 */
data class ViewingDurationReminderState(
    val option: ReminderOption = ReminderOption.Off,
    val status: TimerStatus = TimerStatus.Idle,
    val accumulatedMs: Long = 0L,
    val lastCountedAtMs: Long = 0L,
    val detectionStatus: BlockStatus = BlockStatus.Idle.INSTANCE
) {
    data class UiState(
        val option: ReminderOption,
        val enable: Boolean
    )

    /**
     * Copies the option as it is; accumulatedMs, lastCountedAtMs, status and detectionStatus are
     * left out.
     */
    fun toUiState(): UiState {
        // enable 始终为 true，与计时状态无关
        return UiState(
            option = option,
            enable = true
        )
    }
}
