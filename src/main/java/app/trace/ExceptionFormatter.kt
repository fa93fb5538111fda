/*
 * Turns a throwable and its direct cause into text, each as its toString line followed by one
 * tab-indented at line per stack frame.
 */
package app.trace

object ExceptionFormatter {

    /**
     * A null throwable gives an empty string, and causes deeper than the first are left out.
     */
    fun format(e: Throwable?): String {
        return StringBuilder().apply {
            e?.let {
                append(e.toString())
                append(formatStackTrace(e))
                // trimIndent reduces the template to a newline followed by the cause text.
                it.cause?.let { cause ->
                    append(
                        """
                    
                    $cause
                    """.trimIndent()
                    )
                    append(formatStackTrace(cause))
                }
            }
        }.toString()
    }

    private fun formatStackTrace(e: Throwable?) : String {
        if (e == null) return ""
        val stackTrace: Array<StackTraceElement>? = e.stackTrace
        return StringBuilder().also { sb ->
            stackTrace?.forEach { stackTraceElement ->
                sb.append("\n\tat $stackTraceElement")
            }
        }.toString()
    }
}
