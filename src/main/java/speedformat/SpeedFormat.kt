package speedformat

/** A download speed in bytes per second as its text with the unit, for example "1.2MB/s". */
fun Int.toWanOr1DecimalW(): String = bj2.ColorResources.formatSpeed(this)
