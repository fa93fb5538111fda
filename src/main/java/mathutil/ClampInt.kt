package mathutil

/** [value] kept within [min] and [max]; [min] wins when [max] is below it. */
fun clampInt(value: Int, min: Int, max: Int): Int = if (value < min) min else if (value > max) maxOf(min, max) else value
