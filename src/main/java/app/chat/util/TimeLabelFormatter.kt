package app.chat.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Labels times by their day, relative to [now]: "今天" (today), "昨天" (yesterday), "MM-dd" for
 * other days of this year, "yyyy-MM-dd" for earlier years.
 */
class TimeLabelFormatter(private val now: Long) {

    private val today: Calendar = Calendar.getInstance().apply {
        timeInMillis = now
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private val monthDay = SimpleDateFormat("MM-dd", Locale.getDefault())
    private val fullDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** One label for each time, in the same order. */
    fun formatDayLabels(times: List<Long>): List<String> = times.map { formatDayLabel(it) }

    private fun formatDayLabel(time: Long): String {
        val startOfToday = today.timeInMillis
        val dayMillis = 24L * 60 * 60 * 1000
        return when {
            time >= startOfToday && time < startOfToday + dayMillis -> "今天"
            time >= startOfToday - dayMillis && time < startOfToday -> "昨天"
            sameYear(time) -> monthDay.format(Date(time))
            else -> fullDate.format(Date(time))
        }
    }

    private fun sameYear(time: Long): Boolean {
        val cal = Calendar.getInstance().apply { timeInMillis = time }
        return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
    }
}
