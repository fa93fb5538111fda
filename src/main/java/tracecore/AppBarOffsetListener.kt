package tracecore

/** Small value helpers of the LLM trace. */
object AppBarOffsetListener {
    /** The first [maxLength] characters of [text]. */
    fun page(text: String, maxLength: Int): String =
        if (text.length <= maxLength) text else text.substring(0, maxLength)

    /** A metric value as an Int: numbers are narrowed, numeric text is parsed, anything else is 0. */
    fun toInt(value: Any?): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull() ?: 0
        else -> 0
    }
}
