/*
 * Two timer states, Counting and Idle, whose toString returns fixed upper-case labels.
 */
package app.display

/**
 * 提醒计时状态
 */
sealed class TimerStatus {
    data object Counting : TimerStatus() {
        override fun toString() = "COUNTING"
    }
    data object Idle : TimerStatus() {
        override fun toString() = "IDLE"
    }
}
