package sizeformat

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Formats a storage capacity in bytes for display, in the largest unit (B, KB, MB, GB, TB) that
 * keeps the number at least 1, with at most [decimals] digits after the point and no trailing
 * zeros: formatSize(1610612736, 1) gives "1.5GB", formatSize(0, 1) gives "0B".
 */
object CapacityFormatter {

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun formatSize(bytes: Long, decimals: Int): String {
        var value = BigDecimal.valueOf(bytes.coerceAtLeast(0L))
        val step = BigDecimal.valueOf(1024L)
        var unit = 0
        while (unit < UNITS.size - 1 && value >= step) {
            value = value.divide(step)
            unit++
        }
        val shown = value.setScale(decimals.coerceAtLeast(0), RoundingMode.HALF_UP).stripTrailingZeros()
        return shown.toPlainString() + UNITS[unit]
    }
}
