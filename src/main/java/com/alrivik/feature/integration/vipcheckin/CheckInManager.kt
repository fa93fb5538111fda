package com.alrivik.feature.integration.vipcheckin

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date helpers of the check-in period. Dates are "yyyy-MM-dd" strings, the form the check-in
 * cells split on "-" to show the day.
 */
object CheckInManager {

    private const val DATE_PATTERN = "yyyy-MM-dd"

    private fun parse(date: String?): Date? {
        if (date.isNullOrEmpty()) {
            return null
        }
        val format = SimpleDateFormat(DATE_PATTERN, Locale.US)
        format.isLenient = false
        return try {
            format.parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Negative when [date] lies before [currentDate], zero on the same day, positive after it.
     * Strings that are no date compare as text, which keeps "yyyy-MM-dd" order.
     */
    @JvmStatic
    fun compareDates(date: String?, currentDate: String?): Int {
        val first = parse(date)
        val second = parse(currentDate)
        if (first == null || second == null) {
            return (date ?: "").compareTo(currentDate ?: "")
        }
        return first.compareTo(second)
    }

    /** Every day from [startDate] to [endDate], both included, or an empty list when either is no date. */
    @JvmStatic
    fun formatDateRange(startDate: String?, endDate: String?): List<String> {
        val result = ArrayList<String>()
        val start = parse(startDate) ?: return result
        val end = parse(endDate) ?: return result
        val format = SimpleDateFormat(DATE_PATTERN, Locale.US)
        val calendar = Calendar.getInstance()
        calendar.time = start
        while (!calendar.time.after(end)) {
            result.add(format.format(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return result
    }
}
