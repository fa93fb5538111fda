package formatter

import java.util.Locale

/**
 * Formats a file's byte size for the recent-file rows: "0B", "512B", "1.5KB", "20MB", "1.25GB".
 */
object DurationFormatter {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB", "PB")

    /**
     * @param size bytes; null or negative reads as 0
     * @param withDecimal keep up to two decimals above the byte unit
     * @param trimZero drop trailing zeros of the decimals ("1.50MB" -> "1.5MB")
     */
    @JvmStatic
    fun format(size: Long?, withDecimal: Boolean, trimZero: Boolean): String {
        var value = (size ?: 0L).coerceAtLeast(0L).toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        if (unit == 0 || !withDecimal) {
            return Math.round(value).toString() + UNITS[unit]
        }
        var text = String.format(Locale.US, "%.2f", value)
        if (trimZero) {
            text = text.trimEnd('0').trimEnd('.')
        }
        return text + UNITS[unit]
    }
}
