/*
 * Defines the reminder intervals as singleton options that hold a minute count, convert to
 * milliseconds and can be looked up again from stored minutes.
 */
package app.display

sealed class ReminderOption(val minutes: Long) {
    /** 关闭提醒 */
    data object Off : ReminderOption(0)
    /** 提醒间隔：20分钟 */
    data object Minutes20 : ReminderOption(20)
    /** 提醒间隔：30分钟 */
    data object Minutes30 : ReminderOption(30)
    /** 提醒间隔：45分钟 */
    data object Minutes45 : ReminderOption(45)

    /**
     * Minutes20 gives 20 * 60 * 1000 = 1,200,000 ms.
     */
    fun toMillis(): Long = minutes * 60 * 1000

    companion object {
        fun fromMinutes(minutes: Long): ReminderOption {
            // Any unmatched value, including 0, falls back to Off.
            return when (minutes) {
                20L -> Minutes20
                30L -> Minutes30
                45L -> Minutes45
                else -> Off
            }
        }
    }
}
