package app.bridge4

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time in milliseconds with a date pattern (e.g. "yyyy-MM-dd", "HH:mm") in the default
 * time zone. Each pattern's format is made once per formatter and reused.
 */
public class DateFormatter {

    private val formats = HashMap<String, SimpleDateFormat>()

    public fun format(pattern: String, timeMillis: Long): String = synchronized(formats) {
        formats.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }.format(Date(timeMillis))
    }
}
